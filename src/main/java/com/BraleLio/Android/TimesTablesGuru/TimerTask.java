/*
 * Runnable posted every half second to refresh the quiz's elapsed-time display.
 */
package com.BraleLio.Android.TimesTablesGuru;

class TimerTask implements Runnable {
    final QuizFragment quiz;

    TimerTask(QuizFragment quiz) {
        this.quiz = quiz;
    }

    @Override
    public void run() {
        quiz.updateTimer();
    }
}
