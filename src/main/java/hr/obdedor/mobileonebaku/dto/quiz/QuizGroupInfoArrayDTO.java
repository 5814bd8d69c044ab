/*
 * Wraps a list of quiz groups with the Error type imported from the dto package.
 */
package hr.obdedor.mobileonebaku.dto.quiz;

import java.util.List;

import hr.obdedor.mobileonebaku.dto.Error;

public class QuizGroupInfoArrayDTO {

	public List<QuizGroupDto> Result;

	public Error Error;
}
