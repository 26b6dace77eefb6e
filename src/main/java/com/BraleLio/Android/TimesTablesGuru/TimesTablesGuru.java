/*
 * Single activity that hosts every screen and dialog as fragments, each tagged by its simple class
 * name, and routes callbacks from them to the fragment that handles them. showFragment, showDialog
 * and dismissDialog only act while resumed; otherwise they park their argument in a pending field
 * that onPostResume replays. The theme is chosen before the content view is inflated, and later
 * changes to the profile theme make the activity recreate itself. The back key walks back to the
 * home screen, where two presses within three seconds move the task to the background.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;
import com.facebook.FacebookSdk;
import com.google.android.gms.plus.PlusOneButton;

public class TimesTablesGuru extends Activity implements BillingListener, GameHostListener, HostActivityCallbacks, HomeListener,
        RoomGameListener, InviteListener, SoundsReadyListener, GameStarter, ProfileListener,
        CornerTapListener, PlusOneButton.OnPlusOneClickListener {
    /**
     * Filled by initFragments, either with the fragment the manager already holds under the
     * class's simple name or with a new instance; the callbacks below use them without null
     * checks.
     */
    MultiplayerResultsFragment multiplayerResultsFragment;
    HomeFragment homeFragment;
    TablesFragment tableFragment;
    BillingFragment billingFragment;
    AboutFragment aboutFragment;
    PurchaseController purchaseController;
    AddUserTargetFragment usersFragment;
    UserOptionsFragment userOptionsFragment;
    MultiplayerMenuFragment multiplayerMenuFragment;
    InvitePopupFragment inviteFragment;
    HallOfFameFragment hallOfFameFragment;
    RoomGameFragment gameFragment;
    QuizFragment quizFragment;
    FragmentManager fragmentManager;
    /**
     * Tag of the fragment showFragment last displayed. onBackPressed, showPendingInvitation and
     * onGameServiceReady call compareTo on it directly, so they rely on onPostResume or a restore
     * having set it.
     */
    String visibleFragmentName = null;
    /**
     * Single slot: while paused only the latest requested screen is kept, and it is shown in
     * onPostResume.
     */
    Fragment pendingFragment;
    /**
     * True for the three seconds after a first back press on the home screen.
     */
    boolean exitPending;
    /**
     * Set in onCreate from simple class names, so they match the tags showFragment uses.
     */
    String homeTag;
    String quizTag;
    /**
     * Kept across recreation through the saved state and cleared once the invite dialog has been
     * shown.
     */
    boolean hasInvitation;
    /**
     * Single slots for a dialog to show and one to dismiss once resumed.
     */
    BaseDialogFragment pendingDialog;
    BaseDialogFragment pendingDismiss;
    /**
     * Set by onMultiplayerQuiz while paused so onPostResume can bring up the quiz.
     */
    boolean pendingRefresh;
    Toast exitToast;
    SoundFragment soundFragment;
    /**
     * True only between onResume and onPause; it gates every fragment transaction in this class.
     */
    boolean resumed;
    Handler handler;
    Runnable exitRunnable;

    public TimesTablesGuru() {
        this.pendingFragment = null;
        this.exitPending = false;
        this.hasInvitation = false;
        this.pendingDialog = null;
        this.pendingDismiss = null;
        this.resumed = false;
        this.pendingRefresh = false;
        this.handler = new Handler();
        this.exitToast = null;
        // ends the window in which a second back press leaves the app
        this.exitRunnable = new Runnable() {
            @Override
            public void run() {
                TimesTablesGuru.this.exitPending = false;
            }
        };
    }

    /**
     * Runs before applyTheme and setContentView, so display metrics and bitmaps exist when the
     * layout inflates.
     */
    private void initServices() {
        AppUtils.measureDisplay(getWindowManager().getDefaultDisplay());
        AppUtils.setGameServer(this);
        AppDataStore.setActivity(this);
        IllustrationBitmaps.load(this);
    }

    /**
     * The flag is cleared first so a replay from onPostResume happens once. Open dialogs are
     * dismissed so the quiz is not covered.
     */
    private void refreshQuiz() {
        this.pendingRefresh = false;
        GameState.sounds.playSound(10);
        dismissVisibleFragments();
        this.quizFragment.resumeGame();
        showFragment(this.quizFragment);
    }

    /**
     * A value of -1 means no theme has been applied yet, so the profile theme or the last stored
     * one is used. Any unknown value falls back to the bright style. Example: 3 selects the hot
     * style.
     */
    private void applyTheme() {
        if (GameState.appliedTheme == -1) {
            GameState.appliedTheme = loadTheme();
        }
        IllustrationBitmaps.loadIllustrationSet(this, GameState.appliedTheme);
        switch (GameState.appliedTheme) {
            case 0:
                setTheme(R.style.ttgTheme_bright);
                return;
            case 1:
                setTheme(R.style.ttgTheme_chalk);
                return;
            case 2:
                setTheme(R.style.ttgTheme_cool);
                return;
            case 3:
                setTheme(R.style.ttgTheme_hot);
                return;
            case 4:
                setTheme(R.style.ttgTheme_pink);
                return;
            default:
                setTheme(R.style.ttgTheme_bright);
                return;
        }
    }

    private void recreateIfThemeChanged() {
        // appliedTheme is updated before recreate, so the new instance applies the profile
        // theme and this check then fails instead of looping.
        if (GameState.profile != null && GameState.appliedTheme != GameState.profile.theme && this.resumed && GameState.sounds.isSoundsReady()) {
            GameState.themeChanged = true;
            GameState.appliedTheme = GameState.profile.theme;
            recreate();
        }
    }

    /**
     * Without a profile, the last theme stored by AppDataStore is used.
     */
    private int loadTheme() {
        return GameState.profile != null ? GameState.profile.theme : AppDataStore.getLastTheme();
    }

    /**
     * Returns true when clampAndSave does. Otherwise it gives a pending theme change a chance to
     * recreate the activity and returns false, so callers skip starting a quiz or menu.
     */
    private boolean ensureReady() {
        if (UserOptionsFragment.clampAndSave()) {
            return true;
        }
        recreateIfThemeChanged();
        return false;
    }

    /**
     * Reuses a fragment the manager already holds under the class's simple name, otherwise creates
     * one through its no-argument constructor without adding it. If reflection fails, the result
     * is null.
     */
    private <T extends Fragment> T getOrCreateFragment(Class<T> cls) {
        String fragmentTag = cls.getSimpleName();
        Fragment fragment = this.fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            return (T) fragment;
        }
        try {
            return cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return (T) fragment;
        }
    }

    private void popBackStackTo(String targetTag) {
        if (this.fragmentManager.findFragmentByTag(targetTag) != null) {
            // The flag is inclusive, so the quiz entry and everything above it are popped. Both
            // callers pass quizTag.
            this.fragmentManager.popBackStack(this.quizTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Adds the fragment without a container view under its simple class name, so
     * getOrCreateFragment finds the same instance after a recreation.
     */
    private void addFragmentIfMissing(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        if (this.fragmentManager.findFragmentByTag(tag) == null) {
            this.fragmentManager.beginTransaction().add(fragment, tag).commit();
        }
    }

    /**
     * Ignored without a profile. In game mode 1 the request goes to the game fragment; otherwise
     * the quiz starts only if ensureReady passes.
     */
    private void startQuiz(boolean isPractice) {
        if (GameState.profile != null) {
            if (GameState.gameMode == 1) {
                this.gameFragment.handleQuizRequest();
            } else if (ensureReady()) {
                this.quizFragment.startGame(isPractice);
                this.quizFragment.resumeGame();
                showFragment(this.quizFragment);
            }
        }
    }

    @Override
    public void onQuickGameRequested() {
        this.gameFragment.startQuickGame();
    }

    @Override
    public void reportTestGame(int limit, long lapTimeMillis) {
        this.gameFragment.reportTime(limit, lapTimeMillis);
    }

    @Override
    public void reportTestWin(int level, long lapTimeMillis, int players) {
        this.gameFragment.reportTimeStreak(level, lapTimeMillis, players);
    }

    /**
     * Does nothing when the requested tag is already visible. A fragment being added for the first
     * time gets a back stack entry whose bread crumb short title is its tag, which trimBackStack
     * reads back. A fragment that is already added is only shown, with no new entry. Example: home
     * visible, tables requested first time → hide home, add tables, push "TablesFragment".
     */
    void showFragment(Fragment fragment) {
        if (!this.resumed) {
            this.pendingFragment = fragment;
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        if (this.visibleFragmentName == null || this.visibleFragmentName.compareTo(tag) != 0) {
            FragmentTransaction txn = this.fragmentManager.beginTransaction();
            if (this.visibleFragmentName != null) {
                Fragment visibleFragment = this.fragmentManager.findFragmentByTag(this.visibleFragmentName);
                if (visibleFragment != null) {
                    txn.hide(visibleFragment);
                }
            }
            if (this.fragmentManager.findFragmentByTag(tag) == null) {
                txn.add(R.id.main_container, fragment, tag);
                txn.addToBackStack(tag).setBreadCrumbShortTitle(tag);
            } else {
                txn.show(fragment);
            }
            txn.commit();
            this.visibleFragmentName = tag;
            showPendingInvitation();
        }
    }

    /**
     * Only started when signed in; the result comes back through onActivityResult.
     */
    @Override
    public void onPlusOneClick(Intent intent) {
        if (this.gameFragment.isSignedIn()) {
            startActivityForResult(intent, 7901);
        }
    }

    @Override
    public void onFragmentAttached(BaseDialogFragment dialog) {
        showDialog(dialog);
    }

    /**
     * When stats are reset, open dialogs are closed and a new test starts.
     */
    @Override
    public void onProfileChanged(boolean resetStats) {
        this.homeFragment.refresh();
        recreateIfThemeChanged();
        if (resetStats) {
            dismissVisibleFragments();
            startTest();
        }
    }

    /**
     * The questions are handed to the quiz at once even while paused; only bringing the quiz on
     * screen is deferred.
     */
    @Override
    public void onMultiplayerQuiz(byte[] questionBytes) {
        if (GameState.profile != null) {
            this.quizFragment.startMultiplayer(questionBytes);
            if (this.resumed) {
                refreshQuiz();
            } else {
                this.pendingRefresh = true;
            }
        }
    }

    @Override
    public void onInvitationsRequested() {
        this.gameFragment.showInvitations();
    }

    @Override
    public void reportTestMatch(int level, long lapTimeMillis) {
        this.gameFragment.recordRoundResult(level, lapTimeMillis);
    }

    @Override
    public void onFragmentDismissed(BaseDialogFragment dialog) {
        dismissDialog(dialog);
    }

    @Override
    public void onVibrate() {
        if (GameState.vibrationEnabled) {
            this.homeFragment.vibrate();
        }
    }

    /**
     * An already visible dialog is not shown again, so repeated calls don't stack copies.
     */
    void showDialog(BaseDialogFragment dialog) {
        if (!this.resumed) {
            this.pendingDialog = dialog;
            return;
        }
        String tag = dialog.getClass().getSimpleName();
        if (!dialog.isVisible()) {
            dialog.show(this.fragmentManager, tag);
        }
    }

    @Override
    public void onOptionsChanged() {
        this.userOptionsFragment.refreshLimits();
    }

    void dismissDialog(BaseDialogFragment dialog) {
        if (!this.resumed) {
            this.pendingDismiss = dialog;
            return;
        }
        dialog.dismiss();
    }

    /**
     * Acts only in game mode 0.
     */
    @Override
    public void onRoomQuizRequested() {
        if (GameState.gameMode == 0) {
            this.gameFragment.handleQuizRequest();
        }
    }

    /**
     * True when any of the eight dialogs other than currentDialog is visible; each && pair binds
     * before the ||.
     */
    boolean isOtherDialogVisible(BaseDialogFragment currentDialog) {
        return this.billingFragment.isVisible() && this.billingFragment != currentDialog
                || this.multiplayerMenuFragment.isVisible() && this.multiplayerMenuFragment != currentDialog
                || this.inviteFragment.isVisible() && this.inviteFragment != currentDialog
                || this.multiplayerResultsFragment.isVisible() && this.multiplayerResultsFragment != currentDialog
                || this.hallOfFameFragment.isVisible() && this.hallOfFameFragment != currentDialog
                || this.userOptionsFragment.isVisible() && this.userOptionsFragment != currentDialog
                || this.usersFragment.isVisible() && this.usersFragment != currentDialog
                || this.aboutFragment.isVisible() && this.aboutFragment != currentDialog;
    }

    /**
     * Ignored while paused rather than deferred.
     */
    @Override
    public void onGameReset() {
        if (this.resumed) {
            showFragment(this.homeFragment);
            GameState.resultsPending = true;
            if (this.gameFragment.isSignedIn()) {
                showMultiplayerMenu();
            }
        }
    }

    @Override
    public void onRoundFinished() {
        this.homeFragment.refresh();
    }

    @Override
    public void onSignInRequested() {
        this.gameFragment.startSignIn();
    }

    @Override
    public void startTest() {
        startQuiz(false);
    }

    /**
     * The sign-in state is updated even when the menu itself is not shown.
     */
    @Override
    public void showMultiplayerMenu() {
        this.usersFragment.setSignInState(this, true);
        if (GameState.profile != null && ensureReady()) {
            this.multiplayerMenuFragment.reset();
            showDialog(this.multiplayerMenuFragment);
        }
    }

    @Override
    public void startPractice() {
        startQuiz(true);
    }

    @Override
    public void showHallOfFame() {
        showDialog(this.hallOfFameFragment);
    }

    @Override
    public void showTable() {
        showFragment(this.tableFragment);
    }

    /**
     * An already visible users dialog would be skipped by showDialog, so it is brought to front
     * instead.
     */
    @Override
    public void showUsers() {
        popBackStackTo(this.quizTag);
        if (this.usersFragment.isVisible()) {
            this.usersFragment.bringToFront();
        } else {
            showDialog(this.usersFragment);
        }
    }

    @Override
    public void showUserOptions() {
        popBackStackTo(this.quizTag);
        showDialog(this.userOptionsFragment);
    }

    /**
     * Every result goes to all three receivers, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.gameFragment.onActivityResult(requestCode, resultCode, data);
        this.purchaseController.onActivityResult(requestCode, resultCode, data);
        this.aboutFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the home screen, the first press shows the toast and schedules exitRunnable; a second
     * press within 3000 ms cancels both and moves the task to back. On the quiz screen, the quiz
     * handles the press first and home is shown only if handleBack returns false. Any other screen
     * goes straight home.
     */
    @Override
    public void onBackPressed() {
        if (this.visibleFragmentName.compareTo(this.homeTag) == 0) {
            if (this.exitPending) {
                this.handler.removeCallbacks(this.exitRunnable);
                if (this.exitToast != null) {
                    this.exitToast.cancel();
                }
                this.exitPending = false;
                moveTaskToBack(true);
                return;
            }
            if (this.exitToast == null) {
                this.exitToast = Toast.makeText(this, getString(R.string.exit_app_instruction), Toast.LENGTH_SHORT);
            }
            this.exitToast.show();
            this.exitPending = true;
            this.handler.postDelayed(this.exitRunnable, 3000);
        } else if (this.visibleFragmentName.compareTo(this.quizTag) != 0 || !this.quizFragment.handleBack()) {
            showFragment(this.homeFragment);
        }
    }

    /**
     * On a fresh start super.onCreate runs first. On a restore it runs only after the theme and
     * content view are in place, so restored fragments come back with both already set. Failures
     * of the left-icon window feature are logged, not fatal.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            super.onCreate(savedInstanceState);
        }
        initServices();
        applyTheme();
        Window window = getWindow();
        try {
            window.requestFeature(Window.FEATURE_LEFT_ICON);
        } catch (Exception e) {
            AppUtils.logException("requestFeauture", e);
        }
        setContentView(R.layout.main);
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
        }
        try {
            window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
        } catch (Exception e2) {
            AppUtils.logException("setFeatureDrawableResource", e2);
        }
        this.fragmentManager = getFragmentManager();
        this.homeTag = HomeFragment.class.getSimpleName();
        this.quizTag = QuizFragment.class.getSimpleName();
        initFragments();
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (GameState.profile == null) {
            this.usersFragment.load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * From here on, show and dismiss requests are parked in the pending fields.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    /**
     * Invalid back stack entries are cleared first, and an empty stack falls back to home. A user
     * is prompted for when sync is on and there is no profile. Parked work is then replayed:
     * screen, dismissal, dialog, quiz refresh and invitation. The theme check comes last.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        trimBackStack();
        if (this.fragmentManager.getBackStackEntryCount() == 0) {
            showFragment(this.homeFragment);
        }
        if (GameState.profile == null && GameState.syncEnabled && !this.usersFragment.isVisible()) {
            this.usersFragment.prepare();
            showDialog(this.usersFragment);
        }
        if (this.pendingFragment != null) {
            showFragment(this.pendingFragment);
            this.pendingFragment = null;
        }
        if (this.pendingDismiss != null) {
            dismissDialog(this.pendingDismiss);
            this.pendingDismiss = null;
        }
        if (this.pendingDialog != null) {
            showDialog(this.pendingDialog);
            this.pendingDialog = null;
        }
        if (this.pendingRefresh) {
            refreshQuiz();
        }
        showPendingInvitation();
        recreateIfThemeChanged();
    }

    /**
     * Runs before onPostResume, which relies on visibleFragmentName being back.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.visibleFragmentName = savedInstanceState.getString("m_visibleFragmentName");
            this.hasInvitation = savedInstanceState.getBoolean("m_bHasInvitation");
        }
    }

    /**
     * The flag is set here, but parked work is replayed in onPostResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    /**
     * Keys must match the ones read in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("m_visibleFragmentName", this.visibleFragmentName);
        outState.putBoolean("m_bHasInvitation", this.hasInvitation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.storeRotation(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showAbout() {
        showDialog(this.aboutFragment);
    }

    @Override
    public void onSignInFinished() {
        this.usersFragment.setSignInState(this, false);
        if (this.purchaseController.hasPending()) {
            this.purchaseController.resume();
        }
    }

    /**
     * If paused or on the quiz screen, the flag stays set and the invite appears on a later
     * showFragment or onPostResume.
     */
    @Override
    public void onInvitationReceived() {
        this.hasInvitation = true;
        showPendingInvitation();
    }

    @Override
    public void onInvitationRemoved() {
        this.hasInvitation = false;
        if (this.inviteFragment.isVisible()) {
            this.inviteFragment.dismissDialog();
        }
    }

    @Override
    public void showMultiplayerResults() {
        showDialog(this.multiplayerResultsFragment);
    }

    /**
     * hasInvitation is read before showFragment, because showFragment can show the invite and
     * clear the flag, which would open the menu over it.
     */
    @Override
    public void onResultsClosed() {
        boolean showMenu = !this.hasInvitation;
        showFragment(this.homeFragment);
        if (showMenu) {
            this.multiplayerMenuFragment.reset();
            showDialog(this.multiplayerMenuFragment);
        }
        GameState.resultsPending = true;
    }

    @Override
    public void onGameServiceReady() {
        // Acts only on home while no dialog other than the multiplayer menu is open. An open multiplayer menu
        // is refreshed instead of reopened.
        if (this.resumed && this.gameFragment.isSignedIn() && this.visibleFragmentName.compareTo(this.homeTag) == 0 && !isOtherDialogVisible(this.multiplayerMenuFragment)) {
            if (this.multiplayerMenuFragment.isVisible()) {
                this.multiplayerMenuFragment.refreshScreen();
            } else {
                showMultiplayerMenu();
            }
        }
    }

    @Override
    public void onSoundsReady() {
        recreateIfThemeChanged();
    }

    @Override
    public void refreshTheme() {
        recreateIfThemeChanged();
    }

    @Override
    public void startProUpgrade() {
        this.purchaseController.start();
    }

    /**
     * If more than one entry remains, every entry's fragment except the visible one is hidden,
     * found by the bread crumb tag. Example: entries Home and Tables with Tables visible → Home is
     * hidden.
     */
    void trimBackStack() {
        popInvalidBackStack();
        int backStackCount = this.fragmentManager.getBackStackEntryCount();
        if (backStackCount > 1) {
            FragmentTransaction txn = this.fragmentManager.beginTransaction();
            for (int entry = 0; entry < backStackCount; entry++) {
                String entryTag = (String) this.fragmentManager.getBackStackEntryAt(entry).getBreadCrumbShortTitle();
                if (entryTag.compareTo(this.visibleFragmentName) != 0) {
                    txn.hide(this.fragmentManager.findFragmentByTag(entryTag));
                }
            }
            txn.commit();
        }
    }

    /**
     * If the home fragment is gone, or the visible tag is unset or not found, every entry is
     * popped immediately. onPostResume then sees an empty stack and shows home.
     */
    void popInvalidBackStack() {
        int backStackCount = this.fragmentManager.getBackStackEntryCount();
        if (backStackCount >= 1 && (this.fragmentManager.findFragmentByTag(this.homeTag) == null || this.visibleFragmentName == null || this.fragmentManager.findFragmentByTag(this.visibleFragmentName) == null)) {
            for (int entry = 0; entry < backStackCount; entry++) {
                this.fragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * Never over the quiz screen. The flag is cleared after showing, so each invitation opens the
     * dialog once.
     */
    void showPendingInvitation() {
        if (this.hasInvitation && this.resumed && !this.inviteFragment.isVisible() && this.visibleFragmentName.compareTo(this.quizTag) != 0) {
            showDialog(this.inviteFragment);
            this.hasInvitation = false;
        }
    }

    @Override
    public void onCornerTapped() {
        showFragment(this.homeFragment);
    }

    /**
     * Each open dialog closes through its own dismissDialog.
     */
    void dismissVisibleFragments() {
        if (this.billingFragment.isVisible()) {
            this.billingFragment.dismissDialog();
        }
        if (this.multiplayerMenuFragment.isVisible()) {
            this.multiplayerMenuFragment.dismissDialog();
        }
        if (this.inviteFragment.isVisible()) {
            this.inviteFragment.dismissDialog();
        }
        if (this.multiplayerResultsFragment.isVisible()) {
            this.multiplayerResultsFragment.dismissDialog();
        }
        if (this.hallOfFameFragment.isVisible()) {
            this.hallOfFameFragment.dismissDialog();
        }
        if (this.userOptionsFragment.isVisible()) {
            this.userOptionsFragment.dismissDialog();
        }
        if (this.usersFragment.isVisible()) {
            this.usersFragment.dismissDialog();
        }
        if (this.aboutFragment.isVisible()) {
            this.aboutFragment.dismissDialog();
        }
    }

    /**
     * All fragments are found or created first, then wired to each other. Only the sound, purchase
     * and game fragments are added here without a view; the others are added when first shown.
     */
    void initFragments() {
        this.soundFragment = getOrCreateFragment(SoundFragment.class);
        this.purchaseController = getOrCreateFragment(PurchaseController.class);
        this.gameFragment = getOrCreateFragment(RoomGameFragment.class);
        this.homeFragment = getOrCreateFragment(HomeFragment.class);
        this.quizFragment = getOrCreateFragment(QuizFragment.class);
        this.tableFragment = getOrCreateFragment(TablesFragment.class);
        this.billingFragment = getOrCreateFragment(BillingFragment.class);
        this.multiplayerMenuFragment = getOrCreateFragment(MultiplayerMenuFragment.class);
        this.inviteFragment = getOrCreateFragment(InvitePopupFragment.class);
        this.multiplayerResultsFragment = getOrCreateFragment(MultiplayerResultsFragment.class);
        this.hallOfFameFragment = getOrCreateFragment(HallOfFameFragment.class);
        this.userOptionsFragment = getOrCreateFragment(UserOptionsFragment.class);
        this.usersFragment = getOrCreateFragment(AddUserTargetFragment.class);
        this.aboutFragment = getOrCreateFragment(AboutFragment.class);
        this.purchaseController.setBillingFragment(this.billingFragment);
        this.billingFragment.setListener(this.purchaseController);
        this.gameFragment.setMenuFragment(this.multiplayerMenuFragment);
        this.multiplayerMenuFragment.setController(this.gameFragment);
        this.inviteFragment.setGameFragment(this.gameFragment);
        this.gameFragment.setResultsFragment(this.multiplayerResultsFragment);
        this.multiplayerResultsFragment.setListener(this.gameFragment);
        this.quizFragment.setCallbacks(this.gameFragment);
        this.usersFragment.setListener(this);
        // Other code reaches the sound fragment through GameState.sounds, e.g. refreshQuiz.
        GameState.sounds = this.soundFragment;
        addFragmentIfMissing(this.soundFragment);
        addFragmentIfMissing(this.purchaseController);
        addFragmentIfMissing(this.gameFragment);
    }
}
