/*
 * Serializable quiz with its type, owner id and active flag. Its dates are kept as strings, and it
 * nests its QuizQuestionDto questions.
 */
package hr.obdedor.mobileonebaku.dto.quiz;

import java.io.Serializable;
import java.util.List;

public class QuizDto implements Serializable {

	private static final long serialVersionUID = -2301071561265639843L;

	public int Id;

	public String Name;

	public String Description;

	public int QuizType;

	public String StartDate;

	public String EndDate;

	public int DataOwnerId;

	public boolean Active;

	/**
	 * The list is serialized with the quiz, so its runtime list type must also be Serializable.
	 */
	public List<QuizQuestionDto> Questions;
}
