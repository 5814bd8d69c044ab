/*
 * Serializable quiz question holding its text, answer time, number and points, and the list of its
 * QuizAnswerDto answers.
 */
package hr.obdedor.mobileonebaku.dto.quiz;

import java.io.Serializable;
import java.util.List;

public class QuizQuestionDto implements Serializable {

	private static final long serialVersionUID = 3314063546029802602L;

	public int Id;

	public String Text;

	public int AnswerTime;

	public int QuestionNumber;

	public int Points;

	public List<QuizAnswerDto> Answers;

}
