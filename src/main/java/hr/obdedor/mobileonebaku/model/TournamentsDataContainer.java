/*
 * Groups a list of TournamentForTrackingDTO items with a list of ArticleDTO items behind getters
 * and setters. Both lists start null, and each setter stores the reference it is given, so the
 * caller and this object share the same list.
 */
package hr.obdedor.mobileonebaku.model;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;

import java.util.List;

public class TournamentsDataContainer {
    private List<TournamentForTrackingDTO> tournaments;
    private List<ArticleDTO> tournamentNews;

    public List<TournamentForTrackingDTO> getTournaments() {
        return tournaments;
    }

    public void setTournaments(List<TournamentForTrackingDTO> tournaments) {
        this.tournaments = tournaments;
    }

    public List<ArticleDTO> getTournamentNews() {
        return tournamentNews;
    }

    public void setTournamentNews(List<ArticleDTO> tournamentNews) {
        this.tournamentNews = tournamentNews;
    }
}
