/*
 * Opens CNADetails for quiz 201 against the quiz server, then checks the loaded rows, resizing
 * through the spinner, the Take Course Quiz button, and both ways back.
 */
package com.velbevan.maclasses.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CNADetailsTest {

	private static TextView part(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void showsQuestionsAnswersAndRationalesResizesThemAndOpensTheQuiz() throws Exception {
		AppTestSupport.startServer();
		Intent intent = new Intent().putExtra("QuizId", "201").putExtra("TITLE", "Infection Control * 201");
		CNADetails activity = Robolectric.buildActivity(CNADetails.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lvCenter);
		// The adapter appears only when the background load ends, so the test waits for it before
		// counting rows.
		AppTestSupport.idleUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Each row holds three parts: the question, the answer, and the rationale with a
		// "Rationale: " prefix.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Used needles go into", part(row, R.id.tvPart1).getText().toString());
		assertEquals("A sharps container", part(row, R.id.tvPart2).getText().toString());
		assertEquals("Rationale: Puncture-proof sharps containers prevent needlestick injuries.",
				part(row, R.id.tvPart3).getText().toString());

		// position 3 is size 15: question and answer at 13, rationale at 11
		Spinner spinner = (Spinner) activity.findViewById(R.id.spTextSize);
		spinner.setSelection(3);
		// Idling once with an always-true check runs the selection callback queued on the main
		// looper before the sizes are read.
		AppTestSupport.idleUntil(() -> true);
		row = list.getAdapter().getView(0, null, list);
		assertEquals(13f, part(row, R.id.tvPart2).getTextSize(), 0.01);
		assertEquals(11f, part(row, R.id.tvPart3).getTextSize(), 0.01);

		activity.findViewById(R.id.btnTakeCourseQuiz).performClick();
		Intent quiz = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuizInProgress.class.getName(), quiz.getComponent().getClassName());
		assertEquals("201", quiz.getStringExtra("QuizId"));
		assertEquals("Infection Control * 201", quiz.getStringExtra("QuizName"));
		// A fresh CNADetails with the same intent is built only to check that the back key closes
		// it; the original is then closed with its Back button.
		assertTrue(AppTestSupport.pressBack(Robolectric.buildActivity(CNADetails.class, intent).setup().get()));
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
