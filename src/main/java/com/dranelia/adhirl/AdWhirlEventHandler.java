/*
 * Handles an ad-layout callback by inflating a local failure view, pushing it into the ad layout
 * and scheduling a delayed rotation. If any step throws, it falls back to the layout's own
 * rollover. The Context is used only for inflating that view.
 */
package com.dranelia.adhirl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.velbevan.maclasses.main.R;

public class AdWhirlEventHandler implements AdWhirlLayout.AdWhirlInterface {
	private final AdWhirlLayout adView;
	private Context context;
	public AdWhirlEventHandler(AdWhirlLayout adView,Context con) {
		this.adView = adView;
		context=con;
	}

	@Override
	public void adWhirlGeneric() {

	}
	public void fallback(){
		try{
			Log.e("Adwhril eventhaller","could not find view");
			LayoutInflater mInflater = (LayoutInflater)context.
				      getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View errorView=mInflater.inflate(R.layout.adfailureview, null);
			// The cast needs the failure layout's root to be a ViewGroup; otherwise the
			// ClassCastException is caught and rollover runs instead.
			adView.pushSubView((ViewGroup) errorView);
			adView.adWhirlManager.resetRollover();
			adView.rotateThreadedDelayed();


		}
			catch(Exception ex){
				adView.rollover();
			}
	}
}
