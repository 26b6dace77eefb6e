/*
 * Appends this button's digit to the quiz answer when the finger goes down. Returning false leaves
 * the touch unconsumed for the button itself.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.MotionEvent;
import android.view.View;

class KeypadTouchListener implements View.OnTouchListener {
    final QuizFragment quiz;
    private final int digit;

    KeypadTouchListener(QuizFragment quiz, int digit) {
        this.quiz = quiz;
        this.digit = digit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            quiz.appendDigit(digit);
        return false;
    }
}
