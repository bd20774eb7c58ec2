package com.adwhirl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdWhirl ad mediation slot (an ad service, not rebuilt): it shows the view
 * pushed into it and serves no ads; rotation and rollover do nothing.
 */
public class AdWhirlLayout extends FrameLayout {

	/** Callbacks that the AdWhirl host makes on the app. */
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public final AdWhirlManager adWhirlManager = new AdWhirlManager();

	public AdWhirlLayout(Context context) {
		super(context);
	}

	public void pushSubView(ViewGroup subView) {
		removeAllViews();
		addView(subView);
	}

	public void rotateThreadedDelayed() {
	}

	public void rollover() {
	}
}
