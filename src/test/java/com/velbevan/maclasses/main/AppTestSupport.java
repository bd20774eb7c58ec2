package com.velbevan.maclasses.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dranelia.stubserver.QuizServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Helpers for the tests: the stand-in server, waiting on background work, following intents. */
public class AppTestSupport {

	public static void startServer() throws Exception {
		QuizServer.start();
	}

	/** Runs the main looper until done holds, while background tasks finish on their threads. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds with a 20 ms sleep each, so at least 10 s before failing.
		for (int i = 0; i < 500; i++) {
			// Runs work posted to the main thread, such as onPostExecute. Background threads keep
			// running during the sleep.
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after idling, so a condition that is already true still gets one idle pass.
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Presses and releases the back key; true when that closes the screen. */
	public static boolean pressBack(Activity activity) {
		// Both down and up are sent, since Back is acted on when the key is released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return activity.isFinishing();
	}

	/** Checks that from started cls and starts that activity with the same intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Each call takes the next intent from the queue of started activities.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
