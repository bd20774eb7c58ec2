/*
 * Drives MainActivity under Robolectric against the server from AppTestSupport. The tests cover
 * the class list grouped by category, a child tap opening a quiz or class details depending on
 * StaticData.statusQuizDetails, and the footer icons opening their screens. They also check that
 * the wait dialog closes with the screen and that an unreachable server leaves an empty list.
 * Loading runs on a background task, so each test idles the main looper until the list adapter
 * appears.
 */
package com.quavinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dranelia.cna.staticdata.StaticData;
import com.velbevan.maclasses.main.AboutActivity;
import com.velbevan.maclasses.main.AppTestSupport;
import com.velbevan.maclasses.main.CNADetails;
import com.velbevan.maclasses.main.ProfileActivity;
import com.velbevan.maclasses.main.QuizInProgress;
import com.velbevan.maclasses.main.R;
import com.velbevan.maclasses.main.ReportCardActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The adapter is set only when loading finishes, so its presence shows the list is ready.
	 */
	private MainActivity start() throws Exception {
		AppTestSupport.startServer();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
		AppTestSupport.idleUntil(() -> list.getExpandableListAdapter() != null);
		return activity;
	}

	private static void clickChild(MainActivity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
		// Builds the child row through the adapter and clicks it directly, relying on the row view
		// itself carrying the click handler.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
	}

	@Test
	public void listsClassesByCategoryAndOpensAQuizOrTheClassDetails() throws Exception {
		// The flag is static and shared across tests, so it is set here first and put back to
		// false at the end.
		StaticData.statusQuizDetails = false;
		MainActivity activity = start();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals("Safety", ((TextView) adapter.getGroupView(1, false, null, list)).getText().toString());
		assertEquals(2, adapter.getChildrenCount(1));
		// Group 1, child 1 reads "Body Mechanics * 202", and its title ends in the same id that
		// the tap sends as QuizId.
		TextView child = (TextView) adapter.getChildView(1, 1, false, null, list).findViewById(R.id.textView1);
		assertEquals("Body Mechanics * 202", child.getText().toString());

		clickChild(activity, 1, 1);
		Intent quiz = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuizInProgress.class.getName(), quiz.getComponent().getClassName());
		assertEquals("202", quiz.getStringExtra("QuizId"));
		assertEquals("Body Mechanics * 202", quiz.getStringExtra("QuizName"));

		// the Classes tab switches mode by restarting the screen
		activity.findViewById(R.id.ivClasses).performClick();
		assertTrue(StaticData.statusQuizDetails);
		assertTrue(activity.isFinishing());
		// The restart is completed by hand: follow starts the MainActivity the old screen asked
		// for, which loads its own list.
		MainActivity classes = AppTestSupport.follow(activity, MainActivity.class);
		AppTestSupport.idleUntil(() -> ((ExpandableListView) classes.findViewById(R.id.expandableListView1))
				.getExpandableListAdapter() != null);
		clickChild(classes, 0, 0);
		Intent details = shadowOf(classes).getNextStartedActivity();
		assertEquals(CNADetails.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("QuizId"));
		assertEquals("Personal Hygiene * 101", details.getStringExtra("TITLE"));
		StaticData.statusQuizDetails = false;
		assertTrue(AppTestSupport.pressBack(classes));
	}

	@Test
	public void closingTheScreenWhileLoadingClosesTheWaitDialog() {
		// the load never ends, as on a slow network
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// Because the executor drops every task, setup leaves the wait dialog open, and destroying
		// the screen must close it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		controller.pause().stop().destroy();
		assertFalse(wait.isShowing());
	}

	@Test
	public void footerTabsOpenTheirScreens() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.ivAbout).performClick();
		AppTestSupport.follow(activity, AboutActivity.class);
		activity.findViewById(R.id.ivReportCard).performClick();
		AppTestSupport.follow(activity, ReportCardActivity.class);
		activity.findViewById(R.id.ivProfile).performClick();
		AppTestSupport.follow(activity, ProfileActivity.class);
	}

	@Test
	public void serverDownLeavesTheListEmpty() throws Exception {
		AppTestSupport.startServer();
		// Reflection swaps the private static baseWork address for a local port with nothing
		// listening; the finally block restores it so later tests reach the server again.
		Field baseWork = Class.forName("com.dranelia.net.webservices.CNAWebServices").getDeclaredField("baseWork");
		baseWork.setAccessible(true);
		Object saved = baseWork.get(null);
		baseWork.set(null, "http://127.0.0.1:1/");
		try {
			MainActivity activity = start();
			ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
			// A failed load still sets an adapter, only with no groups, which is what lets start()
			// return here.
			assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		} finally {
			baseWork.set(null, saved);
		}
	}
}
