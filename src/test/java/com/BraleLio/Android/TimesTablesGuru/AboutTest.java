/*
 * Checks the about dialog by opening it from the home screen and clicking its views through the
 * base helpers. Each check then looks at the activities the shadow recorded, the toasts shown,
 * view texts and view visibility. The Facebook check clears the static access token before and
 * after itself, so no logged-in state passes between tests. The +1 check changes the shared
 * sign-in state by going through the multiplayer menu's sign-in, then reopens this dialog.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The about dialog: its texts, links, sharing, Facebook login and +1. */
public class AboutTest extends AppTestBase {
    /**
     * A user is stored before the activity starts, so the app comes up with a saved player. The
     * dialog is then opened from its home button, and the test fails here if the fragment is not
     * visible.
     */
    private AboutFragment openAbout() {
        storeUser("About");
        startApp();
        home(R.id.button_about);
        assertTrue(isShowing(AboutFragment.class));
        return fragment(AboutFragment.class);
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTexts() {
        View v = openAbout().getView();
        assertEquals("Enjoying Times Tables Guru? Please rate it.", text(v, R.id.rate_this_app_content));
        assertEquals("Like Times Tables Guru? Tell your friends.", text(v, R.id.like_this_app_content));
    }

    @Test
    public void linksOpenOnlyWhenNetworkIsUp() {
        AboutFragment about = openAbout();
        ShadowActivity shadow = shadowOf(activity);
        // The three links behave alike, so one loop covers them. The second getNextStartedActivity
        // call must return null, which proves each click started exactly one activity, since the
        // shadow hands out one recorded intent per call.
        int[] links = {R.id.buttonRateApp, R.id.buttonTranslate, R.id.tvPrivacyPolicy};
        for (int id : links) {
            click(about, id);
            assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
            assertNull(shadow.getNextStartedActivity());
        }
        // Both wifi and mobile are reported disconnected and there is no active network. Started
        // activities queue up in the shadow, so a single null check after all three clicks shows
        // that none of them started anything. The click must also show no toast.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : links) {
            click(about, id);
        }
        assertNull(shadow.getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkWithoutBrowserShowsError() {
        AboutFragment about = openAbout();
        // With checkActivities(true), starting an intent that no activity resolves throws, as on a
        // device without a browser. The app must catch this and show exactly one error toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(about, R.id.buttonRateApp);
        assertEquals("Could not open the link.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void inviteFriendsSharesTheApp() {
        click(openAbout(), R.id.buttonInviteFriends);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite friends", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser only wraps the share intent, which is read back from EXTRA_INTENT. The
        // shared text must end with the package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Try Times Tables Guru", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
    }

    @Test
    public void facebookLoginShowsLikeBox() {
        // Clears any token left by earlier tests so the dialog opens logged out. The last line
        // clears it again, because the login click sets one.
        AccessToken.setCurrentAccessToken(null);
        AboutFragment about = openAbout();
        View login = about.getView().findViewById(R.id.layoutFacebookLogin);
        View like = about.getView().findViewById(R.id.facebook_like);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, like.getVisibility());
        // A click on the login layout must swap the two views: the login is hidden and the like
        // box is shown.
        click(about, R.id.layoutFacebookLogin);
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, like.getVisibility());
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void plusOneStartsOnlyWhenSignedIn() {
        AboutFragment about = openAbout();
        ShadowActivity shadow = shadowOf(activity);
        click(about, R.id.plus_one_button);
        // Before sign-in, the +1 click starts nothing for result.
        assertNull(shadow.getNextStartedActivityForResult());
        click(about, R.id.dialog_back);
        home(R.id.button_multiplayer);
        click(fragment(MultiplayerMenuFragment.class), R.id.button_sign_in);
        assertTrue(fragment(RoomGameFragment.class).isSignedIn());
        click(fragment(MultiplayerMenuFragment.class), R.id.button_cancel);
        home(R.id.button_about);
        click(about, R.id.plus_one_button);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // After sign-in, the click starts a VIEW activity for result whose data is just the
        // package name. The request code is matched exactly, so it must change together with the
        // app's.
        assertEquals(7901, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(activity.getPackageName(), started.intent.getData().toString());
    }
}
