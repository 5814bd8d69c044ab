/*
 * Tree node of data owners; each holds owner data, a menu name, a parent id, a level and child
 * nodes.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class DataOwnerSubItemDto {
	public List<DataOwnerSubItemDto> SubItems;
	public DataOwnerDTO DataOwnerData;
	public String MenuName;
	public int ParentId;
	public int Level;
}
