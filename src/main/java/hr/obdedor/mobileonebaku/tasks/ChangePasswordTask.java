/*
 * Sends a password change request and, if it succeeds, updates the locally held user. A
 * ProgressDialog with the "sending" text is shown in the constructor and dismissed in
 * onPostExecute. On success, the new password is hashed onto the cached user, the user is set
 * again on the application, and the stored user info in the database is cleared and re-inserted
 * before the listener is told.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.ChangePasswordDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

public class ChangePasswordTask extends MyAsyncTask<Context, Integer, Boolean> {
    private IEditDataListener listener;
    private UserService userService;
    private ChangePasswordDto changePasswordRequest;
    private MyApplication application;
    private TTSQLiteOpenHelper2 db;
    /**
     * The dialog is created and shown in the constructor and dismissed in onPostExecute, so it
     * stays up for the whole request.
     */
    private ProgressDialog mSpinner;

    public ChangePasswordTask(ChangePasswordDto changePasswordRequest, IEditDataListener con) {
        this.listener = con;
        userService = new UserService();
        db = TTSQLiteOpenHelper2.getInstance(listener.getContext());
        this.changePasswordRequest = changePasswordRequest;
        application = Utils.getApplication(listener.getContext());

        if (mSpinner == null || !mSpinner.isShowing()) {
            mSpinner = new ProgressDialog(listener.getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSpinner.setMessage(listener.getContext().getString(R.string.sending));
            mSpinner.show();
        }
    }

    @Override
    protected Boolean doInBackground(Context... con) {
        boolean b = false;


        if (Utils.isConnected(listener.getContext())) {
            // False covers both no connection and a false return from the service.
            b = userService.changePassword(changePasswordRequest, application);
        }
        return b;
    }

    @Override
    protected void onPostExecute(Boolean done) {

        if (mSpinner != null || mSpinner.isShowing()) {
            // Any exception from dismiss, for example when the dialog's window has already gone
            // away, is logged instead of being allowed to stop the result handling.
            try {
                mSpinner.dismiss();
            } catch (Exception e) {
                MyLogger.Log(e);
            }
        }
        // On failure only a toast is shown. changeDone is not called, so the listener only ever
        // hears about success.
        if (!done) {
            Utils.showToast2("Change Password failed!", listener.getContext());
        } else {

            // Keep the cached and stored user in sync with the new password
            MyApplication app = Utils.getApplication(listener.getContext());
            UserInfo user = app.getUser_2();
            // Utils.hashPassword is applied to the new password from the request, so the cached
            // user holds it in the same hashed form.
            user.setPassword(Utils.hashPassword(changePasswordRequest.Password));
            application.setUser(user);
            // The stored record is cleared before the updated user is inserted, so the database
            // reflects the new password.
            db.deleteUserInfo();
            db.insertUserInfo(user);

            listener.changeDone(true);
            MyLogger.Log("Done!");
            Utils.showToast2(listener.getContext().getString(R.string.done), listener.getContext());
        }
    }


}
