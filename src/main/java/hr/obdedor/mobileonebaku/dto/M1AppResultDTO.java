/*
 * Response wrapper with one M1AppDTO Result and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

public class M1AppResultDTO {
	public M1AppDTO Result;
	public Error Error;
}
