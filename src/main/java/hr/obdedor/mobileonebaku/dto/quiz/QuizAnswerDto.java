/*
 * Serializable quiz answer with its text, images, number and correctness flag, and a linked user
 * answer.
 */
package hr.obdedor.mobileonebaku.dto.quiz;

import java.io.Serializable;

public class QuizAnswerDto implements Serializable {

	private static final long serialVersionUID = -8953437205926327155L;

	public int Id;

	public String Text;

	public int AnswerNumber;

	public String ImageUrl;

	public String ThumbnailUrl;

	public boolean CorrectAnswer;

	/**
	 * QuizUserAnswerDto is Serializable too, so an answer that holds one still serializes.
	 */
	public QuizUserAnswerDto UserAnswer;

}
