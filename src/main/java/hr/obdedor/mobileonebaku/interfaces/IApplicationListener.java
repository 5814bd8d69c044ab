/*
 * Callback contract for receiving one page of menu items by page number, toggling a progress
 * indicator and supplying an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;

public interface IApplicationListener {

    public void setResult(MenuItemsArrayDTO menuItems, int page);

    public void showProgressBar();

    public void hideProgressBar();

    public Context getContext();
}
