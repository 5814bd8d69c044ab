/*
 * Callbacks receiving a list of match scores, with a flag telling whether it is a new list, plus a
 * Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.MatchScore;

import java.util.List;

public interface IMatchesFetchingListener {

    public Context getContext();

    public void setMatches(List<MatchScore> matches, boolean newList);
}
