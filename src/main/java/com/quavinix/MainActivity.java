/*
 * Shows quiz categories in an expandable list, with each group a category and its children the
 * class names that CNAWebServices.getCategories returns in a background task. onCreate sets up the
 * list and the ad, then starts GetAllClassesTask. That task's onPostExecute builds groupItem and
 * childItem from arrClassesDatas, sets the adapter and wires the header buttons. The static
 * StaticData.statusQuizDetails flag decides whether a child tap opens CNADetails or
 * QuizInProgress; the Classes and Quizzes buttons flip the flag and restart this activity.
 * Grouping only compares each entry with the one before it, so entries of one category must arrive
 * next to each other.
 */
package com.quavinix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranelia.cna.staticdata.CNAClassesData;
import com.dranelia.cna.staticdata.StaticData;
import com.dranelia.net.webservices.CNAWebServices;
import com.velbevan.maclasses.main.AboutActivity;
import com.velbevan.maclasses.main.CNADetails;
import com.velbevan.maclasses.main.ProfileActivity;
import com.velbevan.maclasses.main.QuizInProgress;
import com.velbevan.maclasses.main.R;
import com.velbevan.maclasses.main.ReportCardActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainActivity extends Activity implements OnChildClickListener, OnClickListener, OnScrollListener{
	/**
	 * Group titles, kept in step with childItem, where index n holds the ArrayList<String> of
	 * class names under title n; the adapter is given these same list objects.
	 */
	ArrayList<String> groupItem = new ArrayList<String>();
	ArrayList<Object> childItem = new ArrayList<Object>();
	private ExpandableListView expandableList;
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread;
	 * it stays null if the fetch throws one of the caught exceptions.
	 */
	private ArrayList<CNAClassesData> arrClassesDatas;
	private ImageView btnClasses, btnQuiz;
	private Intent intent;
	/**
	 * Set when a touch scroll or fling starts and cleared on idle, so the snap in
	 * onScrollStateChanged runs only after the user has scrolled.
	 */
	boolean scrolling;
	/**
	 * Shown in onPreExecute, then dismissed in onPostExecute or onDestroy.
	 */
	private ProgressDialog pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classes_expandable_screen);
		expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);
		expandableList.setDividerHeight(2);
		expandableList.setGroupIndicator(null);
		expandableList.setClickable(true);
		expandableList.setChildDivider(getResources().getDrawable(R.color.transparent));
		expandableList.setDivider(getResources().getDrawable(R.color.transparent));
		// setDivider resets the height from the drawable, so this later call is what leaves the
		// divider height at zero; the earlier value of 2 is overwritten.
		expandableList.setDividerHeight(0);
		expandableList.setBackgroundResource(R.drawable.main_bg);
		expandableList.setOnScrollListener(this);
		
		setAdView();
		
		new GetAllClassesTask().execute();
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

	private class GetAllClassesTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up for the whole
			// fetch.
			pb = ProgressDialog.show(MainActivity.this, "Wait", "..........");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Every listed exception is only printed, and null is always returned, so
				// onPostExecute learns of success only by checking arrClassesDatas.
				arrClassesDatas=CNAWebServices.getCategories(MainActivity.this,"none");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed even when loading failed, and the adapter is still set, then
			// with empty lists, and a toast tells of the failure.
			pb.dismiss();
			super.onPostExecute(result);
			
			// The list stays null when loading the categories failed
			if (arrClassesDatas != null) {
				// Both builders append to the field lists without clearing them, so they depend on
				// this task running once per activity instance.
				setGroupData();
				setChildGroupData();
			} else {
				Toast.makeText(MainActivity.this, "Loading failed, please try again", Toast.LENGTH_LONG).show();
			}
			
			
			/**
			 * Setting Up Adapter
			 */
			NewAdapter mNewAdapter = new NewAdapter(groupItem, childItem);
			mNewAdapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), MainActivity.this);
			expandableList.setAdapter(mNewAdapter);
			expandableList.setOnChildClickListener(MainActivity.this);
			TextView tvHeading=(TextView)findViewById(R.id.tvHeading);
			tvHeading.setTypeface(StaticData.fontMedium);
			
			
			// The header buttons get their listeners only once loading ends, so taps during the
			// load do nothing.
			findViewById(R.id.ivAbout).setOnClickListener(MainActivity.this);
			findViewById(R.id.ivReportCard).setOnClickListener(MainActivity.this);
			findViewById(R.id.ivProfile).setOnClickListener(MainActivity.this);
			
			btnQuiz = (ImageView) findViewById(R.id.ivQuizes);
			btnQuiz.setOnClickListener(MainActivity.this);
			btnClasses = (ImageView) findViewById(R.id.ivClasses);
			btnClasses.setOnClickListener(MainActivity.this);
			// Must come after btnQuiz and btnClasses are looked up, because it sets both of their
			// backgrounds.
			setSelector();
		}
	}

	/**
	 * Toggle between Quiz details or ClassesName
	 */
	private void setSelector() {
		// A false flag marks quiz mode, so the Quizzes image is shown as on and Classes keeps its
		// pressable selector; a true flag does the reverse.
		if (!(StaticData.statusQuizDetails)) {
			btnClasses.setBackgroundResource(R.drawable.cna_classes_selector);
			btnQuiz.setBackgroundResource(R.drawable.cna_quizz_on);
		} else {
			btnClasses.setBackgroundResource(R.drawable.can_classes_on);
			btnQuiz.setBackgroundResource(R.drawable.cna_quizzes_selector);
		}
	}

	/**
	 * Set AddView Dynamically
	 */
	public void setAdView() {
		try {
			AdView adview = (AdView) findViewById(R.id.adViewCL);
			AdRequest adRequest = new AdRequest();
			adRequest.setTesting(false);
			adview.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("Error Adview FratChat", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Adds a title whenever an entry's category differs from the previous entry's. For example,
	 * categories A, A, B, A give the groups A, B, A.
	 */
	public void setGroupData() {
		String strLastQuizCat = "";
		String strThisQuizCat = "";
		for (int i = 0; i < arrClassesDatas.size(); i++) {
			strThisQuizCat = arrClassesDatas.get(i).strQuizCat;
			if (!strLastQuizCat.equals(strThisQuizCat)) {
				groupItem.add(strThisQuizCat);
			}
			strLastQuizCat = arrClassesDatas.get(i).strQuizCat;
		}
	}

	/**
	 * Collects class names until the category changes, then closes the current list and starts a
	 * new one. For example, A:x, A:y, B:z goes: i=0 gives [x], i=1 gives [x,y], i=2 pushes [x,y]
	 * and starts [z], and the push after the loop adds [z], giving [[x,y],[z]] to match the groups
	 * [A,B].
	 */
	public void setChildGroupData() {
		ArrayList<String> child = new ArrayList<String>();

		String strLastQuizCat = "";
		String strThisQuizCat = "";
		String strThisClassName = "";
		for (int i = 0; i < arrClassesDatas.size(); i++) {
			strThisClassName = arrClassesDatas.get(i).strClassName;
			strThisQuizCat = arrClassesDatas.get(i).strQuizCat;
			if (strLastQuizCat.equals(strThisQuizCat)) {
				child.add(strThisClassName);
			} else if (i > 0) {
				childItem.add(child);
				child = new ArrayList<String>();
				child.add(strThisClassName);
			} else {
				child.add(strThisClassName);
			}
			strLastQuizCat = arrClassesDatas.get(i).strQuizCat;
		}
		// Closes the last group; with no entries this pushes a single empty list while groupItem
		// stays empty.
		childItem.add(child);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Toast.makeText(this, "Clicked On Child" + childPosition, Toast.LENGTH_SHORT).show();
		System.out.println("hii..");
		// Returning true marks the child click as handled by the list.
		return true;
	}
	
	/**
	 * inner Class for Adapter
	 * 
	 */
	public class NewAdapter extends BaseExpandableListAdapter {
		public ArrayList<String> groupItem;
		public ArrayList<Object> childItem = new ArrayList<Object>();
		public LayoutInflater minflater;
		public ArrayList<String> tempChild;

		/**
		 * Holds the activity's own lists by reference, so the indices it reads are the ones the
		 * builders filled.
		 */
		public NewAdapter(ArrayList<String> grList, ArrayList<Object> childItem) {
			groupItem = grList;
			this.childItem = childItem;
		}

		public void setInflater(LayoutInflater mInflater, Activity act) {
			minflater = mInflater;
		}

		@Override
		public int getGroupCount() {
			return groupItem.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Casts the element at this group index, which relies on childItem having one list per
			// title.
			return ((ArrayList<String>) childItem.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The row views read groupItem and childItem directly rather than through getGroup and
			// getChild.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group rows reuse convertView and are inflated only when there is none; the root of
			// the grouprow layout is cast to CheckedTextView below.
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.grouprow, null);
			}
			((CheckedTextView) convertView).setText(groupItem.get(groupPosition));
			((CheckedTextView) convertView).setTypeface(StaticData.fontBig);
			((CheckedTextView) convertView).setChecked(isExpanded);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView text = null;
			tempChild = (ArrayList<String>) childItem.get(groupPosition);
			// Child rows are always inflated anew, because the layout depends on the position. For
			// example, three children get first, inner and last, while a group with one child gets
			// only the first layout, since position 0 is checked before the last position.
			if (childPosition == 0) {
				convertView = minflater.inflate(R.layout.childrow_first, null);
			} else if (childPosition == tempChild.size() - 1) {
				convertView = minflater.inflate(R.layout.childrow_last, null);
			} else {
				convertView = minflater.inflate(R.layout.childrow_inner, null);
			}

			text = (TextView) convertView.findViewById(R.id.textView1);
			text.setText(tempChild.get(childPosition));
			text.setTypeface(StaticData.fontSmall);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							MainActivity.this,
							((ArrayList<String>) childItem.get(groupPosition)).get(childPosition),
							Toast.LENGTH_SHORT).show();
					String quiznametotal = ((ArrayList<String>) childItem.get(groupPosition)).get(childPosition);
					// Keeps the text after the first " * ". For example, "Name * 42" has the
					// separator at index 4, so substring(7) gives "42". If there is no separator,
					// indexOf returns -1 and the text is cut from index 2.
					String quizidonly = quiznametotal.substring(quiznametotal.indexOf(" * ", 0) + 3);
					// In classes mode the details screen gets the full name as its title; in quiz
					// mode the quiz screen gets it as the quiz name. Both screens receive the
					// extracted id.
					if (StaticData.statusQuizDetails) {
						intent = new Intent(MainActivity.this, CNADetails.class);
						intent.putExtra("TITLE", ((ArrayList<String>) childItem.get(groupPosition)).get(childPosition));
					} else {
						intent = new Intent(MainActivity.this, QuizInProgress.class);
						intent.putExtra("QuizName", quiznametotal);
					}
					// Resets the shared question counter before a quiz or details screen opens.
					StaticData.questionCount=0;
					intent.putExtra("QuizId", quizidonly);
					System.out.println("Child ID is"+arrClassesDatas.get(childPosition).strQuizID);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
			System.out.println("clicked");
			
			// Collapses every other group, so at most one group is open at a time.
			for(int i=0; i<groupItem.size(); i++){
				if(i!=groupPosition){
					expandableList.collapseGroup(i);
					System.out.println("doing this now");
				}
			}
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses other than back are not consumed on ACTION_DOWN; back goes to the default
		// handling, which closes the screen when the key is released.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAbout:
			intent = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.ivClasses:
			// This acts only when the flag actually changes; the restart rebuilds the list and
			// button images under the new flag, and finish drops the old screen from the back
			// stack.
			if (!(StaticData.statusQuizDetails)) {
				StaticData.statusQuizDetails = true;
				intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.ivQuizes:
			// This mirrors the Classes case and switches back to quiz mode the same way.
			if (StaticData.statusQuizDetails) {
				StaticData.statusQuizDetails = false;
				intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.ivProfile:
			intent = new Intent(getApplicationContext(), ProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.ivReportCard:
			intent = new Intent(getApplicationContext(), ReportCardActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
	    case OnScrollListener.SCROLL_STATE_IDLE:
	        if (scrolling) {
	        	// Child 0 is the first row on screen. For example, a row spanning from -30 to 20
	        	// gives top 30 and bottom 20; since 30 is at least 20, the list snaps to the next
	        	// position.
	        	View item = view.getChildAt(0);
	        	//top: how far the first visible item is scrolled off the list
	        	//bottom: how much of the first visible item is still shown
	        	//Snap to the next item if more of the first one is hidden than shown,
	        	//otherwise snap back to the first one
	        	int top = Math.abs(item.getTop());
	        	int bottom = Math.abs(item.getBottom());
	        	if( top >= bottom )
	        		((ExpandableListView)view).setSelectionFromTop(view.getFirstVisiblePosition()+1, 0);
	        	else
	        		((ExpandableListView)view).setSelectionFromTop(view.getFirstVisiblePosition(), 0);
	        }

	        scrolling = false;
	        break;
	    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	    case OnScrollListener.SCROLL_STATE_FLING:
	    	Log.i("TEST", "SCROLLING");
	        scrolling = true;
	        break;
	    }

	}
}
