/*
 * Request pairing a password string with a numeric Kid value.
 */
package hr.obdedor.mobileonebaku.dto;

public class ChangePasswordDto {

	public String Password;
	public int Kid;
}
