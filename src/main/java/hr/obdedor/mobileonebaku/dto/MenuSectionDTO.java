/*
 * Serializable named group of menu items, with a flag saying whether the section is displayed.
 */
package hr.obdedor.mobileonebaku.dto;

import java.io.Serializable;
import java.util.List;

public class MenuSectionDTO implements Serializable {

	private static final long serialVersionUID = -7633439429278447219L;
	public String Name;
	public boolean Displayed;
	public List<MenuItemDTO> menus;
}
