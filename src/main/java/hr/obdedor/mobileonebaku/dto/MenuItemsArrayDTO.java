package hr.obdedor.mobileonebaku.dto;

import java.util.List;

/**
 * Wrapper class around menu items result
 */
public class MenuItemsArrayDTO {
	/**
	 * Nothing here links Error to Result, so check both.
	 */
	public Error Error;
	public List<MenuItemDTO> Result;
}
