/*
 * On a long press, flips which operand the repeated-addition hint repeats, and always consumes the
 * press.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class HintLongClickListener implements View.OnLongClickListener {
    final QuizFragment quiz;

    HintLongClickListener(QuizFragment quiz) {
        this.quiz = quiz;
    }

    @Override
    public boolean onLongClick(View v) {
        quiz.toggleHintOrder();
        return true;
    }
}
