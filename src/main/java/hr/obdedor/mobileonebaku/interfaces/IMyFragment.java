/*
 * Contract for fragments that take a menu item, refresh their data, handle an integer request from
 * the main activity and return their platform Fragment.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.app.Fragment;

import hr.obdedor.mobileonebaku.dto.MenuItemDTO;

public interface IMyFragment {

    public void setMenuItem(MenuItemDTO item);
    public void refreshDataSet();
    public boolean actionFromMainActivity(int request_from_activity);
    Fragment getFragment();
}
