/*
 * Shows the quiz passed in the launching Intent one question at a time, with that question's
 * answers in a list. The index qPosition selects the question; the Next and Previous buttons move
 * it, and the answer dialog's Next button also moves it. Each move calls showQuestionData, which
 * builds a new adapter from that question's answers. The answer button takes the user's selections
 * from the adapter and runs CommitQuizAnswerTask with this activity as its IQuizListener.
 * quizAnswerSent receives the outcome: on success it marks the correct answers and shows the
 * result dialog; on failure it shows a retry toast.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.adapters.QuizAnswerListItemAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.quiz.QuizAnswerDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizQuestionDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizUserAnswerDto;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IQuizListener;
import hr.obdedor.mobileonebaku.tasks.CommitQuizAnswerTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

public class QuizActivityHTS extends Activity implements IQuizListener {

	private ListView answerListView;
	private Button answerQuestionButton;
	RelativeLayout	container;

	private TextView questionTextView;
	private Button nextQuestionButton;
	private Button prevQuestionButton;

	private QuizAnswerListItemAdapter quizAnswerAdapter;

	private CustomLoadingDialog loadingDialog;

	private QuizDto quiz;
	/**
	 * Question at qPosition, set by showQuestionData; quizAnswerSent writes its answers back here.
	 */
	private QuizQuestionDto currentQuestion;
	
	/**
	 * Zero-based index into quiz.Questions; it only changes after a size check, so it stays within
	 * the list's bounds.
	 */
	private int qPosition;
	
	protected ArrayList<QuizUserAnswerDto> userAnswers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.quiz_activity);
		// The Intent must carry a QuizDto under "quiz" before setControls runs, because
		// setControls reads quiz.Questions right away.
		this.quiz = (QuizDto)getIntent().getSerializableExtra("quiz");
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setControls();
		setActionBar();
	}

	private void setControls() {
		answerListView = (ListView)findViewById(R.id.answersListview);

		answerQuestionButton = (Button)findViewById(R.id.answerQuestionButton);
		answerQuestionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selections come from the adapter of the question on screen, so each commit
				// sends the answers to one question only.
				userAnswers = quizAnswerAdapter.getUserAnswers();
				CommitQuizAnswerTask task = new CommitQuizAnswerTask(QuizActivityHTS.this, userAnswers);
				task.execute(new Context[] {});
			}
		});

		this.questionTextView = (TextView)findViewById(R.id.questionText);

		this.nextQuestionButton = (Button)findViewById(R.id.nextQuestionButton);
		this.nextQuestionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNextQuestion();
			}
		});
		this.prevQuestionButton = (Button)findViewById(R.id.prevQuestionButton);
		this.prevQuestionButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(qPosition > 0){
					// Moves back only from a position above 0, so the first question is the lower
					// bound.
					if(quiz.Questions != null && quiz.Questions.size() > qPosition - 1){
						qPosition--;
						showQuestionData();
					}
				}				
			}
			
		});
		// With a null or empty list, the no_questions text is shown and the answer button is
		// hidden; the list stays empty, and Next then only shows the "No more questions" toast.
		if (this.quiz.Questions != null && this.quiz.Questions.size() > 0) {
			this.qPosition=0;
			showQuestionData();		
		} else {
			questionTextView.setText(getString(R.string.no_questions));
			answerQuestionButton.setVisibility(View.GONE);
		}
	}
	
	private void showNextQuestion(){
		// With 3 questions, qPosition 1 becomes 2, but at qPosition 2 the check 3 > 3 fails and
		// the toast is shown instead.
		if(this.quiz.Questions != null && this.quiz.Questions.size() > qPosition + 1){
			qPosition++;
			showQuestionData();
		}else{
			Utils.showToast2("No more questions", QuizActivityHTS.this);
		}
	}

	private void showQuestionData() {
		currentQuestion = quiz.Questions.get(qPosition);
		questionTextView.setText(currentQuestion != null ? currentQuestion.Text : getString(R.string.no_questions));
		// A fresh adapter is built for each question, so selections from the previous question are
		// dropped from the list.
		quizAnswerAdapter = new QuizAnswerListItemAdapter(QuizActivityHTS.this, currentQuestion.Answers);
		answerListView.setAdapter(quizAnswerAdapter);
		quizAnswerAdapter.notifyDataSetChanged();
		// Hides the answer button for a question the adapter reports as already answered, e.g.
		// when returning to it with Previous.
		answerQuestionButton.setVisibility(quizAnswerAdapter.isQuestionAnswered() ? View.GONE : View.VISIBLE);
		
	}

	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(getString(R.string.quiz));
	}

	//ActionBar items click
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// activity back-button-pressed listener
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void quizAnswerSelected(QuizAnswerDto answer) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void quizAnswerSent(boolean success) {
		if (success) {
			// Marks the correct answers in the list and returns whether the user's selection was
			// right, which picks the dialog's text and icon.
			boolean isCorrect = quizAnswerAdapter.showCorrectAnswers();
			// Stores the adapter's answers back into the question, so a later showQuestionData for
			// this question builds its adapter from these answers.
			currentQuestion.Answers = quizAnswerAdapter.getAnswers();
			answerQuestionButton.setVisibility(View.GONE);
			openAnswerDialog(isCorrect);
		} else {
			Utils.showToast2("Something went wrong. Please try again...", QuizActivityHTS.this);
		}
	}

	private void openAnswerDialog(boolean isCorrect) {
		AlertDialog.Builder answerDialog = new AlertDialog.Builder(QuizActivityHTS.this);
		answerDialog.setTitle(getString(R.string.answer));
		answerDialog.setMessage(isCorrect ? getString(R.string.correct) : getString(R.string.incorrect));
		answerDialog.setIcon(isCorrect ? R.drawable.ic_action_accept_dark : R.drawable.ic_action_cancel_dark);
		// Not cancelable, so the dialog can only be closed with Next, which always tries to
		// advance to the following question.
		answerDialog.setCancelable(false);
		answerDialog.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				showNextQuestion();
			}
		});
		AlertDialog alert = answerDialog.create();
		alert.show();
	}

	@Override
	public void showProgressDialog() {
		// A new dialog is made on each call; cancelling it closes the whole activity rather than
		// only the dialog.
		this.loadingDialog = new CustomLoadingDialog(this, true);
		loadingDialog.show();
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	public void hideProgressDialog() {
		// Dismissing only a dialog that is showing, and logging any exception, lets this be called
		// even if no dialog was ever made.
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			try {
				this.loadingDialog.dismiss(); 
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}
}
