/*
 * Callbacks for menu item selection: toggle progress, report the chosen item, set a tournament's
 * favourite state by its id, and expose a Context through getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.MenuItemDTO;

public interface IMenuItemSelectionListener {

    public void showProgressBar();

    public void hideProgressBar();

    public void menuItemSelected(MenuItemDTO menuItem);

    public void setFavValue(int newTournamentId, boolean isFav);

    public Context getActivity();
}
