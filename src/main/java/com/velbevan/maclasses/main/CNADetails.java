/*
 * Shows the question, answer and rationale for each item of one quiz, chosen by the "QuizId" extra
 * and titled from the "TITLE" extra. onCreate sets up the views and starts GetQuizSummaryTask.
 * That task fetches the summaries through CNAWebServices off the UI thread into arrQuizSummaries,
 * and only then attaches CNADetailsAdapter to the list. The text-size spinner feeds
 * selectedTextSize and onItemSelectedStatus, which the adapter reads when it builds rows; setting
 * the adapter again redraws them. The bottom icons open another screen and finish this one, while
 * the take-quiz button opens QuizInProgress and leaves this screen beneath it.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.CNAQuizSummary;
import com.dranelia.cna.staticdata.StaticData;
import com.dranelia.net.webservices.CNAWebServices;
import com.quavinix.MainActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class CNADetails extends Activity implements View.OnClickListener {

	private Spinner spinner;
	private Button btnTakeCourseQuiz;

	private ArrayList<CNAQuizSummary> arrQuizSummaries;
	private CNADetailsAdapter adapter;
	/**
	 * Read from the intent in onCreate before the task starts; the task sends it to the web
	 * service and the take-quiz button passes it on.
	 */
	String quizID;

	private ListView lvDetails;
	/**
	 * Set by the first spinner callback; from then on getView applies the sizes derived from
	 * selectedTextSize.
	 */
	private boolean onItemSelectedStatus = false;
	/**
	 * Base row size in sp: the spinner position plus 12.
	 */
	private int selectedTextSize;
	private ProgressDialog pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_screen);

		 setAdView();
		lvDetails = (ListView) findViewById(R.id.lvCenter);
		// The field is set here; the local ArrayAdapter declared next shares its name, so later
		// uses of adapter within onCreate mean the spinner's adapter.
		adapter = new CNADetailsAdapter();

		spinner = (Spinner) findViewById(R.id.spTextSize);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.size_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.textblackbgrow);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		findViewById(R.id.btnSize).setOnClickListener(this);

		btnTakeCourseQuiz = (Button) findViewById(R.id.btnTakeCourseQuiz);
		btnTakeCourseQuiz.setTypeface(StaticData.fontBig);
		btnTakeCourseQuiz.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
		tvHeading.setTypeface(StaticData.fontMedium);
		tvHeading.setText("Course : " + getIntent().getStringExtra("TITLE"),
				TextView.BufferType.SPANNABLE);
		// The span starts one past the colon, which the prefix always contains, and runs to the
		// end. For a title of Nutrition the text is "Course : Nutrition" and the colon sits at
		// index 7, so characters from index 8 onward are drawn 1.4 times larger.
		Spannable headingText = (Spannable) tvHeading.getText();
		headingText
				.setSpan(new RelativeSizeSpan(1.4f), tvHeading.getText()
						.toString().indexOf(":") + 1, headingText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		quizID = getIntent().getStringExtra("QuizId");
		// Started only after quizID is read, because doInBackground passes quizID to the web
		// service.
		new GetQuizSummaryTask().execute();
		ImageView btnAbout=(ImageView)findViewById(R.id.ivAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each bottom icon starts its screen and then calls finish(), which removes this
				// screen from the back stack.
				Intent i = new Intent(getApplicationContext(),AboutActivity.class);
				startActivity(i);
				finish();
			}
		});
		ImageView btnClasses=(ImageView)findViewById(R.id.ivClasses);
		btnClasses.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Classes and quizzes both open MainActivity and differ only in the
				// statusQuizDetails flag: true here, false for the quizzes icon.
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				StaticData.statusQuizDetails = true;
				startActivity(i);
				finish();
				
			}
		});
		ImageView btnQuizes=(ImageView)findViewById(R.id.ivQuizes);
		btnQuizes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				StaticData.statusQuizDetails = false;
				startActivity(i);
				finish();
				
			}
		});
		ImageView btnReportCard=(ImageView)findViewById(R.id.ivReportCard);
		btnReportCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ReportCardActivity.class);
				startActivity(i);
				finish();
				
			}
		});
		ImageView btnProfile=(ImageView)findViewById(R.id.ivProfile);
		btnProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),ProfileActivity.class);
				startActivity(i);
				finish();
				
			}
		});
	}

	/**
	 * Any exception while requesting the ad is caught and logged, so onCreate goes on to set up
	 * the list.
	 */
	public void setAdView() {
		try {
			AdView adview = ((AdView) findViewById(R.id.adViewDet));
			AdRequest re = new AdRequest();
			re.setTesting(false);
			adview.loadAd(re);

		} catch (Exception e) {
			Log.e("Error Adview FratChat", e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ACTION_DOWN of keys other than back is not consumed; the hardware Back key goes to the
		// default handling and closes the screen, as the on-screen Back button does.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSize:
			// Opens the spinner's selection as if the spinner itself were tapped.
			spinner.performClick();
			break;
		case R.id.btnTakeCourseQuiz:
			intent = new Intent(this, QuizInProgress.class);
			intent.putExtra("QuizId", quizID);
			intent.putExtra("QuizName", getIntent().getStringExtra("TITLE"));
			// The shared question counter is reset before the quiz starts; this screen is not
			// finished, so Back from the quiz returns here.
			StaticData.questionCount = 0;
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class CNADetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// the list stays null when loading failed
			return arrQuizSummaries == null ? 0 : arrQuizSummaries.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			// A recycled row is reused as is, so typefaces and sizes are set again every time.
			if (convertView == null) {
				row = View.inflate(CNADetails.this, R.layout.details_screen_row,
						null);
			} else {
				row = convertView;
			}
			TextView tvHead1 = (TextView) row.findViewById(R.id.tvPart1);
			TextView tvHead2 = (TextView) row.findViewById(R.id.tvPart2);
			TextView tvHead3 = (TextView) row.findViewById(R.id.tvPart3);
			tvHead1.setTypeface(StaticData.fontSmall);
			tvHead2.setTypeface(StaticData.fontSmall);
			tvHead3.setTypeface(StaticData.fontSmall);
			// Rows are read straight from arrQuizSummaries by position rather than through
			// getItem.
			CNAQuizSummary cnaQuizSummary = arrQuizSummaries.get(position);

			// The rationale line is kept two sp smaller than the other two: with selectedTextSize
			// 14, the sizes are 12, 12 and 10.
			if (onItemSelectedStatus) {
				tvHead1.setTextSize(selectedTextSize - 2);
				tvHead2.setTextSize(selectedTextSize - 2);
				tvHead3.setTextSize(selectedTextSize - 4);
			}
			tvHead1.setText(cnaQuizSummary.question);
			tvHead2.setText(cnaQuizSummary.answer);
			tvHead3.setText("Rationale: "+cnaQuizSummary.rationale);
			return row;
		}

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

	private class GetQuizSummaryTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			pb = ProgressDialog.show(CNADetails.this, "Wait", "Loading");

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Only timeout exceptions are caught; on a timeout arrQuizSummaries keeps its
				// earlier value, null on first load, and the list shows nothing but a toast.
				arrQuizSummaries = CNAWebServices.getQuizDetail(
						CNADetails.this, quizID);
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

			// The adapter is attached only after loading ends, so getView cannot run before
			// arrQuizSummaries has been assigned or left null.
			lvDetails.setAdapter(adapter);
			if (arrQuizSummaries == null) {
				Toast.makeText(CNADetails.this, "Loading failed, please try again", Toast.LENGTH_LONG).show();
			}
		}

	}

	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// the first call comes from the initial selection and is skipped
			if (onItemSelectedStatus) {
				int selectedSpinnerPosition = spinner.getSelectedItemPosition();
				// Position maps to size by adding 12: position 0 gives 12, position 3 gives 15.
				selectedTextSize = selectedSpinnerPosition + 12;
				System.out.println("now size" + selectedTextSize);
				// Setting the same adapter again makes the list rebuild its rows, so getView
				// applies the new size.
				lvDetails.setAdapter(adapter);
			} else {
				onItemSelectedStatus = true;
			}

		}

		/**
		 * Nothing happens when the selection clears; the last size stays in effect.
		 */
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
