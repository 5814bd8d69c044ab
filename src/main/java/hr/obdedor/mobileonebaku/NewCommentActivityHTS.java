/*
 * Lets the user write a plain-text reply to a parent item and upload it. The parent's GUID and
 * text arrive as the intent extras "articleGuid" and "articleText", and the parent text is shown
 * above the input. Publishing shows a progress dialog, builds an ArticleDTO linked to the parent
 * through ParentId, and hands it to UploadArticleTask2. When uploadDone, the INewArticleListener
 * callback, runs, it hides the dialog, returns ResultCodes.DONE to the caller and closes the
 * screen.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.tasks.UploadArticleTask2;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.Date;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;

public class NewCommentActivityHTS extends Activity implements
		INewArticleListener {

	private EditText commentEditText;
	private Button cancelComment;
	private Button publishComment;
	private UUID parentGuid;
	private String parentText;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This sets the process-wide default handler, so every creation of this screen replaces
		// whatever handler was installed before.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.new_comment);

		String articleGuidStr = getIntent().getStringExtra("articleGuid");
		// UUID.fromString throws on a null or malformed string, so the screen cannot start unless
		// the "articleGuid" extra is present and well formed.
		parentGuid = UUID.fromString(articleGuidStr);
		parentText = getIntent().getStringExtra("articleText");

		setControls();
		setActionBar();
	}

	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(getString(R.string.comment));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}

	private void setControls() {
		cancelComment = (Button) findViewById(R.id.cancelCommentButton);
		cancelComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		publishComment = (Button) findViewById(R.id.publishCommentButton);
		publishComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadNewComment();
			}
		});

		commentEditText = (EditText) findViewById(R.id.contentEdit);
		TextView parentTextView = (TextView) findViewById(R.id.parentText);
		// The layout may not contain this view, so it is null-checked before the parent text is
		// shown.
		if (parentTextView != null) {
			parentTextView.setText(parentText);
		}
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so hideArticleProgress can only
	 * dismiss the most recent one.
	 */
	public void showArticleProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Sending...");
		progressDialog.show();
	}

	public void hideArticleProgress() {
		// Any exception thrown by dismiss is logged rather than passed on to the caller.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}

	private void uploadNewComment() {
		showArticleProgress();

		ArticleDTO article = new ArticleDTO();
		// The "" + concatenation turns the selected application's or sub-item's Id into the string
		// form the Code field takes.
		article.Code = "" + Utils.getApplication(this).getSelectedApplicationOrSubItem().Id;
		article.ArticleType = 12;
		article.Id = UUID.randomUUID();
		article.ParentId = parentGuid;
		article.PublishedDate = Utils.getStringFromDateJoda(new Date(
				System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss ZZ");
		article.Title = "";
		article.Subtitle = "";
		article.UserId = Utils.getApplication(this).getUser_2().getUserInfoDto().KID;

		// The text is sent as typed, with no HTML conversion.
		article.Text = commentEditText.getText().toString();

		// The two null arguments mean the reply is uploaded with no image attached.
		UploadArticleTask2 task = new UploadArticleTask2(this, article, null, null);
		task.execute();
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void uploadDone() {
		hideArticleProgress();
		setResult(ResultCodes.DONE);
		finish();
	}
}
