/*
 * Callbacks for a list of data-owner subscriptions: receive the list, display it, toggle progress,
 * open a single entry, and expose a Context through getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;

import java.util.List;

public interface ISubscriptionsFragmentListener {

    public void setSubscriptions(List<DataOwnerDTO> subscriptions);
    public void showItems();
    public void showProgressBar();
    public void hideProgressBar();

    public Context getActivity();
    public void showSubscription(DataOwnerDTO dto);
}
