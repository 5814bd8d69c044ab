/*
 * Serializable app description: id, name, logo, color, menu image, owning data owner, menu
 * sections, a login flag and a CommercialsKid value.
 */
package hr.obdedor.mobileonebaku.dto;

import java.io.Serializable;
import java.util.List;

public class M1AppDTO implements Serializable {

	private static final long serialVersionUID = 2407877213290381414L;
	
	public int Id;
	public String Name;
	public String Logo;
	public String Color;
	public DataOwnerDTO DataOwner;
	public List<MenuSectionDTO> MenuSections; 
	public boolean HasLogin;
	public int CommercialsKid;
	public String MenuImage;
}
