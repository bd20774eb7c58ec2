/*
 * Robolectric tests of ProfileActivity. One test drives the submit button through its checks, each
 * reported by a toast, then saves a profile, follows the switch to MainActivity and confirms a
 * rebuilt activity shows the saved values. The other toggles the settings panel and the rationale
 * switch and clears the stored user data. Both tests touch static flags that outlive a single
 * activity instance.
 */
package com.velbevan.maclasses.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.cna.database.DataBaseHelper;
import com.dranelia.cna.staticdata.StaticData;
import com.quavinix.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	/**
	 * Fills both fields, clicks submit and returns the text of the most recent toast; if a click
	 * shows no toast, an earlier toast's text comes back instead.
	 */
	private static String submit(ProfileActivity activity, String name, String email) {
		((TextView) activity.findViewById(R.id.etName)).setText(name);
		((TextView) activity.findViewById(R.id.etEmail)).setText(email);
		activity.findViewById(R.id.btnSubmit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void submitChecksInOrderThenSavesAndShowsTheProfile() throws Exception {
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertNotNull(StaticData.fontBig);
		// The checks run in order: an empty name is reported even with a valid email, then an
		// empty email, then a malformed one (here a domain with no dot).
		assertEquals("Enter Name", submit(activity, "", "a@b.com"));
		assertEquals("Enter Email", submit(activity, "Ann", ""));
		assertEquals("Please Enter valid Email Address", submit(activity, "Ann", "ann@nowhere"));
		assertEquals("Ann Saved to your Phone Successfully!", submit(activity, "Ann", "ann@example.com"));
		// A successful save empties the name field.
		assertEquals("", ((TextView) activity.findViewById(R.id.etName)).getText().toString());
		AppTestSupport.follow(activity, MainActivity.class);
		assertTrue(StaticData.statusQuizDetails);
		// A new name with the already stored email is refused, so uniqueness is judged by email,
		// not name.
		assertEquals("Entered Email Already Exist", submit(activity, "Bob", "ann@example.com"));

		// A newly built activity prefills both fields from the stored profile.
		ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Ann", ((TextView) again.findViewById(R.id.etName)).getText().toString());
		assertEquals("ann@example.com", ((TextView) again.findViewById(R.id.etEmail)).getText().toString());
		// The flag is static and was left true by the save above.
		StaticData.statusQuizDetails = false;
		assertTrue(AppTestSupport.pressBack(again));
	}

	@Test
	public void settingsPanelRationaleToggleAndClearData() throws Exception {
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// Each click on tvPS shows or hides the panel and the clear-data button together.
		View panel = activity.findViewById(R.id.RelativeLayout01);
		View clear = activity.findViewById(R.id.btnClearData);
		activity.findViewById(R.id.tvPS).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, clear.getVisibility());
		activity.findViewById(R.id.tvPS).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, clear.getVisibility());

		activity.findViewById(R.id.tbQRationale).performClick();
		assertTrue(ProfileActivity.rationale);
		activity.findViewById(R.id.tbQRationale).performClick();
		assertEquals(false, ProfileActivity.rationale);

		submit(activity, "Ann", "ann@example.com");
		clear.performClick();
		assertEquals("Data Deleted Successfully!", ShadowToast.getTextOfLatestToast());
		// After clearing, getUserInfo gives two empty strings rather than null.
		assertArrayEquals(new String[] { "", "" }, new DataBaseHelper(activity).getUserInfo());
	}
}
