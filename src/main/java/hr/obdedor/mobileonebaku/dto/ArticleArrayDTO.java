/*
 * Response wrapper pairing an Error with a list of articles as Result.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class ArticleArrayDTO {
	public Error Error;
	public List<ArticleDTO> Result;
}
