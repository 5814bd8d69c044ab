/*
 * Error payload with a numeric code and a text description.
 */
package hr.obdedor.mobileonebaku.dto;

public class Error {
	public int Code;
	public String Description;
}
