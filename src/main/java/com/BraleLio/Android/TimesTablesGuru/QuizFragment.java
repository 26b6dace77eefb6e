/*
 * Runs one quiz round. A QuestionDeck supplies multiplication questions, digits from the on-screen
 * keypad or hardware keys are appended to the answer and checked after every digit, and a Handler
 * loop refreshes the elapsed seconds. startGame or startMultiplayer prepares a deck before the
 * fragment starts; onStart then calls resumeGame, which loads or restores the question and starts
 * the clock, while onStop cancels every pending post. A correct answer schedules the next
 * question, or at the question limit calls finishGame. finishGame stores the result, opens the
 * completion dialog or reports to the multiplayer callbacks, and tells the host activity. The
 * small listener and Runnable classes all call back into this fragment.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class QuizFragment extends Fragment implements GameCompleteListener {
    /**
     * Static, so every instance shares it. updateTimer redraws the seconds text only when the new
     * value differs from this one.
     */
    private static int lastShownSeconds = 0;
    /**
     * Null until startGame, startMultiplayer or a state restore. resumeGame and finishGame both
     * dereference it.
     */
    private QuestionDeck questionGenerator;
    private TextView timerText;
    private TextView leftNumberText;
    private TextView rightNumberText;
    private TextView operatorText;
    private TextView resultText;
    private TextView illustrationText;
    private ImageButton illustrationQuestion;
    private TableLayout illustrationTable;
    private final ImageView[] illustrationImages = new ImageView[4];
    private final View[] keypadButtons = new View[10];
    private Handler questionHandler = new Handler();
    private Handler timerHandler = new Handler();
    /**
     * True once the current answer has been judged right or wrong. appendDigit ignores digits
     * until loadNextQuestion clears it.
     */
    private boolean resultChecked = false;
    /**
     * Selects which operand the text hint repeats. updateIllustration resets it to false and
     * toggleHintOrder flips it.
     */
    private boolean swapped;
    /**
     * True while the clock runs. updateTimer keeps rescheduling itself only while this is set.
     */
    private boolean gameOn = false;
    private boolean multiplayerMode = false;
    private boolean practiceMode = false;
    /**
     * Wall-clock start, shifted back by elapsedTime on resume so stopped periods are not counted.
     */
    private long startTime;
    private long elapsedTime;
    Question currentQuestion;
    /**
     * Decimal string of the current product, matched against the typed text by prefix.
     */
    private String expectedAnswer;
    private int correctColor;
    private int wrongColor;
    private int questionColor;
    private int correctCount;
    /**
     * Counts 1, 2, 3 to choose the wrong-answer sound, then drops back to 0. A correct answer does
     * not reset it.
     */
    private int wrongCount;
    /**
     * Number of correct answers that ends a round.
     */
    private int questionLimit = 20;
    private Vibrator vibrator;
    private Runnable timerTask = new TimerTask(this);
    private Runnable nextQuestionTask = new NextQuestionTask(this);
    /**
     * Color-span formats built in bindViews and filled by String.format in showHint.
     */
    private String operatorFormat;
    private String numberFormat;
    private boolean portrait;
    private GameCallbacks gameCallbacks;
    private GameHostListener hostListener;
    private Configuration configuration;

    /**
     * Divides the geometric mean of the two limits by the time in 20-second units and scales by
     * 200. Limits 10 and 10 in 40000 ms give 10 / 2 * 200 = 1000. Halving the time doubles the
     * score, and a zero time yields an infinite double.
     */
    private double computeScore(int limit1, int limit2, long timeInMSecs) {
        return Math.sqrt(limit1 * limit2) / ((double) timeInMSecs / 1000 / 20) * 200;
    }

    private void scheduleNextQuestion(int delayMSecs) {
        // Removing first keeps at most one pending next-question post, so a new delay replaces an
        // older one.
        questionHandler.removeCallbacks(nextQuestionTask);
        questionHandler.postDelayed(nextQuestionTask, delayMSecs);
    }

    /**
     * Picks the visual aid from the larger limit: nothing in multiplayer or above 7, picture grids
     * up to 4, and for 5 to 7 either the repeated-addition text or just the question button.
     */
    private void updateIllustration(int left, int right) {
        int max;
        int min;
        if (multiplayerMode)
            return;

        max = GameState.profile.getLargerLimit();
        // Above 7 nothing changes here, but resumeGame has already hidden every aid.
        if (max > 7)
            return;
        else if (max <= 4) {
            showIllustrations(left, right);
            return;
        } else {
            min = GameState.profile.getSmallerLimit();
            // Hides both aids when either operand is 0 or 1.
            if (left <= 1 || right <= 1) {
                illustrationQuestion.setVisibility(View.GONE);
                illustrationText.setVisibility(View.GONE);
                return;
            }
            swapped = false;
            // Shows the text hint at once when the smaller limit is 5 or less, or when either
            // operand reaches it.
            if (min <= 5 || left >= min || right >= min) {
                showHint(left, right);
                return;
            }
            // Otherwise the question button shows only when both operands are at least the smaller
            // limit minus 3. With limits 7 and 7, 6 × 5 shows it and 3 × 6 hides it.
            if (left < min - 3 || right < min - 3)
                illustrationQuestion.setVisibility(View.GONE);
            else
                illustrationQuestion.setVisibility(View.VISIBLE);
            illustrationText.setVisibility(View.GONE);
        }
    }

    /**
     * Places the keypad by the profile's numPadPosition. 0 removes it, 1 leaves its params
     * unchanged and moves the question or illustration around it, and 2 aligns it right. Other
     * values keep the inflated layout. It needs configuration, which onCreate sets.
     */
    private void arrangeLayout(View v) {
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.gamelayout);
        LinearLayout illustrationView = (LinearLayout) v.findViewById(R.id.illustration);
        LinearLayout keyPad = (LinearLayout) v.findViewById(R.id.keypad);
        RelativeLayout.LayoutParams keyPadParams = (RelativeLayout.LayoutParams) keyPad.getLayoutParams();
        LinearLayout questionView = (LinearLayout) v.findViewById(R.id.quiz);
        RelativeLayout.LayoutParams questionParams = (RelativeLayout.LayoutParams) questionView.getLayoutParams();
        RelativeLayout.LayoutParams illustrationParams = (RelativeLayout.LayoutParams) illustrationView.getLayoutParams();
        
        switch (GameState.profile.numPadPosition) {
            case 0:
                layout.removeView(keyPad);
                break;
            case 1:
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    questionParams.addRule(RelativeLayout.RIGHT_OF, R.id.keypad);
                else
                    illustrationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                keyPadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    questionParams.addRule(RelativeLayout.LEFT_OF, R.id.keypad);
                break;
        }
    }

    /**
     * Judges the answer after every digit. With expected 42, typing 4 is a valid prefix that waits
     * for more, 43 is wrong at once, and 42 is correct. A non-prefix that is not equal does
     * nothing.
     */
    private void checkAnswer(String answer) {
        if (!expectedAnswer.startsWith(answer)) {
            resultChecked = true;
            resultText.setTextColor(wrongColor);
            resultText.setText(expectedAnswer);
            resultText.invalidate();
            ++wrongCount;
            // Sounds 2, 3 and 4 play in turn. The count resets to 0 on the third, so the cycle
            // repeats.
            switch (wrongCount) {
                case 1:
                    GameState.sounds.playSound(2);
                    break;
                case 2:
                    GameState.sounds.playSound(3);
                    break;
                default:
                    wrongCount = 0;
                    GameState.sounds.playSound(4);
            }
            resultText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
            // The vibrator is null when the lookup in onCreate failed. Errors from vibrate are
            // swallowed.
            if (vibrator != null)
                try {
                    vibrator.vibrate(500);
                } catch (Exception ex) {
                }
            // The expected answer stays shown in the wrong color for 2.5 seconds, and then the
            // deck's next question loads.
            scheduleNextQuestion(2500);
        } else if (expectedAnswer.compareTo(answer) == 0) {
            resultChecked = true;
            GameState.sounds.playSound(1);
            currentQuestion.answered = true;
            ++correctCount;
            // Reaching the limit ends the round at once instead of scheduling another question.
            if (correctCount < questionLimit)
                scheduleNextQuestion(500);
            else
                finishGame();
            LapTimer.recordLapFor("", correctCount);
            // Multiplayer progress is reported only for counts up to the limit.
            if (multiplayerMode && correctCount <= questionLimit)
                gameCallbacks.onProgress(correctCount);
        }
    }

    /**
     * Fills the first visibleImageCount cells with the picture for num and clears the rest. Num 3
     * with a count of 2 shows answerBitmaps[2] twice and blanks cells 3 and 4, and num 0 gives
     * blank cells. The count must be at most 4, the array length.
     */
    private void showIllustrations(int num, int visibleImageCount) {
        Bitmap bitmap;
        if (num > 0)
            bitmap = IllustrationBitmaps.answerBitmaps[num - 1];
        else
            bitmap = null;
        for (int i = 0; i < visibleImageCount; i++)
            illustrationImages[i].setImageBitmap(bitmap);
        while (visibleImageCount < 4) {
            illustrationImages[visibleImageCount].setImageBitmap(null);
            ++visibleImageCount;
        }
        illustrationTable.setVisibility(View.VISIBLE);
    }

    private void bindViews(View view) {
        illustrationTable = (TableLayout) view.findViewById(R.id.illustration_images);
        illustrationImages[0] = (ImageView) view.findViewById(R.id.illustration_image_1);
        illustrationImages[1] = (ImageView) view.findViewById(R.id.illustration_image_2);
        illustrationImages[2] = (ImageView) view.findViewById(R.id.illustration_image_3);
        illustrationImages[3] = (ImageView) view.findViewById(R.id.illustration_image_4);
        illustrationText = (TextView) view.findViewById(R.id.illustration_text);
        illustrationText.setOnLongClickListener(new HintLongClickListener(this));
        illustrationQuestion = (ImageButton) view.findViewById(R.id.illustration_question);
        illustrationQuestion.setImageBitmap(IllustrationBitmaps.questionBitmap);
        illustrationQuestion.setOnClickListener(new ShowHintClickListener(this));

        // Needs questionColor from onAttach: numbers use it as is, and the operator uses a version
        // scaled by 0.6.
        int color = IllustrationBitmaps.scaleColor(questionColor, 0.6f);
        numberFormat = IllustrationBitmaps.htmlColorSpan(questionColor);
        operatorFormat = IllustrationBitmaps.htmlColorSpan(color);
    }

    /**
     * Sends hardware digit keys to appendDigit and the back key to handleBack, and ignores all
     * other keys. Only the back path can report the key as consumed.
     */
    boolean handleKeyCode(int keyCode) {
        int key;
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return handleBack();
            case KeyEvent.KEYCODE_0:
                key = 0;
                break;
            case KeyEvent.KEYCODE_1:
                key = 1;
                break;
            case KeyEvent.KEYCODE_2:
                key = 2;
                break;
            case KeyEvent.KEYCODE_3:
                key = 3;
                break;
            case KeyEvent.KEYCODE_4:
                key = 4;
                break;
            case KeyEvent.KEYCODE_5:
                key = 5;
                break;
            case KeyEvent.KEYCODE_6:
                key = 6;
                break;
            case KeyEvent.KEYCODE_7:
                key = 7;
                break;
            case KeyEvent.KEYCODE_8:
                key = 8;
                break;
            case KeyEvent.KEYCODE_9:
                key = 9;
                break;
            default:
                key = -1;
        }
        if (key >= 0)
            appendDigit(key);
        return consumed;
    }

    void appendDigit(int digit) {
        String text;
        if (!resultChecked) {
            // Trimming drops the single-space placeholder set by refreshQuestionViews, so the
            // first digit 4 yields "4" and not " 4".
            text = resultText.getText().toString().trim();
            text = text + digit;
            resultText.setText(text);
            resultText.invalidate();
            checkAnswer(text);
        }
    }

    /**
     * Writes left as a repeated addition with right terms, so 3 and 4 give 3+3+3+3, and a right of
     * 1 or less gives a single number. In portrait, a line break follows every number and plus
     * sign, so the sum stacks vertically.
     */
    final void showHint(int left, int right) {
        String operatorActual = "+";
        String numberActual = Integer.valueOf(left).toString();
        if (portrait) {
            operatorActual += "<br>";
            numberActual += "<br>";
        }
        String operator = String.format(operatorFormat,operatorActual);
        String number = String.format(numberFormat,numberActual);
        String work = "<br>" + number;
        for (int i = 1; i < right; i++)
            work += operator + number;
        illustrationText.setText(Html.fromHtml(work));
        illustrationText.setVisibility(View.VISIBLE);
        illustrationQuestion.setVisibility(View.GONE);
    }

    /**
     * Index i of keypadButtons is keypad_i, and its listener appends digit i.
     */
    private void bindKeypad(View v) {
        keypadButtons[0] = v.findViewById(R.id.keypad_0);
        keypadButtons[1] = v.findViewById(R.id.keypad_1);
        keypadButtons[2] = v.findViewById(R.id.keypad_2);
        keypadButtons[3] = v.findViewById(R.id.keypad_3);
        keypadButtons[4] = v.findViewById(R.id.keypad_4);
        keypadButtons[5] = v.findViewById(R.id.keypad_5);
        keypadButtons[6] = v.findViewById(R.id.keypad_6);
        keypadButtons[7] = v.findViewById(R.id.keypad_7);
        keypadButtons[8] = v.findViewById(R.id.keypad_8);
        keypadButtons[9] = v.findViewById(R.id.keypad_9);
        for (int i = 0; i < 10; i++)
            keypadButtons[i].setOnTouchListener(new KeypadTouchListener(this, i));
    }

    /**
     * Cancels pending next-question and timer posts and stops every lap timer.
     */
    private void stopTimers() {
        questionHandler.removeCallbacks(nextQuestionTask);
        timerHandler.removeCallbacks(timerTask);
        LapTimer.stopAll();
    }

    /**
     * Gives a fresh deck and zeroed counters. Setting gameOn false makes resumeGame load the first
     * question.
     */
    private void resetState() {
        questionGenerator = new QuestionDeck();
        correctCount = wrongCount = 0;
        elapsedTime = 0;
        gameOn = false;
    }

    /**
     * Clearing resultChecked reopens digit input for the new question.
     */
    final void loadNextQuestion() {
        currentQuestion = questionGenerator.nextQuestion();
        resultChecked = false;
        refreshQuestionViews();
    }

    /**
     * Blanks the answer with a placeholder space in the correct color and recomputes
     * expectedAnswer from the product.
     */
    private void refreshQuestionViews() {
        leftNumberText.setText(currentQuestion.left + "");
        rightNumberText.setText(currentQuestion.right + "");
        resultText.setText(" ");
        resultText.setTextColor(correctColor);
        expectedAnswer = currentQuestion.product + "";
        updateIllustration(currentQuestion.left, currentQuestion.right);
    }

    /**
     * Exchanges the operands inside the Question object. The product, and so expectedAnswer, stays
     * the same, but the redraw clears any typed digits.
     */
    final void swapOperands() {
        int oldLeftNumber = currentQuestion.left;
        currentQuestion.left = currentQuestion.right;
        currentQuestion.right = oldLeftNumber;
        refreshQuestionViews();
    }

    private void hideIllustration() {
        for (int i = 0; i < 4; i++)
            illustrationImages[i].setImageBitmap(null);
        illustrationTable.setVisibility(View.GONE);
        illustrationText.setVisibility(View.GONE);
        illustrationQuestion.setVisibility(View.GONE);
    }

    /**
     * Alternates which operand is repeated. With 3 × 4 shown as 3+3+3+3, the first toggle shows
     * 4+4+4 and the next toggle returns to the first form.
     */
    final void toggleHintOrder() {
        if (swapped)
            showHint(currentQuestion.left, currentQuestion.right);
        else
            showHint(currentQuestion.right, currentQuestion.left);
        swapped = !swapped;
    }

    final void updateTimer() {

        // Elapsed time is recomputed from startTime on each tick, so late or missed ticks do not
        // make the clock drift.
        elapsedTime = System.currentTimeMillis() - startTime;
        int seconds = (int) (elapsedTime / 1000);
        if (lastShownSeconds != seconds) {
            lastShownSeconds = seconds;
            timerText.setText(seconds + "s");
            timerText.invalidate();
        }
        // update every 500ms
        if (gameOn)
            scheduleTimerUpdate();
    }

    /**
     * Ticks every 500 ms. Removing first keeps only a single tick pending.
     */
    private void scheduleTimerUpdate() {
        timerHandler.removeCallbacks(timerTask);
        timerHandler.postDelayed(timerTask, 500);
    }

    /**
     * Ends the round, scores it, and routes the result by mode.
     */
    private void finishGame() {
        com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase db;
        long timeInMSecs;
        double score;
        com.BraleLio.Android.TimesTablesGuru.storage.GameRecord result;
        GameCompleteFragment completeDlg;
        long bestTime;

        // Measured from startTime, which already leaves out stopped periods.
        timeInMSecs = System.currentTimeMillis() - startTime;
        // Stops the timer loop from rescheduling.
        gameOn = false;
        score = computeScore(questionGenerator.getLeftLimit(), questionGenerator.getRightLimit(), timeInMSecs);
        result = new com.BraleLio.Android.TimesTablesGuru.storage.GameRecord(GameState.profile.userId, questionGenerator.getLeftLimit(), questionGenerator.getRightLimit(), timeInMSecs, score);
        // Practice rounds are never written to the database.
        if (!practiceMode) {
            db = new com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase(getActivity());
            db.insertGame(result);
            db.close();
        }
        LapTimer.saveIfFaster(timeInMSecs);
        // Single-player rounds open the completion dialog. Multiplayer rounds instead report the
        // truncated rating and the duration.
        if (!multiplayerMode) {
            boolean newBestTime = LapTimer.isFasterThanBest(timeInMSecs);
            bestTime = LapTimer.getBestTime();
            completeDlg =
                    GameCompleteFragment.newInstance(this,
                            result, practiceMode, newBestTime, bestTime);
            completeDlg.attachHost(getActivity());
            // Practice skips onRoundComplete, which receives the deck's smaller limit and the
            // time.
            if (!practiceMode)
                gameCallbacks.onRoundComplete(questionGenerator.getMinLimit(), timeInMSecs);
        } else
            gameCallbacks.onRoundResult((int)result.rating, result.duration);
        // The host is notified in every mode.
        hostListener.onRoundFinished();
    }

    /**
     * Called from onStart. Without a view it does nothing; otherwise it starts from a clean set of
     * aids.
     */
    public void resumeGame() {
        if (getView() == null)
            return;
        hideIllustration();
        // Loads a new question when starting fresh or when the last answer was already judged. A
        // question left unanswered mid-round is taken back from the deck.
        if (correctCount < questionLimit && (!gameOn || resultChecked))
            loadNextQuestion();
        else
            currentQuestion = questionGenerator.currentQuestion();
        refreshQuestionViews();
        // The game is already finished: show the expected answer.
        if (correctCount >= questionLimit && resultChecked)
            resultText.setText(expectedAnswer);
        // The clock resumes from elapsedTime. With 12000 ms saved, startTime is set 12 s back and
        // the display reads 12s.
        if (correctCount < questionLimit) {
            gameOn = true;
            startTime = System.currentTimeMillis() - elapsedTime;
            updateTimer();
        }
        LapTimer.setStartTimeForAll(startTime);
        // LapTimer.scheduleBest runs only in single-player rounds that are not practice.
        if (!multiplayerMode && !practiceMode)
            LapTimer.scheduleBest();
    }

    public void setCallbacks(GameCallbacks callbacks) {
        gameCallbacks = callbacks;
    }

    /**
     * Must run before the fragment starts, because resumeGame needs the deck. Practice calls
     * startSession; other games call startLimitedSession.
     */
    public void startGame(boolean practice) {
        resetState();
        // Lap times are keyed by the smaller limit, with the flag true only outside practice.
        LapTimer.loadLapTimes(GameState.profile.getSmallerLimit(), !practice);
        GameProgressView.updateAll();
        if (practice)
            questionGenerator.startSession();
        else
            questionGenerator.startLimitedSession();
        this.practiceMode = practice;
        multiplayerMode = false;
    }

    /**
     * Questions come from the supplied bytes instead of a new session.
     */
    public void startMultiplayer(byte[] questionData) {
        resetState();
        GameProgressView.updateAll();
        questionGenerator.restoreFromBytes(questionData);
        practiceMode = false;
        multiplayerMode = true;
    }

    /**
     * In multiplayer, only the lap timers stop, and the key is consumed and passed to onBack.
     * Otherwise all timers and laps are cleared, and false leaves the key unconsumed.
     */
    public boolean handleBack() {
        boolean consumed = false;
        if (multiplayerMode) {
            LapTimer.stopAll();
            gameCallbacks.onBack();
            consumed = true;
        }
        else {
            stopTimers();
            LapTimer.clearAll();
        }
        return consumed;
    }
   
    /**
     * Called from the completion dialog's onDestroy. It stops everything and asks the host to
     * reset.
     */
    @Override
    public void onGameComplete() {
        stopTimers();
        LapTimer.clearAll();
        hostListener.onGameReset();
    }

    /**
     * Runs after onCreateView, so timerText is bound and shows the restored seconds at once. Keys
     * match onSaveInstanceState.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            resultChecked = savedInstanceState.getBoolean("m_bResultChecked");
            correctCount = savedInstanceState.getInt("m_nCorrectAnswers");
            wrongCount = savedInstanceState.getInt("m_nWrongAnswers");
            elapsedTime = savedInstanceState.getLong("m_nDuration");
            gameOn = savedInstanceState.getBoolean("m_bGameOn");
            multiplayerMode = savedInstanceState.getBoolean("m_bMuliPlayerMode");
            practiceMode = savedInstanceState.getBoolean("m_bPracticeMode");
            questionGenerator = new QuestionDeck();
            questionGenerator.restoreState(savedInstanceState);
            int seconds = (int) (elapsedTime / 1000);
            timerText.setText(seconds + "s");
            timerText.invalidate();
        }
    }

    /**
     * The activity must implement GameHostListener or the cast throws. Colors and orientation are
     * read here, before onCreateView and showHint use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostListener = (GameHostListener)activity;
        questionColor = AppUtils.resolveThemeInt(activity, R.attr.questionColor);
        correctColor = AppUtils.resolveThemeInt(activity, R.attr.correctColor);
        wrongColor = AppUtils.resolveThemeInt(activity, R.attr.wrongColor);
        portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A failed vibrator lookup leaves the field null, and checkAnswer checks for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = getResources().getConfiguration();
        try {
            vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception ex) {
        }
    }

    /**
     * bindViews depends on the colors from onAttach, and arrangeLayout depends on configuration
     * from onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.game, container, false);
        bindViews(v);
        bindKeypad(v);
        arrangeLayout(v);
        GameProgressView.bindViews(v);
        timerText = (TextView) v.findViewById(R.id.timerSeconds);
        leftNumberText = (TextView) v.findViewById(R.id.leftNumber);
        leftNumberText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        leftNumberText.setFocusable(false);
        leftNumberText.setTextColor(questionColor);
        rightNumberText = (TextView) v.findViewById(R.id.rightNumber);
        rightNumberText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rightNumberText.setFocusable(false);
        rightNumberText.setTextColor(questionColor);
        operatorText = (TextView) v.findViewById(R.id.operator);
        operatorText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        operatorText.setFocusable(false);
        operatorText.setOnClickListener(new SwapClickListener(this));
        resultText = (TextView) v.findViewById(R.id.result);
        resultText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        resultText.setFocusable(false);
        // Hardware keys reach handleKeyCode through the answer view.
        resultText.setOnKeyListener(new AnswerKeyListener(this));
        AppUtils.scaleViewToFit(v.findViewById(R.id.gamelayout), 300, 200);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Releases the progress views bound in onCreateView.
        GameProgressView.releaseViews();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("m_bResultChecked", resultChecked);
        outState.putInt("m_nCorrectAnswers", correctCount);
        outState.putInt("m_nWrongAnswers", wrongCount);
        outState.putLong("m_nDuration", elapsedTime);
        outState.putBoolean("m_bGameOn", gameOn);
        outState.putBoolean("m_bMuliPlayerMode", multiplayerMode);
        outState.putBoolean("m_bPracticeMode", practiceMode);
        // The deck is null if no game was ever prepared, and then its state is not saved.
        if (questionGenerator != null)
            questionGenerator.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Every start resumes the round, while onStop cancels all posts so no question or tick runs
     * while stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        resumeGame();
    }

    @Override
    public void onStop() {
        stopTimers();
        super.onStop();
    }
}
