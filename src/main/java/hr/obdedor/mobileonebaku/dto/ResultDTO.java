/*
 * Response that carries only an Error, for calls with no other result data.
 */
package hr.obdedor.mobileonebaku.dto;

public class ResultDTO {
	public Error Error;
}
