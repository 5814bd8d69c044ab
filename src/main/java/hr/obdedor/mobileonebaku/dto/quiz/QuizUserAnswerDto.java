/*
 * Serializable user answer record that links a KID value to a QuizAnswerId along with an
 * AnswerTime.
 */
package hr.obdedor.mobileonebaku.dto.quiz;

import java.io.Serializable;

public class QuizUserAnswerDto implements Serializable {

	private static final long serialVersionUID = 6086154250548501492L;

	public int Id;

	public int KID;

	public int QuizAnswerId;

	public int AnswerTime;
}
