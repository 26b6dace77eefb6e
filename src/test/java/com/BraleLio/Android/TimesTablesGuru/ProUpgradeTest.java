/*
 * Checks the pro upgrade dialog, BillingFragment, for an unpaid purchase, a store that cannot be
 * set up and a paid purchase. BillingHelper's static switches pick the store's answer, and the
 * tests that change them restore them in finally blocks so later tests are not affected. As the
 * assertions and their messages show, GameState.musicEnabled follows whether billing set up, and
 * vibrationEnabled follows whether pro is owned. Each test calls openPro first, which checks that
 * the dialog reaches the membership wait screen before sign-in finishes.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;
import com.BraleLio.Android.billing.inapp.util.BillingHelper;

import org.junit.Test;

public class ProUpgradeTest extends AppTestBase {

    @Test
    public void unpaidPurchaseFailsRetriesAndCancels() {
        storeUser("Dora");
        startApp();
        openPro();
        assertScreen(R.id.screen_pro_advert);
        assertTrue(GameState.musicEnabled);
        assertEquals("Unlock all themes and levels for $1. One payment of $1, no subscription.",
                text(R.id.advert_body));

        click(billing(), R.id.button_buy);
        assertScreen(R.id.screen_billing_error);
        assertEquals("The purchase did not go through.", text(R.id.error_message));
        // An unpaid purchase leaves pro off, and the dialog shows its error screen.
        assertFalse("unpaid, no pro", GameState.vibrationEnabled);

        // The wifi buttons on the error screen toggle the shadow WifiManager, and isWifiEnabled
        // reads the result back.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        click(billing(), R.id.button_wifi_off);
        assertFalse(wifi.isWifiEnabled());
        click(billing(), R.id.button_wifi_on);
        assertTrue(wifi.isWifiEnabled());

        click(billing(), R.id.button_retry);
        assertScreen(R.id.screen_pro_advert);
        click(billing(), R.id.button_cancel);
        assertFalse(isShowing(BillingFragment.class));

        home(R.id.button_user_options);
        // Asking for 12 while billing is ready but pro is not owned is pulled back to 9, both in
        // memory and in the stored first user.
        setLeftLimit(12);
        assertEquals("billing ready without pro pulls the limit back", 9, GameState.profile.leftLimit);
        assertEquals(9, AppDataStore.loadUsers().get(0).leftLimit);
    }

    @Test
    public void failingBillingSetupShowsTheMembershipError() {
        // Billing setup fails from the start, so opening pro goes straight to the error screen and
        // the billing-ready flag stays false.
        BillingHelper.setBillingAvailable(false);
        try {
            startApp();
            openPro();
            assertScreen(R.id.screen_billing_error);
            assertEquals("Could not reach the store. Check your connection.", text(R.id.error_message));
            assertFalse(GameState.musicEnabled);
        } finally {
            BillingHelper.setBillingAvailable(true);
        }
    }

    @Test
    public void paidPurchaseUnlocksProAndKeepsHighLimits() {
        // The pro sku is marked as bought before the app starts, so the purchase comes back paid.
        BillingHelper.setPaid(PurchaseController.proSku, true);
        try {
            storeUser("Emil");
            startApp();
            openPro();
            click(billing(), R.id.button_buy);
            assertScreen(R.id.screen_pro_purchased);
            assertEquals("You are Pro", text(R.id.purchased_heading));
            assertTrue(GameState.vibrationEnabled);
            click(billing(), R.id.button_cancel);

            home(R.id.button_user_options);
            setLeftLimit(12);
            // With pro owned, the value of 12 is kept in memory and in storage.
            assertEquals(12, GameState.profile.leftLimit);
            assertEquals(12, AppDataStore.loadUsers().get(0).leftLimit);
        } finally {
            BillingHelper.setPaid(PurchaseController.proSku, false);
        }
    }

    /** Presses pro: the dialog opens on the membership wait, then sign-in finishes. */
    private void openPro() {
        // performClick is used so that only the first queued task runs before the wait-screen
        // checks.
        fragment(HomeFragment.class).getView().findViewById(R.id.button_pro).performClick();
        // the dialog opens first; sign-in finishes in the next task
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(billing().getDialog().isShowing());
        assertScreen(R.id.screen_wait_membership);
        // Finishes sign-in; the dialog must still be showing afterwards.
        idle();
        assertTrue(isShowing(BillingFragment.class));
    }

    private void setLeftLimit(int limit) {
        // Sets the picker directly and closes options with back; callers read the clamped and
        // saved values only after this close.
        UserOptionsFragment options = fragment(UserOptionsFragment.class);
        ((NumberPicker) options.getView().findViewById(R.id.left_limit_numberpicker)).setValue(limit);
        click(options, R.id.dialog_back);
        assertFalse(options.isVisible());
    }

    private BillingFragment billing() {
        return fragment(BillingFragment.class);
    }

    private void assertScreen(int screenId) {
        // Exactly one screen may be VISIBLE. If screenId is not in screenIds, every check expects
        // hidden, so the one visible screen fails the assertion.
        for (int id : BillingFragment.screenIds) {
            assertEquals(id == screenId, billing().getView().findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private String text(int id) {
        return ((TextView) billing().getView().findViewById(id)).getText().toString();
    }
}
