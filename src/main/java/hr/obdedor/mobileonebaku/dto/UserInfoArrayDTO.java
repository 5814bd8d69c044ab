/*
 * Wraps a list of UserInfoDTO results together with an Error field.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class UserInfoArrayDTO 
{
	public List<UserInfoDTO> Result;
	public Error Error;
}
