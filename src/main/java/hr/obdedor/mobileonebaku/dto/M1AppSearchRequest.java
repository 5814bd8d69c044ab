/*
 * Search request holding a user id, an app id and a Criteria string.
 */
package hr.obdedor.mobileonebaku.dto;

public class M1AppSearchRequest {
	public int UserId;
	public int AppId;
	public String Criteria;
	
}
