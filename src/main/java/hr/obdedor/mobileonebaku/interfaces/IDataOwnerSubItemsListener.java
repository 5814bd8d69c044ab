/*
 * Callbacks for a list of data-owner sub-items: receive the list, display it, toggle progress,
 * report a selected sub-item, and expose a Context through getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.DataOwnerSubItemDto;

import java.util.List;

public interface  IDataOwnerSubItemsListener {
    void setSubItems(List<DataOwnerSubItemDto> subItems);
    void showItems();
    Context getActivity();
    void hideProgressBar();
    void showProgressBar();
    void subItemSelected(DataOwnerSubItemDto subItem);
}
