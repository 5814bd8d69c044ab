/*
 * Callbacks while answering a quiz: an answer is chosen, sending it reports whether it was
 * correct, and a progress dialog can be shown or hidden.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.quiz.QuizAnswerDto;

public interface IQuizListener {

    public void quizAnswerSelected(QuizAnswerDto answer);
    public void quizAnswerSent(boolean answeredCorrectly);
    public void hideProgressDialog();
    public void showProgressDialog();

    public Context getContext();
}
