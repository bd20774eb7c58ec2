/*
 * Loads the quiz named by the QuizId extra on a background task, then steps through its questions
 * one at a time on the main thread. Each answer tap adds to the shared counters in StaticData. It
 * then either shows the rationale with a Next button or moves straight on, depending on
 * ProfileActivity.rationale. After the last question finishQuiz writes a result row through
 * DataBaseHelper and hands the totals to CNAQuiz3. The start time is set only once questions have
 * loaded, so the loading wait is not timed.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cna.database.DataBaseHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.CNADbRecords;
import com.dranelia.cna.staticdata.CNAQuestionsData;
import com.dranelia.cna.staticdata.StaticData;
import com.dranelia.net.webservices.CNAWebServices;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeoutException;

/**
 * Runs one quiz: one question and its four options at a time, then the summary screen.
 */
public class QuizInProgress extends Activity implements View.OnClickListener {

	/**
	 * Filled by GetQuizTask's background step; the main thread reads it from onPostExecute onward.
	 */
	private ArrayList<CNAQuestionsData> arrQuestionsDatas;
	/**
	 * Index into arrQuestionsDatas; it starts at 0 and only grows, and reaching the list size ends
	 * the quiz.
	 */
	private int currentQuestion;
	private Date startTime;
	private TextView tvQuestion, tvRationale;
	/**
	 * Options A to D in order, matched by index to the question's strOptions, so each question
	 * needs at least four options.
	 */
	private Button[] btnOptions;
	private Button btnNext;
	private ProgressDialog pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quiz_in_progress_screen);
		setAdView();

		TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
		tvHeading.setTypeface(StaticData.fontMedium);
		tvHeading.setText(getIntent().getStringExtra("QuizName"));
		tvQuestion = (TextView) findViewById(R.id.tvQuestion);
		tvRationale = (TextView) findViewById(R.id.tvRationale);
		btnOptions = new Button[] { (Button) findViewById(R.id.btnOptionA), (Button) findViewById(R.id.btnOptionB),
				(Button) findViewById(R.id.btnOptionC), (Button) findViewById(R.id.btnOptionD) };
		for (Button option : btnOptions) {
			option.setOnClickListener(this);
		}
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		new GetQuizTask().execute();
	}

	public void setAdView() {
		try {
			AdView adview = (AdView) findViewById(R.id.adViewQP);
			AdRequest re = new AdRequest();
			re.setTesting(false);
			adview.loadAd(re);
		} catch (Exception e) {
			Log.e("Error Adview FratChat", e.toString());
			e.printStackTrace();
		}
	}

	private void showQuestion() {
		CNAQuestionsData question = arrQuestionsDatas.get(currentQuestion);
		tvQuestion.setText((currentQuestion + 1) + ". " + question.strCourseMaterialQuestion);
		for (int i = 0; i < btnOptions.length; i++) {
			btnOptions[i].setText(question.strOptions[i]);
			btnOptions[i].setEnabled(true);
		}
		tvRationale.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Next is handled first; any other click comes from an option button, so v is cast to
		// Button below.
		if (v == btnNext) {
			nextQuestion();
			return;
		}
		CNAQuestionsData question = arrQuestionsDatas.get(currentQuestion);
		StaticData.questionCount++;
		// The tapped button's text is compared with strCorrectAnswer by exact string equality, so
		// the answer must match an option's text character for character.
		if (((Button) v).getText().toString().equals(question.strCorrectAnswer)) {
			StaticData.questionPassCount++;
		}
		// With the rationale setting on, the rationale stays up until Next is pressed.
		if (ProfileActivity.rationale) {
			// Disabling the options stops a second tap from counting the same question again
			// before Next is pressed.
			for (Button option : btnOptions) {
				option.setEnabled(false);
			}
			tvRationale.setText("Rationale: " + question.strRationale);
			tvRationale.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		} else {
			nextQuestion();
		}
	}

	private void nextQuestion() {
		currentQuestion++;
		if (currentQuestion < arrQuestionsDatas.size()) {
			showQuestion();
		} else {
			finishQuiz();
		}
	}

	/** Stores the result and opens the summary with the totals and the time taken as "min:sec". */
	private void finishQuiz() {
		Date endTime = new Date();
		String quizName = getIntent().getStringExtra("QuizName");
		CNADbRecords record = new CNADbRecords();
		record.quizName = quizName;
		record.quizTotalQue = String.valueOf(StaticData.questionCount);
		record.quizTot_Pass = String.valueOf(StaticData.questionPassCount);
		DateFormat format = DateFormat.getDateTimeInstance();
		record.quizStartTime = format.format(startTime);
		record.quizEndTime = format.format(endTime);
		try {
			DataBaseHelper dbHelper = new DataBaseHelper(this);
			dbHelper.addQuizRecord(record);
			dbHelper.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Elapsed milliseconds become whole seconds, split into minutes and remainder; 125 seconds
		// gives "2:5", since the seconds are not zero-padded.
		long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
		Intent intent = new Intent(this, CNAQuiz3.class);
		intent.putExtra("QuizName", quizName);
		intent.putExtra("TQue", String.valueOf(StaticData.questionCount));
		intent.putExtra("Pass", String.valueOf(StaticData.questionPassCount));
		// Fail is total minus passed; for example, 10 answered with 7 correct gives 3.
		intent.putExtra("Fail", String.valueOf(StaticData.questionCount - StaticData.questionPassCount));
		intent.putExtra("Time", (seconds / 60) + ":" + (seconds % 60));
		startActivity(intent);
		// Finishing removes the quiz from the back stack, so Back from the summary does not return
		// to a finished quiz.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The wait dialog belongs to this window: it is closed with the screen, even while the
		// loading goes on, so no dismiss reaches a window that is gone.
		if (pb != null) {
			pb.dismiss();
		}
		super.onDestroy();
	}

	private class GetQuizTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			pb = ProgressDialog.show(QuizInProgress.this, "Wait", "Loading");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Timeouts are only printed and leave arrQuestionsDatas null, which onPostExecute
			// treats the same as an empty quiz.
			try {
				arrQuestionsDatas = CNAWebServices.getQuizDetails(QuizInProgress.this,
						getIntent().getStringExtra("QuizId"));
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pb.dismiss();
			super.onPostExecute(result);
			// Null or empty data ends the screen with a toast, so showQuestion never indexes an
			// empty list.
			if (arrQuestionsDatas == null || arrQuestionsDatas.isEmpty()) {
				Toast.makeText(QuizInProgress.this, "No questions found for this quiz", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			startTime = new Date();
			showQuestion();
		}
	}
}
