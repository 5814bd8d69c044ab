/*
 * Sends edited profile data for the current user to the user service while a progress dialog is
 * shown. On success it updates the in-memory user info and the locally stored copy. The
 * constructor shows the dialog at once. The background step returns the Error from the service
 * answer, or builds one for a missing answer or a missing connection. onPostExecute dismisses the
 * dialog, then either applies the changes and toasts "done" or toasts the failure description.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.BooleanDTO;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.User;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IUserProfileEditor;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

public class UpdateUserProfileTask extends MyAsyncTask<Context, Integer, Error> {

	private IUserProfileEditor listener;
	private UserService userService;
	private User userProfileData;
	private MyApplication application;
	/**
	 * Created and shown in the constructor, and dismissed in onPostExecute.
	 */
	private ProgressDialog mSpinner;
	private TTSQLiteOpenHelper2 db;

	public UpdateUserProfileTask(User userProfileData, IUserProfileEditor con) {
		this.listener = con;
		this.userService = new UserService();
		db = TTSQLiteOpenHelper2.getInstance(listener.getContext());

		this.userProfileData = userProfileData; 

		this.application = Utils.getApplication(listener.getContext());

		// In a new instance mSpinner is still null here, so the dialog is created and shown on
		// every construction.
		if (mSpinner == null || !mSpinner.isShowing()){
			mSpinner = new ProgressDialog(listener.getContext(), ProgressDialog.THEME_HOLO_LIGHT);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage(listener.getContext().getString(R.string.sending));
			mSpinner.show();
		}
	}

	@Override
	protected Error doInBackground(Context... params) {
		if (Utils.isConnected(listener.getContext())) {
			Error result = null;
			// A null return from this method means the service answered and its answer carried no
			// Error. A missing answer becomes an Error with a fixed description.
			BooleanDTO resultObject = userService.UpdateUserProfile(userProfileData, application);

			if (resultObject != null) {
				result = resultObject.Error; 
			} else {
				result = new Error();
				result.Description = "No data received";
			}

			return result;

		} else {
			Error result = new Error();
			result.Description = listener.getContext().getString(R.string.no_connection);
			return result;
		}
	}

	@Override
	protected void onPostExecute(Error result) {
		if (mSpinner != null || mSpinner.isShowing()) {
			try{
				mSpinner.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}

		if(result == null) {
			// The stored user info is deleted first and the updated user inserted afterwards, so
			// the local copy is replaced rather than added to.
			db.deleteUserInfo();

			UserInfo user = listener.getUserInfo();
			UserInfoDTO userDto = user.getUserInfoDto();

			userDto.Email = userProfileData.Email;
			// The profile's FirstName is stored in the Name field of the user info.
			userDto.Name = userProfileData.FirstName;
			userDto.LastName = userProfileData.LastName;
			userDto.Gender = userProfileData.Gender;
			userDto.YearOfBirth = userProfileData.YearOfBirth;

			user.setUserInfoDto(userDto);
			// Replacing the application's user makes the following getUser_2() read return the new
			// email.
			application.setUser(user);

			db.insertUserInfo(user);

			Utils.showToast2(listener.getContext().getString(R.string.done), listener.getContext());	
			MyLogger.Log("     User " + application.getUser_2().getUserInfoDto().Email + " profile updated!");

		} else if (result != null) {
			// The failure toast puts a fixed prefix before the service's description.
			Utils.showToast2("Registration failed. "+ result.Description, listener.getContext());	

		}
	}
}
