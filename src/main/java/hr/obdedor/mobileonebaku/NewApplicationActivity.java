/*
 * Collects a name, an admin email and a token for a new application. It then starts CreateAppTask
 * with the logged-in user's KID and an optional article id. The name and the article GUID come
 * from intent extras, and the email is prefilled from the current user. The activity acts as the
 * task's IApplicationListener, supplying the context, the loading dialog and setResult. setResult
 * returns the created item or an update flag to the caller and closes the screen.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.tasks.CreateAppTask;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;

public class NewApplicationActivity extends Activity implements IApplicationListener {

	private Button createAppButton;
	private EditText appNameEdit;
	private EditText tokenEdit;
	private EditText adminEmailEdit;
	private String appName;
	private Dialog loadingDialog;
	private UUID articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));

		String guidStr = getIntent().getStringExtra("articleGuid");
		appName = getIntent().getStringExtra("name1");
		// A missing name extra becomes an empty field.
		if (appName == null) {
			appName = "";
		}
		// An absent or empty GUID leaves articleId null; a malformed one makes UUID.fromString
		// throw IllegalArgumentException.
		articleId = (guidStr != null && guidStr.length() > 0) ? UUID.fromString(guidStr) : null;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.create_app);

		setActionBar();

		setControls();
	}

	private void setActionBar() {
		// Shows the action bar's home button as Up; onOptionsItemSelected closes the screen when
		// it is tapped.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	private void setControls() {
		createAppButton = (Button) findViewById(R.id.createAppButton);
		createAppButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createNewApp();
			}
		});

		appNameEdit = (EditText) findViewById(R.id.appNameEdit);
		appNameEdit.setText(appName);
		adminEmailEdit = (EditText) findViewById(R.id.emailEdit);
		if (Utils.getApplication(this).getUser_2() != null && Utils.getApplication(this).getUser_2().getUserInfoDto() != null) {
			String email = Utils.getApplication(this).getUser_2().getUserInfoDto().Email;
			adminEmailEdit.setText(email);
		}
		tokenEdit = (EditText) findViewById(R.id.tokenEdit);

	}

	protected void createNewApp() {

		// Checks run in order: name, admin email, then a logged-in user, and only the first
		// failing check shows its toast; the token may be left empty.
		if (appNameEdit.getText().toString().equals("")) {
			Utils.showToast2(getString(R.string.app_name_required), NewApplicationActivity.this);
		} else if (adminEmailEdit.getText().toString().equals("")) {
			Utils.showToast2(getString(R.string.admin_email_required), NewApplicationActivity.this);
		} else if (Utils.getApplication(this).getUser_2() == null || Utils.getApplication(this).getUser_2().getUserInfoDto() == null) {
			Utils.showToast2(getString(R.string.fail_try_again), NewApplicationActivity.this);
		} else {
			CreateAppTask task = new CreateAppTask(this, Utils.getApplication(this).getUser_2().getUserInfoDto().KID, articleId, appNameEdit.getText().toString(), tokenEdit.getText().toString(),
					adminEmailEdit.getText().toString());
			task.execute();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showProgressBar() {
		// A new cancelable dialog is created on each call; cancelling it, for example with Back,
		// closes the whole activity.
		loadingDialog = new CustomLoadingDialog(this, true);
		loadingDialog.show();
		loadingDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// If we click back, we need to go back
				finish();
			}
		});
	}

	@Override
	public void hideProgressBar() {
		// Does nothing if no dialog was created or it is already hidden; dismiss errors are
		// logged.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					MyLogger.Log(e);
				}
			}
		}
	}

	@Override
	public void setResult(MenuItemsArrayDTO result, int position) {
		if (result != null && result.Error == null) {
			Utils.showToast2(getString(R.string.done), this);
			Intent intent = new Intent();

			// With a returned list, the item at position is sent back with DONE when any item's
			// Text equals the entered name; without a list, the caller only gets UPDATE_REQUIRED.
			if (result != null && result.Result != null) {
				for (MenuItemDTO app : result.Result) {
					if (app.Text.equals(appNameEdit.getText().toString())) {
						intent.putExtra("someData", result.Result.get(position));
						setResult(ResultCodes.DONE, intent);
					}
				}

			}
			else {
				// Ok result without data
				setResult(ResultCodes.UPDATE_REQUIRED);
			}

			finish();
		} else {
			Utils.showToast2(getString(R.string.fail_try_again), this);
		}

	}
}
