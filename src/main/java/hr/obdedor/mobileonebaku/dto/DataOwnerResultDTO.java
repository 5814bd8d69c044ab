/*
 * Response wrapper pairing an Error with a single DataOwnerDTO Result.
 */
package hr.obdedor.mobileonebaku.dto;

public class DataOwnerResultDTO {

	public Error Error;
	public DataOwnerDTO Result;
}
