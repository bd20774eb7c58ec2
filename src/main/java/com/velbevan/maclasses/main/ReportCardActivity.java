/*
 * Reads every stored quiz result through DataBaseHelper once in onCreate and shows each one as a
 * multi-line row in a plain list, oldest first. The footer icons open the other screens. The
 * Classes and Quizzes icons both open MainActivity and differ only in the
 * StaticData.statusQuizDetails value they set first.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cna.database.DataBaseHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.CNADbRecords;
import com.dranelia.cna.staticdata.StaticData;
import com.quavinix.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the stored quiz results.
 */
public class ReportCardActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_card_screen);
		setAdView();

		TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
		tvHeading.setTypeface(StaticData.fontMedium);
		findViewById(R.id.ivClasses).setOnClickListener(this);
		findViewById(R.id.ivQuizes).setOnClickListener(this);
		findViewById(R.id.ivProfile).setOnClickListener(this);
		findViewById(R.id.ivAbout).setOnClickListener(this);

		// If the helper constructor throws, rows stays empty and the list shows nothing.
		ArrayList<String> rows = new ArrayList<String>();
		try {
			DataBaseHelper dbHelper = new DataBaseHelper(this);
			for (CNADbRecords record : dbHelper.getQuizRecords()) {
				// Each result becomes four lines: name, question and pass counts, start time, and
				// end time.
				rows.add(record.quizName + "\nQuestions: " + record.quizTotalQue + "   Passed: " + record.quizTot_Pass
						+ "\nStart: " + record.quizStartTime + "\nEnd: " + record.quizEndTime);
			}
			dbHelper.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.lvRecords)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	public void setAdView() {
		try {
			// The ad is requested with testing off; any failure, including a missing AdView, is
			// logged and the screen still loads.
			AdView adview = (AdView) findViewById(R.id.adViewRC);
			AdRequest re = new AdRequest();
			re.setTesting(false);
			adview.loadAd(re);
		} catch (Exception e) {
			Log.e("Error Adview FratChat", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.ivClasses:
			i = new Intent(getApplicationContext(), MainActivity.class);
			// MainActivity reads this flag: true makes a class tap open CNADetails and false makes
			// it open the quiz, as MainActivityTest checks.
			StaticData.statusQuizDetails = true;
			startActivity(i);
			break;
		case R.id.ivQuizes:
			i = new Intent(getApplicationContext(), MainActivity.class);
			StaticData.statusQuizDetails = false;
			startActivity(i);
			break;
		case R.id.ivProfile:
			startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
			break;
		case R.id.ivAbout:
			startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			break;
		default:
			break;
		}
	}
}
