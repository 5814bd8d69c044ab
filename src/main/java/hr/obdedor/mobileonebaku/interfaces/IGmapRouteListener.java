/*
 * Callback receiving a fetched route object, plus access to an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.RouteDTO;

public interface IGmapRouteListener {

    public void  routeFetched(RouteDTO route);

    public Context getContext();
}
