/*
 * Response wrapper pairing an Error with the list of menu sections.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class MenuSectionsArrayDTO {
	public Error Error;
	public List<MenuSectionDTO> Result;
}
