/*
 * Callbacks for a tournament players list: receive the players, show or hide progress, display the
 * items with a live-score flag, and expose a Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;

import java.util.List;

public interface IPlayersFragment {

    public Context getActivity();
    public void setPlayersList(List<TournamentPlayerDTO> players);
    public void showProgress();
    public void showItems(boolean liveScore);
    public void hideProgressBar();
}
