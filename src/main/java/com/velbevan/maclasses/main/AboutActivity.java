/*
 * Serves as a hub screen. It loads a banner ad, sends the CE button and each bottom icon to
 * another activity, and carries the Facebook login and wall-post flow. A completed login dialog
 * reaches LoginDialogListener, which reports success to SessionEvents and starts
 * FaceBookLoginTask. That task shows the progress dialog, fetches the user's graph object off the
 * UI thread and fills fbLoginUser with id and email, then opens WebViewActivity or shows a toast.
 * postImageonWall posts to the feed of fbLoginUser.strFbId, so it depends on that task having
 * filled fbLoginUser first.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.facebook.facebook.FacebookConnector;
import com.android.facebook.facebook.FacebookConstant;
import com.android.facebook.facebook.SessionEvents;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.FbLoginUserInfo;
import com.dranelia.cna.staticdata.StaticData;
import com.quavinix.MainActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlBottomAd;
	private Button btnGetInfo;
	/**
	 * Built in onCreate with the permission list from FacebookConstant; both the login task and
	 * the wall post take their Facebook session from it.
	 */
	private FacebookConnector facebookConnector = null;
	/**
	 * Shown in the login task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog progress;
	/**
	 * Replaced with a new object at the start of every login task and filled from the background
	 * thread; postImageonWall reads strFbId from it.
	 */
	private FbLoginUserInfo fbLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about_screen);
		setAdView();
		facebookConnector = new FacebookConnector("YOUR_FACEBOOK_APP_ID",
				this, getApplicationContext(),
				FacebookConstant.PERMISSIONS);

		findViewById(R.id.ivClasses).setOnClickListener(this);
		findViewById(R.id.ivReportCard).setOnClickListener(this);
		findViewById(R.id.ivQuizes).setOnClickListener(this);
		findViewById(R.id.ivProfile).setOnClickListener(this);

		TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
		tvHeading.setTypeface(StaticData.fontMedium);

		btnGetInfo = (Button) findViewById(R.id.btnCE);
		btnGetInfo.setTypeface(StaticData.fontBig);
		btnGetInfo.setOnClickListener(this);

	}

	/**
	 * Any exception while loading the ad, such as a missing view, is caught and logged, so the
	 * rest of onCreate still runs.
	 */
	public void setAdView() {
		try {
			
			 AdView adview = ((AdView)findViewById(R.id.adViewAB));
			    AdRequest re = new AdRequest();
			    re.setTesting(false);
			    adview.loadAd(re);
		
		} catch (Exception e) {
			Log.e("Error Adview FratChat", e.toString());
			e.printStackTrace();
		}

	}

	/*
	 * Sample facebook wall post
	 */
	public void postImageonWall() {
		final Bundle params = new Bundle();

		String link1 = "https://play.google.com/store/apps/details?id=com.dranelia.egrader.egrader";
		
		JSONObject media = new JSONObject();
		try {
			media.put("type", "image");
			media.put("src", link1);
			media.put("href", "https://lh4.ggpht.com/bZc1V4WQlHBtss7-ICOyD1HXt0i-7Ugp93OGPWDUETUMaFNqU84LnOUCNfbExFvTBQ=w705");
		} catch (JSONException e) {
			e.printStackTrace();

		}

		params.putString("message", "POst Message on Wall");
        params.putString("caption", "CNA Classes");
        params.putString("name", "CNA Classes");
        params.putString("link", link1);
       
		// The request call returns at once; the outcome arrives later through
		// WallPostRequestListener.
		final AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
				facebookConnector.getFacebook());
		// The feed path is built from the id stored by FaceBookLoginTask, so this must run after a
		// login task has completed.
		mAsyncRunner.request(fbLoginUser.strFbId + "/feed", params, "POST",
				new WallPostRequestListener(), null);
	}

	/*
	 * Prints the result of the wall post
	 */
	private static class WallPostRequestListener implements AsyncFacebookRunner.RequestListener {
		/**
		 * Every callback only prints to standard output; being a static nested class, the listener
		 * keeps no reference to the activity and changes no UI.
		 */
		@Override
		public void onComplete(final String response, final Object state) {
			System.out.println("posted successfully" + response);
		}

		@Override
		public void onIOException(final IOException e, final Object state) {
			System.out.println("e.printStackTrace()..IO" + e.getMessage());
		}

		@Override
		public void onFileNotFoundException(final FileNotFoundException e,
				final Object state) {
			System.out.println("e.printStackTrace()..FNF" + e.getMessage());
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {
			System.out.println("e.printStackTrace()..MAL" + e.getMessage());
		}

		@Override
		public void onFacebookError(final FacebookError e, final Object state) {
			System.out.println("e.printStackTrace()..FE" + e.getMessage());
		}



	}

	@Override
	public void onClick(View v) {
		Intent i;
		// No case calls finish(), so this screen stays on the back stack beneath the one it opens.
		switch (v.getId()) {
		
		case R.id.btnCE:
			i = new Intent(getApplicationContext(), WebViewActivityCE.class);
			startActivity(i);
			break;
		// The two MainActivity cases differ only in the StaticData.statusQuizDetails value set
		// before starting: true for the classes icon, false for the quizzes icon.
		case R.id.ivClasses:
			i = new Intent(getApplicationContext(), MainActivity.class);
			StaticData.statusQuizDetails = true;
			startActivity(i);
			break;

		case R.id.ivQuizes:
			i = new Intent(getApplicationContext(), MainActivity.class);
			StaticData.statusQuizDetails = false;
			startActivity(i);
			break;
		case R.id.ivProfile:
			i = new Intent(getApplicationContext(), ProfileActivity.class);
			startActivity(i);
			break;
		case R.id.ivReportCard:
			i = new Intent(getApplicationContext(), ReportCardActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("here..inside...");
		// Key presses other than back arrive as ACTION_DOWN and are not consumed here; Back goes to
		// the superclass, whose default handling closes this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK) {
			System.out.println("here..insides...");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class FaceBookLoginTask extends AsyncTask<String, Integer, String> {

		/**
		 * Stays null unless the graph response was parsed; onPostExecute treats a non-null value
		 * as success.
		 */
		JSONObject json = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(AboutActivity.this, "",
					"processing....");
			// Created on the UI thread before doInBackground runs, so the background writes always
			// have an object to fill.
			fbLoginUser = new FbLoginUserInfo();

		}

		/*
		 * Fetches the user's Facebook id and email.
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				// The request is a blocking network call, which is why it runs in doInBackground.
				json = Util.parseJson(facebookConnector.getFacebook().request(
						"me"));
				// Store the response in fbLoginUser
				fbLoginUser.strFbId = json.getString("id");
				System.out.println("Id :" + json.getString("id"));
				// If the response has no email, the JSONException is thrown here after the id is
				// already stored; json is then non-null, so onPostExecute still opens the web
				// view.
				fbLoginUser.strEmailId = json.getString("email");
				System.out.println("email :" + json.getString("email"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FacebookError e) {

				e.printStackTrace();
			}
			// The returned result is never read; success is signalled through json instead.
			return null;
		}

		/**
		 * Opens WebViewActivity once the user information was received.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Intent intent = new Intent(AboutActivity.this,
						WebViewActivity.class);
				intent.putExtra("social", "fb");
				startActivity(intent);
			} else {
				Toast.makeText(AboutActivity.this, " No Response.",Toast.LENGTH_LONG).show();
			}
			// Dismissed on both branches, after the next screen or the toast has been started.
			progress.dismiss();
		}
	}

	/**
	 * Reponse When click on Facebook Login button.
	 * 
	 */
	public final class LoginDialogListener implements Facebook.DialogListener {

		public void onComplete(Bundle values) {
			// Success is reported to SessionEvents before the profile fetch starts, so listeners
			// hear of the login even if the fetch then fails.
			SessionEvents.onLoginSuccess();
			new FaceBookLoginTask().execute();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		/**
		 * A cancelled dialog only shows a toast; unlike the two error callbacks, it reports
		 * nothing to SessionEvents.
		 */
		public void onCancel() {
			Toast.makeText(AboutActivity.this,"Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
			
		}
	}
}
