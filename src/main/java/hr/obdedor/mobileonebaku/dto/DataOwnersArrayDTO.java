/*
 * Response wrapper with a list of DataOwnerDTO results and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class DataOwnersArrayDTO {
	public List<DataOwnerDTO> Result;
	public Error Error;
}
