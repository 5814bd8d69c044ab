/*
 * Response wrapper with a list of M1AppDTO results and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class M1AppArrayDTO {
	public List<M1AppDTO> Result;
	public Error Error;
}
