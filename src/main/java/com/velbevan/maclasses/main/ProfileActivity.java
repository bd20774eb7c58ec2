/*
 * Shows a profile screen where the user enters a name and email, checks them, stores them through
 * the database helper and then opens the main screen; the same screen also reveals a settings
 * panel, clears stored data and moves to other screens. onCreate binds the views, creates
 * dbHelper, caches the shared typefaces in StaticData and fills the fields from the stored user
 * info. Every registered click then goes to onClick, which switches on the view id. Other screens
 * read state set here through static fields: rationale, and StaticData.statusQuizDetails, which is
 * set before MainActivity starts.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.cna.database.DataBaseHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.StaticData;
import com.quavinix.MainActivity;

import java.io.IOException;

public class ProfileActivity extends Activity implements View.OnClickListener {
	private TextView etName, etEmail;
	private ToggleButton tbRationale;
	/**
	 * Static, so the value outlives this activity instance; it is false until the toggle is
	 * clicked and then mirrors the toggle's checked state.
	 */
	static boolean rationale = false;
	private DataBaseHelper dbHelper;
	private TextView tvPSettings;
	private RelativeLayout rl1, rl2, rlBottomAd;
	private Button btnClrData;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_screen);
		setAdView();
		etName = (TextView) findViewById(R.id.etName);
		etEmail = (TextView) findViewById(R.id.etEmail);
		tbRationale = (ToggleButton) findViewById(R.id.tbQRationale);
		tvPSettings = (TextView) findViewById(R.id.tvPS);
		tvPSettings.setOnClickListener(this);
		rl1 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		// The settings panel and the clear button start hidden; only a click on tvPS shows rl1 and
		// btnClrData.
		rl1.setVisibility(View.GONE);
		rl2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		rl2.setVisibility(View.GONE);
		btnClrData = (Button) findViewById(R.id.btnClearData);
		btnClrData.setVisibility(View.GONE);
		
		// The toggle's checked state is copied into rationale only on click, so a toggle the
		// layout shows as checked leaves rationale unchanged until the user taps it.
		tbRationale.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (tbRationale.isChecked()) {
					rationale = true;
				} else {
					rationale = false;
				}
			}
		});

		try {
			dbHelper = new DataBaseHelper(this);
			System.out.println("Completed");
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		// Each typeface is loaded from assets only while its shared field is still null, so later
		// screens reuse the same objects and skip the asset read.
		if (StaticData.fontBig == null)
		StaticData.fontBig = Typeface.createFromAsset(getAssets(), "HelveticaNeueCE-Bold_0.otf");			
		else
		System.out.println("already Big Init");
		
		if (StaticData.fontMedium == null)
		StaticData.fontMedium = Typeface.createFromAsset(getAssets(), "HelveticaNeueCE-Medium_0.otf");				
		else
		System.out.println("already Medium Init");
		
		if (StaticData.fontSmall == null)
		StaticData.fontSmall = Typeface.createFromAsset(getAssets(), "HelveticaNeueCE-Roman_0.otf");			
		else
		System.out.println("already Small Init");

		findViewById(R.id.btnAbout).setOnClickListener(this);
		findViewById(R.id.btnClasses).setOnClickListener(this);
		findViewById(R.id.btnReportCard).setOnClickListener(this);
		findViewById(R.id.btnQuizes).setOnClickListener(this);

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setTypeface(StaticData.fontBig);
		
		// This finds the same view as btnClrData, so the clear button gets its listener and font
		// here.
		Button btnClearData = (Button) findViewById(R.id.btnClearData);
		btnClearData.setOnClickListener(this);
		btnClearData.setTypeface(StaticData.fontBig);
		

		// The name is read from index 0 and the email from index 1, so the array must hold at
		// least two entries.
		String [] uInfo = dbHelper.getUserInfo();
		
		TextView tvName = (TextView)findViewById(R.id.tvName);
		tvName.setTypeface(StaticData.fontMedium);
		etName.setText(uInfo[0]);
		
		TextView tvEmail = (TextView)findViewById(R.id.tvEmail);
		tvEmail.setTypeface(StaticData.fontMedium);
		etEmail.setText(uInfo[1]);
		
		tvPSettings.setTypeface(StaticData.fontMedium);
		
		TextView tvTimer = (TextView)findViewById(R.id.tvTimer);
		tvTimer.setTypeface(StaticData.fontSmall);
		
		TextView tvQR = (TextView)findViewById(R.id.tvQrON);
		tvQR.setTypeface(StaticData.fontSmall);
		
		TextView tvMedia = (TextView)findViewById(R.id.tvMedia);
		tvMedia.setTypeface(StaticData.fontSmall);
		
		TextView tvHeading = (TextView)findViewById(R.id.tvHeading);
		tvHeading.setTypeface(StaticData.fontSmall);
		
	}
	
	
    /**
     * Builds an IAB-size banner in code rather than from the layout and loads a generic request;
     * onDestroy releases the ad before the superclass teardown.
     */
    public class MyActivity extends Activity {
    	  private AdView adView;

    	  @Override
    	  public void onCreate(Bundle savedInstanceState) {
    	    super.onCreate(savedInstanceState);

    	    // Create the adView.
    	    adView = new AdView(this, AdSize.IAB_BANNER, "adUnitId");
    	    // Initiate a generic request.
    	    AdRequest adRequest = new AdRequest();
    	    // Load the adView with the ad request.
    	    adView.loadAd(adRequest);
    	  }

    	  @Override
    	  public void onDestroy() {
    	    adView.destroy();
    	    super.onDestroy();
    	    
    	  }
    	}

    	
 /**
  * Needs setContentView to have run first, since it looks the ad view up in the inflated layout;
  * any exception is logged and swallowed so the screen still opens without an ad.
  */
 public void setAdView() {
	    try{
	    	// Look up the AdView as a resource and load a request.
	    	AdView adview = (AdView)this.findViewById(R.id.adViewPR);
	    	AdRequest re = new AdRequest();
	    	re.setTesting(false);
	    	adview.loadAd(re); 
	    }catch(Exception e){
	    	Log.e("Error Adview FratChat",e.toString());
	    	e.printStackTrace();    
	    }
	}
    	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			boolean status = true;
			String strName = etName.getText().toString();
			String strEmail = etEmail.getText().toString();
			// The checks run in order: the name is present, the email is present, the email format
			// is valid, and the email is not already stored. The first failure shows one toast and
			// clears status. For example, an empty name shows only "Enter Name", and the email is
			// never examined.
			if (strName != null
					&& !strName.equals("")) {
				if (strEmail != null
						&& !strEmail.equals("")) {
					if (!StaticData.isValidEmail(strEmail)) {
						Toast.makeText(ProfileActivity.this,
								"Please Enter valid Email Address", Toast.LENGTH_SHORT)
								.show();
						status = false;
					} else {
						if (dbHelper.checkEmailIfExist(strEmail)) {
							Toast.makeText(ProfileActivity.this,
									"Entered Email Already Exist",
									Toast.LENGTH_SHORT).show();
							status = false;
						}
					}
				} else {
					Toast.makeText(ProfileActivity.this, "Enter Email",
							Toast.LENGTH_SHORT).show();
					status = false;
				}
			} else {
				Toast.makeText(ProfileActivity.this, "Enter Name",
						Toast.LENGTH_SHORT).show();
				status = false;
			}

			// A save clears both fields and sets statusQuizDetails to true, then opens
			// MainActivity, the same path the Classes button takes.
			if (status) {
				dbHelper.addUserRecord(strName, strEmail);
				Toast.makeText(ProfileActivity.this, strName+" Saved to your Phone Successfully!",
						Toast.LENGTH_SHORT).show();
				etEmail.setText("");
				etName.setText("");
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				StaticData.statusQuizDetails = true;
				startActivity(intent);
			}
			break;
		case R.id.tvPS:
			// rl1 and the clear button are always shown or hidden together, based on rl1's current
			// visibility.
			if (rl1.getVisibility() == View.VISIBLE) {
				rl1.setVisibility(View.GONE);
				btnClrData.setVisibility(View.GONE);
				
			} else {
				rl1.setVisibility(View.VISIBLE);
				btnClrData.setVisibility(View.VISIBLE);
				
			}
			break;
			
		case R.id.btnClearData:
			// Records are deleted at once, with no confirmation step, and the success toast is
			// shown without checking any result.
			dbHelper.deleteRecords();
			Toast.makeText(ProfileActivity.this, "Data Deleted Successfully!",
					Toast.LENGTH_LONG).show();
			break;
		case R.id.btnClasses: {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// The flag must be set before startActivity so MainActivity can read it; Classes sets
			// true and Quizzes sets false.
			StaticData.statusQuizDetails = true;
			startActivity(intent);

			break;
		}
		case R.id.btnQuizes: {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			StaticData.statusQuizDetails = false;
			startActivity(intent);
			break;
		}
		case R.id.btnReportCard: {
			Intent intent = new Intent(getApplicationContext(),
					ReportCardActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnAbout: {
			Intent intent = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(intent);
			break;
		}
		// Clicks on any other view id are ignored.
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key-down events other than back return false, so the activity does not consume them;
		// back goes to the default handling, which closes the screen when the key is released.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
