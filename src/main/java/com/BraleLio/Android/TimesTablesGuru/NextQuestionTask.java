/*
 * Runnable posted with a delay to load the quiz's next question.
 */
package com.BraleLio.Android.TimesTablesGuru;

class NextQuestionTask implements Runnable {
    final QuizFragment quiz;

    NextQuestionTask(QuizFragment quiz) {
        this.quiz = quiz;
    }

    @Override
    public void run() {
        quiz.loadNextQuestion();
    }
}
