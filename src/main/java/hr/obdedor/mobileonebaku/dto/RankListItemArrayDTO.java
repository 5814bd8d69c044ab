/*
 * Response wrapper pairing an Error with rank list entries.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class RankListItemArrayDTO {
	public Error Error;
	public List<RankListItem> Result;
}
