/*
 * Response wrapper with a list of data owner tree nodes and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class DataOwnerSubItemsArrayDTO {
  public List<DataOwnerSubItemDto> Result;
  public Error Error;
}
