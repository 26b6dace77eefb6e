/*
 * Passes hardware key releases to the quiz. Presses are ignored, and a release counts as consumed
 * only when the quiz reports it handled the key.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.KeyEvent;
import android.view.View;

class AnswerKeyListener implements View.OnKeyListener {
    final QuizFragment quiz;

    AnswerKeyListener(QuizFragment quiz) {
        this.quiz = quiz;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_UP && quiz.handleKeyCode(keyCode);
    }
}
