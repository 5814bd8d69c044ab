/*
 * Groups quizzes under a name and description; unlike the quiz classes, it is not Serializable.
 */
package hr.obdedor.mobileonebaku.dto.quiz;

import java.util.List;

public class QuizGroupDto {

	public int Id;

	public String Name;

	public String Description;

	public List<QuizDto> Quizzes;
}
