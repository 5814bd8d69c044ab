/*
 * Response wrapper holding an Error and a nullable Boolean Result.
 */
package hr.obdedor.mobileonebaku.dto;

public class BooleanDTO {
	public Error Error;
	public Boolean Result;
}
