/*
 * Starts MainActivity after launching the quiz server, waits until the class list has loaded, then
 * prints the heading and every group title with its child titles indented beneath. It asserts
 * nothing beyond the wait not timing out, so it serves to inspect what the list shows.
 */
package com.quavinix;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velbevan.maclasses.main.AppTestSupport;
import com.velbevan.maclasses.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (its host here) against the stand-in quiz server and prints
 * what the class list shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
		// The list is filled by a background load, so the test waits on the adapter.
		AppTestSupport.idleUntil(() -> list.getExpandableListAdapter() != null);
		System.out.println(((TextView) activity.findViewById(R.id.tvHeading)).getText());
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println("[" + ((TextView) adapter.getGroupView(g, false, null, list)).getText() + "]");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Child rows are layouts, so the title is read from their textView1, while group
				// views are text views already.
				TextView child = (TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.textView1);
				System.out.println("    " + child.getText());
			}
		}
	}
}
