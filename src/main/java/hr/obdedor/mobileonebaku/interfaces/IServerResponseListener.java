/*
 * Callback receiving a server's boolean response object, plus access to an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.BooleanDTO;

public interface IServerResponseListener {

    public void serverResponse(BooleanDTO response);

    public Context getContext();
}
