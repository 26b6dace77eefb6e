/*
 * On a click, swaps the current question's two operands and redraws them.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class SwapClickListener implements View.OnClickListener {
    final QuizFragment quiz;

    SwapClickListener(QuizFragment quiz) {
        this.quiz = quiz;
    }

    @Override
    public void onClick(View v) {
        quiz.swapOperands();
    }
}
