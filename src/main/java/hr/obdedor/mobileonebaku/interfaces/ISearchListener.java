/*
 * Callbacks receiving search results as a list of menu items, toggling progress, and exposing a
 * Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.MenuItemDTO;

import java.util.List;

public interface ISearchListener {

    public void setSearchResult(List<MenuItemDTO> searchItems);
    public void showProgressBar();
    public void hideProgressBar();

    public Context getContext();
}
