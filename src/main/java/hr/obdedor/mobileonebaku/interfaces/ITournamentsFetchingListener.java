/*
 * Callbacks for fetched tournaments, delivered as four lists in one call, plus progress toggles, a
 * check of whether the implementer is active, and a Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;

import java.util.List;

public interface ITournamentsFetchingListener {

    /**
     * Three lists of tracked tournaments, split into prize-money, challenger and UTR groups, and
     * one list of upcoming-tournament articles all arrive together, so an implementer updates
     * every section from a single call.
     */
    public void setFetchedTournaments(List<TournamentForTrackingDTO> prizeMoneyTournaments,
                                      List<TournamentForTrackingDTO> challengerTournaments,
                                      List<TournamentForTrackingDTO> utrTournaments,
                                      List<ArticleDTO> upcomingTournaments);

    /**
     * Reports whether the implementer is currently active.
     */
    boolean isActive();
    void showProgress();
    void hideProgress();

    Context getContext();
}
