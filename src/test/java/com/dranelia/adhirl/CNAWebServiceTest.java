/*
 * Checks two pieces under Robolectric. The first is registration through CNAWebService against the
 * server started by AppTestSupport. The second is AdWhirlEventHandler's fallback, which must leave
 * one view in the ad slot with the text "Ad unavailable".
 */
package com.dranelia.adhirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.velbevan.maclasses.main.AppTestSupport;

import java.util.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CNAWebServiceTest {

	@Test
	public void registrationReturnsAnIdOrTheServersMessage() throws Exception {
		AppTestSupport.startServer();
		Dictionary<String, String> first = CNAWebService.doUserRegistration(RuntimeEnvironment.getApplication(),
				"{\"name\":\"Ann\",\"email\":\"registration-test@example.com\"}");
		assertTrue(Integer.parseInt(first.get("id")) > 0);
		assertEquals("Registered successfully", first.get("message"));
		// Registering the same email a second time must come back with id "-1" and the server's
		// refusal message instead of a new id.
		Dictionary<String, String> again = CNAWebService.doUserRegistration(RuntimeEnvironment.getApplication(),
				"{\"name\":\"Ann\",\"email\":\"registration-test@example.com\"}");
		assertEquals("-1", again.get("id"));
		assertEquals("Email already registered", again.get("message"));
	}

	@Test
	public void fallbackShowsTheFailureViewInTheAdSlot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdWhirlLayout slot = new AdWhirlLayout(activity);
		new AdWhirlEventHandler(slot, activity).fallback();
		assertEquals(1, slot.getChildCount());
		// The slot's only child is a group whose first child is the label, so the text is read one
		// level down.
		TextView text = (TextView) ((ViewGroup) slot.getChildAt(0)).getChildAt(0);
		assertEquals("Ad unavailable", text.getText().toString());
	}
}
