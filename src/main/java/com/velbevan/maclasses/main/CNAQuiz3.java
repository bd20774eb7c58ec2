/*
 * Shows the results screen after a quiz. It reads the student's name and email from the local
 * database, takes the quiz name, counts and time from the launching Intent, and takes the pass
 * percentage from counters in StaticData. From here the student can clear the quiz record, open
 * other screens, email a snapshot of the score area, or share to Facebook or Twitter. Facebook
 * sharing runs login, a profile request and a wall post as a chain of callbacks. Twitter sharing
 * either posts at once or logs in first and posts from the login listener.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.facebook.facebook.FacebookConnector;
import com.android.facebook.facebook.FacebookConstant;
import com.android.facebook.facebook.SessionEvents;
import com.app.cna.database.DataBaseHelper;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.FbLoginUserInfo;
import com.dranelia.cna.staticdata.StaticData;
import com.dranelia.twitter.cna.TwitterApp;
import com.quavinix.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * This Class is made as a 
 * Summary screen that will come to play as 
 * student gives the quiz successfully
 */
public class CNAQuiz3 extends Activity implements View.OnClickListener  {

	/**
	 * Created in onCreate. If the constructor throws IOException it stays null, and only the stack
	 * trace is printed.
	 */
	private DataBaseHelper dbHelper;
	/**
	 * Holds the Facebook session. The share button checks it, and the login task and wall post
	 * reuse its Facebook object.
	 */
	private FacebookConnector facebookConnector=null;
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Shared by the share button, TwitterLoginTask and mTwLoginDialogListener, so a login started
	 * by one can end in a post from another.
	 */
	private TwitterApp mTwitter;
	
	/**
	 * Created fresh by each FaceBookLoginTask run. Its id is later used as the feed path in
	 * postImageonWall.
	 */
	private FbLoginUserInfo fbLoginUser;

	private RelativeLayout rlScore,rlBottomAd;
	private ImageView btnClearResult;

	/**Called Initially when class comes into play. 
	 * @param savedInstance
	 */
	protected void onCreate(Bundle savedInstance){	
		super.onCreate(savedInstance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.quizzes_summary_screen);
		// Called after setContentView, because setAdView looks up the ad view in that layout.
		setAdView();
		facebookConnector=new FacebookConnector("YOUR_FACEBOOK_APP_ID", this,getApplicationContext(), FacebookConstant.PERMISSIONS);
		mTwitter = new TwitterApp(this, CONSUMER_KEY, CONSUMER_SECRET);
		try {
			dbHelper =new DataBaseHelper(this);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Intent dataIntent = getIntent();
		findViewById(R.id.ivClasses).setOnClickListener(this);
		findViewById(R.id.ivProfile).setOnClickListener(this);
		findViewById(R.id.ivAbout).setOnClickListener(this);
		findViewById(R.id.ivReportCard).setOnClickListener(this);
		findViewById(R.id.ivQuizes).setOnClickListener(this);
		findViewById(R.id.ivEmailScore).setOnClickListener(this);

		TextView tvTotalQ=(TextView)findViewById(R.id.tvTotalQ);
		TextView tvPassed=(TextView)findViewById(R.id.tvPassed);
		TextView tvFail=(TextView)findViewById(R.id.tvFail);
		TextView tvPPrct=(TextView)findViewById(R.id.tvPassPct);
		TextView tvAvgScore=(TextView)findViewById(R.id.tvAvgScore);
		// Element 0 is shown as the name and element 1 as the email.
		String[] uInfo= dbHelper.getUserInfo();

		TextView tvName=(TextView)findViewById(R.id.tvName);
		tvName.setText(uInfo[0]);	
		TextView tvEmail=(TextView)findViewById(R.id.tvEmail);
		tvEmail.setText(uInfo[1]);	
		TextView tvCourseName=(TextView)findViewById(R.id.tvCourse);
		tvCourseName.setText(dataIntent.getStringExtra("QuizName"));

		// With no questions counted, the divisor becomes 1, so the percentage is questionPassCount
		// times 100. Otherwise it is integer division: 7 passed of 9 gives 700 / 9 = 77, truncated
		// rather than rounded.
		if(StaticData.questionCount==0){
			tvPPrct.setText(""+(StaticData.questionPassCount * 100) / (StaticData.questionCount+1));
		}else{
			tvPPrct.setText(""+(StaticData.questionPassCount * 100) / StaticData.questionCount);
		}
		System.out.println("pass"+(StaticData.questionPassCount * 100) / (StaticData.questionCount+1));
		tvTotalQ.setText(dataIntent.getStringExtra("TQue"));
		tvPassed.setText(dataIntent.getStringExtra("Pass"));
		tvFail.setText(dataIntent.getStringExtra("Fail"));

		// The Intent must carry "Time" as "minutes:seconds". A missing value, no colon or a
		// non-number throws here. For example, "2:05" splits into 2 and 5, so 2*60+5 = 125 is
		// shown.
		String timeTotalTaken = dataIntent.getStringExtra("Time"); 
		String[] arrMinSec=timeTotalTaken.split(":");
		int min = Integer.parseInt(arrMinSec[0]);
		int sec = Integer.parseInt(arrMinSec[1]);
		int timeTakenInSec = (min*60) + sec ;
		tvAvgScore.setText(timeTakenInSec+"");
		btnClearResult=(ImageView)findViewById(R.id.ivClearResult);
		btnClearResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The Toast is created with CNAQuiz3.this because a plain this would mean the
				// anonymous listener. After clearing, the app returns to MainActivity and finishes
				// this screen so back does not return to stale results.
				dbHelper.deleteRecordByQuizName();
				Toast.makeText(CNAQuiz3.this, "Quiz Record Cleared Successfully!", 
						Toast.LENGTH_LONG).show();
				Intent intent =new Intent(CNAQuiz3.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.ivFbShare).setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// With a valid session it goes straight to the profile request. Otherwise
				// authorize shows the login dialog, and LoginDialogListener.onComplete starts the
				// same task, so both branches reach postImageonWall.
				if(facebookConnector.getFacebook().isSessionValid()){

					new FaceBookLoginTask().execute();
				}else{

					Toast.makeText(CNAQuiz3.this, "No Session...Trying for Session",
							Toast.LENGTH_LONG).show();	
					facebookConnector.getFacebook().authorize(CNAQuiz3.this,FacebookConstant.PERMISSIONS, new LoginDialogListener());

				}


			}
		});


		findViewById(R.id.ivTwitterShare).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The listener is set before any authorize call, so a login started from
						// here ends in mTwLoginDialogListener, which does the post.
						mTwitter.setListener(mTwLoginDialogListener);
						mTwitter.resetAccessToken();
						if (mTwitter.hasAccessToken()) {

							try {
								mTwitter.updateStatus(String.valueOf(Html.fromHtml(TwitterApp.MESSAGE)));
								postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
							} catch (Exception e) {
								// A failure whose message mentions "duplicate" gets its own toast;
								// any other failure, with or without a message, gets the plain one.
								if (e.getMessage() != null && e.getMessage().contains("duplicate"))
									postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
								else
									postAsToast(FROM.TWITTER_POST, MESSAGE.FAILED);
								e.printStackTrace();
							}
							// The token is reset after both success and failure of the direct
							// post.
							mTwitter.resetAccessToken();
						}else{
							new TwitterLoginTask().execute();
						}
					}

					// Picks the Toast text by source, then by outcome. Outcomes without a case for
					// that source show nothing.
					private void postAsToast(FROM from, MESSAGE message) {
						switch (from) {
						case TWITTER_POST:
							switch (message) {
							case SUCCESS:
								Toast.makeText(CNAQuiz3.this,
										"Posted Successfully",
										Toast.LENGTH_LONG).show();
								break;
							case DUPLICATE:
								Toast.makeText(
										CNAQuiz3.this,
										"Posting Failed because of duplicate message...",
										Toast.LENGTH_LONG).show();
								break;
							case FAILED:
								Toast.makeText(CNAQuiz3.this,
										"Posting Failed", Toast.LENGTH_LONG)
										.show();
								break;

							default:
								break;
							}
							break;
						case TWITTER_LOGIN:
							switch (message) {
							case SUCCESS:
								Toast.makeText(CNAQuiz3.this,
										"Login Successful",
										Toast.LENGTH_LONG).show();
								break;
							case FAILED:
								Toast.makeText(CNAQuiz3.this,
										"Login Failed",
										Toast.LENGTH_LONG).show();
								break;

							default:
								break;
							}
							break;
						}
					}
				});
	}
	/**
	 * Any exception while finding the view or loading the ad is logged and swallowed, so a missing
	 * ad view does not stop onCreate.
	 */
	public void setAdView() {

		try {
			AdView adview=(AdView) findViewById(R.id.adViewQS);
			AdRequest re= new AdRequest();
			re.setTesting(false);
			adview.loadAd(re);
		} catch (Exception e) {
			Log.e("Error Adview FratChat",e.toString());
			e.printStackTrace();
		}

	}



	/**
	 * Fetches the "me" profile off the UI thread, then posts to the wall on the UI thread. The
	 * progress dialog opens in onPreExecute and closes in onPostExecute.
	 */
	private class FaceBookLoginTask extends AsyncTask<String, Integer, String>{
		ProgressDialog progress; 
		JSONObject json =null;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(CNAQuiz3.this, "", "processing....");
			// The holder is created here on the UI thread, before doInBackground writes into it.
			fbLoginUser =new FbLoginUserInfo();

		};

		@Override
		protected String doInBackground(String... params) {
			try {

				// json is assigned before the two getString calls. If "id" or "email" is absent,
				// the JSONException is caught while json is already non-null, so onPostExecute
				// still takes the success branch.
				json =	Util.parseJson(facebookConnector.getFacebook().request("me"));
				fbLoginUser.strFbId=json.getString("id");
				fbLoginUser.strEmailId=json.getString("email");

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FacebookError e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			// json stays null only when the request or parse failed, so this branch decides
			// between posting and the "No Response." message.
			if( json !=null){
				StaticData.isFbLogin=true;
				postImageonWall();
				Toast.makeText(CNAQuiz3.this, "Login Successfully!", Toast.LENGTH_SHORT).show();	
				
			}else{
				Toast.makeText(CNAQuiz3.this, " No Response.",
						Toast.LENGTH_LONG).show();	
			}
			progress.dismiss();

		}


	}

	/**
	 * The Class {@code LoginDialogListener} defines the interaction to perform,
	 * when Facebook Login Dialog appears and closes.
	 */	      
	public final class LoginDialogListener implements Facebook.DialogListener {
		/**
		 * Success records the login with SessionEvents and then reuses FaceBookLoginTask. Errors
		 * only notify SessionEvents, and cancel only shows a Toast.
		 */
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			new FaceBookLoginTask().execute();

		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			Toast.makeText(CNAQuiz3.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Chooses the Toast text in the postAsToast helpers, together with FROM.
	 */
	private enum MESSAGE {
		SUCCESS, DUPLICATE, FAILED, CANCELLED
	}

	private enum FROM {
		TWITTER_POST, TWITTER_LOGIN
	}

	/**
	 * Posts through AsyncFacebookRunner, so the request runs off the UI thread and its outcome
	 * reaches only WallPostRequestListener. It depends on fbLoginUser.strFbId having been filled
	 * by FaceBookLoginTask.
	 */
	public void postImageonWall() {
		Bundle params = new Bundle();   
		String link1  = "https://play.google.com/store/apps/details?id=com.dranelia.egrader.egrader";
		JSONObject media = new JSONObject();
		try {
			media.put("type", "image");
			media.put("src", link1);
			media.put("href", "https://lh4.ggpht.com/bZc1V4WQlHBtss7-ICOyD1HXt0i-7Ugp93OGPWDUETUMaFNqU84LnOUCNfbExFvTBQ=w705");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.putString("message","POst Message on Wall");
		params.putString("caption", "CNA Classes");
		params.putString("name", "CNA Classes");
		params.putString("link", link1);

		AsyncFacebookRunner mAsyncRunner=new AsyncFacebookRunner(facebookConnector.getFacebook());
		// The graph path is "<facebook id>/feed" with method POST, and the params bundle supplies
		// message, caption, name and link.
		mAsyncRunner.request(fbLoginUser.strFbId+"/feed", params,"POST", new WallPostRequestListener(), null);


	}


	/**
	 * Static, so it holds no reference to the Activity. Every callback only prints to standard
	 * output, and none informs the user.
	 */
	private static class WallPostRequestListener implements AsyncFacebookRunner.RequestListener {

		public void onComplete(String response, Object state) {
			System.out.println("posted successfully"+response);
			
		}

		public void onIOException(IOException e, Object state) {
			System.out.println("e.printStackTrace()..IO"+e.getMessage());
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			System.out.println("e.printStackTrace()..FNF"+e.getMessage());
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			System.out.println("e.printStackTrace()..MAL"+e.getMessage());
		}

		public void onFacebookError(FacebookError e, Object state) {
			System.out.println("e.printStackTrace()..FE"+e.getMessage());
		}

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Key presses other than back reach here with ACTION_DOWN and are not consumed; back goes
		// to the default handling, which closes this screen.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK) return false;
		else return super.onKeyDown(keyCode, event);
	}
	/**
	 * The Class {@code TwitterLoginTask} handles the AsyncTask, that
	 * performs login for Twitter application.
	 */
	class TwitterLoginTask extends AsyncTask<String, Integer, String>{
		ProgressDialog progress; 

		/**
		 * Opens a modal progress dialog on the UI thread. onPostExecute dismisses it when
		 * authorize returns.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(CNAQuiz3.this, "", "processing....");

		};

		@Override
		protected String doInBackground(String... params) {
			// The Twitter authorize call needs a Looper on this worker thread; a pooled thread
			// reused by a second run already has one, and prepare may be called only once per
			// thread.
			if (Looper.myLooper() == null)
				Looper.prepare();
			// Completion and errors of this login reach mTwLoginDialogListener, set on mTwitter
			// before this task is started.
			mTwitter.authorize();
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println("fd");

		}
	}

	/** The TwDialogListener of the type TwitterApp.TwDialogListener. */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		public void onComplete(String value) {
			try {
				// Posts TwitterApp.MESSAGE as is, while the direct path posts it after converting
				// with Html.fromHtml. A failure whose message contains "duplicate" gets its own
				// Toast.
				mTwitter.updateStatus(TwitterApp.MESSAGE);
				postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("duplicate"))
					postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
				else
					postAsToast(FROM.TWITTER_POST, MESSAGE.FAILED);
				e.printStackTrace();
			}
			mTwitter.resetAccessToken();
		}

		// A login error shows "Login Failed", logs the value and clears the token, as the
		// completion path does.
		public void onError(String value) {
			postAsToast(FROM.TWITTER_LOGIN, MESSAGE.FAILED);
			Log.e("TWITTER", value);
			mTwitter.resetAccessToken();
		}

		private void postAsToast(FROM from, MESSAGE message) {
			switch (from) {
			case TWITTER_POST:
				switch (message) {
				case SUCCESS:
					Toast.makeText(CNAQuiz3.this, "Posted Successfully", Toast.LENGTH_LONG)
					.show();
					break;
				case DUPLICATE:
					Toast.makeText(CNAQuiz3.this,
							"Posting Failed because of duplicate message...",
							Toast.LENGTH_LONG).show();
					break;
				case FAILED:
					Toast.makeText(CNAQuiz3.this, "Posting Failed", Toast.LENGTH_LONG)
					.show();
					break;

				default:
					break;
				}
				break;
			case TWITTER_LOGIN:
				switch (message) {
				case SUCCESS:
					Toast.makeText(CNAQuiz3.this, "Login Successful", Toast.LENGTH_LONG)
					.show();
					break;
				case FAILED:
					Toast.makeText(CNAQuiz3.this, "Login Failed", Toast.LENGTH_LONG)
					.show();
					break;

				default:
					break;
				}
				break;
			}
		}
	};



	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.ivAbout:
			i = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(i);
			break;
		case R.id.ivClasses:
			i = new Intent(getApplicationContext(), MainActivity.class);
			// ivClasses and ivQuizes open the same MainActivity. The static flag is set before
			// launch so that screen can tell which button was used.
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
			i= new Intent(getApplicationContext(), ReportCardActivity.class);
			startActivity(i);
			break;
		case R.id.ivEmailScore:
			// Runs first because the file it writes is attached below as EXTRA_STREAM.
			ImageFile();
			i = new Intent(android.content.Intent.ACTION_SEND);           	
			String eid = dbHelper.getGraderEmailId();
			String[] recipients = {eid}; 
			i.putExtra(android.content.Intent.EXTRA_EMAIL,	recipients);
			Calendar c = Calendar.getInstance();
			Date date = new Date();
			c.setTime(date);
			// Calendar.MONTH counts from zero, so 1 is added. The result reads "(day month year)",
			// with January as 1.
			String time = "(" + c.get(Calendar.DATE) + " "+ (c.get(Calendar.MONTH)+1) + " " + c.get(Calendar.YEAR) +")";
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, " CNA Scores"+time);
			i.putExtra(android.content.Intent.EXTRA_TEXT, "This is a sample mail..");
			// This has to be the file ImageFile writes under external storage.
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Score Card.jpg")));
			i.setType("text/xml");
			startActivity(Intent.createChooser(i, "Send mail client :"));
			break;

		}

	}
	/**
	 * Renders the rlItems layout to a bitmap, then writes it as "Score Card.jpg" in external
	 * storage, the path the email Intent attaches. Write errors are only printed, so the email
	 * still opens with whatever file exists.
	 */
	private void ImageFile() {
		rlScore = (RelativeLayout)findViewById(R.id.rlItems);
		
		rlScore.setDrawingCacheEnabled(true);

		// The layout is measured with UNSPECIFIED specs before buildDrawingCache, so the cache is
		// drawn from a fresh measurement.
		rlScore.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		rlScore.buildDrawingCache(true);
		// The cache is copied into a new Bitmap before the cache is disabled, since disabling it
		// releases the cached bitmap.
		Bitmap b = Bitmap.createBitmap(rlScore.getDrawingCache());
		rlScore.setDrawingCacheEnabled(false); /*  this disables the cache **/

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG at quality 100 is written to memory first, then to the file in one write.
		b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		try {

			File  fileImage = new File(Environment.getExternalStorageDirectory() + File.separator + "Score Card.jpg");
			// If the file already exists, createNewFile leaves it in place, and the
			// FileOutputStream then truncates and overwrites it.
			fileImage.createNewFile();
			FileOutputStream fo = new FileOutputStream(fileImage);
			fo.write(bytes.toByteArray());
			fo.close();
			System.out.println("Image FILE CREATED");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
