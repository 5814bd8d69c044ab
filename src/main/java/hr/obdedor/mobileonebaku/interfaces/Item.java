/*
 * Contract for list entries that report an integer view type and build their own View from an
 * inflater and a convertView.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {

    public int getViewType();
    public View getView(LayoutInflater inflater, View convertView);
}
