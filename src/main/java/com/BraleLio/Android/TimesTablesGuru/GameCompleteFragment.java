/*
 * Shows the end-of-round dialog: a title and summary text built from the finished GameRecord and
 * the shared profile, plus a progress view driven by a LapTimer outside practice. The quiz creates
 * it through newInstance with the result and best-time flags. Those values and the record are
 * written to the bundle and read back in onActivityCreated after recreation, when the listener is
 * looked up again. onStart builds the text, starts the timer and plays the best-game sound once,
 * and onStop stops the timer. Destroying the dialog calls the listener's onGameComplete, which is
 * how the quiz learns the dialog is gone.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GameCompleteFragment extends BaseDialogFragment {
    private GameCompleteListener listener;
    private com.BraleLio.Android.TimesTablesGuru.storage.GameRecord result;
    private long bestGameTime;
    private boolean bestGame;
    private boolean practice;
    private boolean pendingBestSound;
    private TextView contentText;
    private GameProgressView progressView;
    private LapTimer gameTimer;
    /**
     * Lap times handed to the LapTimer that drives the progress view in startProgressTimer.
     */
    private long[] stepTimes = { 2000, 4300, 7200, 10200, 12100 };
    /**
     * Shared by every instance and returned from getPaddingHelper.
     */
    static PaddingHelper padding = new PaddingHelper();

    public GameCompleteFragment() {
        super(0, CHALKBOARD_THEME, R.layout.game_complete);
        hideFrame();
    }

    /**
     * Factory used by the quiz. The best-game sound is queued only for a best game outside
     * practice, so practice never plays it.
     */
    static GameCompleteFragment newInstance(GameCompleteListener listener,
            com.BraleLio.Android.TimesTablesGuru.storage.GameRecord result, boolean fPractice, boolean bestGame,
            long bestGameTime) {
        GameCompleteFragment gc;

        gc = new GameCompleteFragment();
        gc.listener = listener;
        gc.result = result;
        gc.practice = fPractice;
        gc.pendingBestSound = bestGame && !fPractice;
        gc.bestGame = bestGame;
        gc.bestGameTime = bestGameTime;
        return gc;
    }

    private void showContentText() {
        String contentText;
        double seconds;

        // Duration is stored in milliseconds, so 83500 becomes 83.5 seconds for the format
        // strings.
        seconds = result.duration / 1000.0;
        if (practice) {
            contentText = getString(R.string.practice_complete_text, seconds);
        } else {
            // Equal limits use the single-limit wording. The rating is truncated to an int, so
            // 812.9 shows as 812.
            if (GameState.profile.leftLimit == GameState.profile.rightLimit)
                contentText = getString(R.string.game_complete_equal_text, seconds, GameState.profile.leftLimit,
                        (int) result.rating);
            else
                contentText = getString(R.string.game_complete_unequal_text, seconds, GameState.profile.leftLimit,
                        GameState.profile.rightLimit, (int) result.rating);
            contentText += "\n\n";

            int largerLimit = GameState.profile.getLargerLimit();
            // A best game gets the best-game text. Otherwise the stored best time is shown in
            // seconds for comparison.
            if (bestGame)
                contentText += getString(R.string.game_complete_best_text, largerLimit);
            else
                contentText += getString(R.string.game_complete_text, largerLimit,
                        bestGameTime / 1000.0);
            contentText += "\n\n";
            contentText += getString(R.string.game_complete_indication_text);
        }

        this.contentText.setText(contentText);
    }

    private void startProgressTimer() {
        int color;
        int colorIndex;

        // Takes the theme color after the profile's progress color and wraps to index 0 past the
        // end. With five colors and progressColor 4, this picks colors[0].
        colorIndex = GameState.profile.progressColor + 1;
        if (colorIndex >= ThemeColors.colors.length)
            colorIndex = 0;
        color = ThemeColors.colors[colorIndex];
        gameTimer = new LapTimer("", 0, color);
        gameTimer.setLapTimes(stepTimes);
        gameTimer.setProgressView(progressView);
        gameTimer.start();
    }

    @Override
    protected PaddingHelper getPaddingHelper() {
        return padding;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only after recreation. The listener is not saved, so it is found again as the
        // QuizFragment. pendingBestSound is not saved either and stays false, so the sound is not
        // replayed.
        if (savedInstanceState != null) {
            listener = findListener(QuizFragment.class);
            practice = savedInstanceState.getBoolean("m_bPractice");
            bestGame = savedInstanceState.getBoolean("m_bBestGame");
            bestGameTime = savedInstanceState.getLong("m_nBestGameTime");
            result = new com.BraleLio.Android.TimesTablesGuru.storage.GameRecord(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        contentText = (TextView) v.findViewById(R.id.game_complete_content);
        progressView = (GameProgressView) v.findViewById(R.id.game_complete_progress);
        return v;
    }

    @Override
    public void onDestroy() {
        // Tells the quiz the dialog is gone, which stops its timers and asks the host to reset.
        listener.onGameComplete();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onActivityCreated. The record writes its own fields.
        outState.putBoolean("m_bPractice", practice);
        outState.putBoolean("m_bBestGame", bestGame);
        outState.putLong("m_nBestGameTime", bestGameTime);
        result.writeToBundle(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        String title;
        // Practice hides the progress view and never starts the timer, which leaves gameTimer
        // null.
        if (practice) {
            title = getString(R.string.practice_complete_title);
            progressView.setVisibility(View.INVISIBLE);
        } else {
            if (bestGame)
                title = getString(R.string.game_complete_best_title, GameState.profile.userName);
            else
                title = getString(R.string.game_complete_title);
            startProgressTimer();
        }
        setTitle(title, false);
        showContentText();
        if (pendingBestSound) {
            // Cleared before playing so a later onStart does not repeat the sound.
            pendingBestSound = false;
            GameState.sounds.playSound(5);
        }
    }

    @Override
    public void onStop() {
        // Null in practice, where the timer was never started.
        if (gameTimer != null)
            gameTimer.stop();
        super.onStop();
    }
}
