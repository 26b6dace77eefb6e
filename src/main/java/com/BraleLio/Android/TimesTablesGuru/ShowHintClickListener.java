/*
 * On a click, shows the repeated-addition hint for the current question in its displayed operand
 * order.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class ShowHintClickListener implements View.OnClickListener {
    final QuizFragment quiz;

    ShowHintClickListener(QuizFragment quiz) {
        this.quiz = quiz;
    }

    @Override
    public void onClick(View v) {
        quiz.showHint(quiz.currentQuestion.left, quiz.currentQuestion.right);
    }
}
