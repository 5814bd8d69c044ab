/*
 * Request with an app id, a user Kid, an array of Kids and a code string.
 */
package hr.obdedor.mobileonebaku.dto;

public class M1AppRequest {
	public int AppId;
	public int UserKid;
	public int[] Kids;
	public String Code;
}
