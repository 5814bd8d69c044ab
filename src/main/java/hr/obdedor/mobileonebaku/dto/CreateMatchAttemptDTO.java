/*
 * Response holding a match Token string and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

public class CreateMatchAttemptDTO {
	public String Token;
	public Error Error;
}
