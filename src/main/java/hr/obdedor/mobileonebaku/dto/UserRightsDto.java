/*
 * Holds a single list of DataOwnerDTO entries, named DataOwnersAdmin.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class UserRightsDto {
	public List<DataOwnerDTO> DataOwnersAdmin;
}
