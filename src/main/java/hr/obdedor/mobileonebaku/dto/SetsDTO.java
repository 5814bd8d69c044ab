/*
 * Overall score text plus per-set items; Items starts empty.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.ArrayList;
import java.util.List;

public class SetsDTO {
	public String Score;
	public List<SetDTO> Items = new ArrayList<SetDTO>();
}
