/*
 * Contract for supplying a UserInfo model, plus an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.model.UserInfo;

public interface IUserProfileEditor {

    public UserInfo getUserInfo();

    public Context getContext();
}
