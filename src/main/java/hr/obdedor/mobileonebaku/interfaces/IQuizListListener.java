/*
 * Callbacks for browsing quizzes: receive either a flat quiz list or a list of quiz groups,
 * display them, show or hide progress, and report which quiz or which group was selected. Unlike
 * several other list listeners, the Context here comes through getContext rather than getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;

import java.util.List;

public interface IQuizListListener {

    public void setQuizList(List<QuizDto> quizzes);
    public void setQuizGroupList(List<QuizGroupDto> groups);
    public void showItems();
    public void hideProgressBar();
    public void quizSelected(QuizDto quiz);
    public void quizGroupSelected(QuizGroupDto group);
    public void showProgressBar();

    public Context getContext();
}
