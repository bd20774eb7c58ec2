/*
 * Robolectric tests of the quiz path against the server started by AppTestSupport.startServer.
 * QuizInProgress is started with a quiz id and name and answered through its option buttons; on
 * finishing it hands off to the CNAQuiz3 summary, whose result then appears in ReportCardActivity
 * and can be mailed or cleared. Other tests cover the rationale step between questions, a quiz
 * with no questions, and deleteRecordByQuizName. The static rationale flag and StaticData counters
 * carry state between activities, so tests set rationale explicitly.
 */
package com.velbevan.maclasses.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cna.database.DataBaseHelper;
import com.dranelia.cna.staticdata.CNADbRecords;
import com.dranelia.cna.staticdata.StaticData;
import com.quavinix.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizFlowTest {

	/**
	 * Builds the quiz from the QuizId and QuizName extras; the condition given to idleUntil is met
	 * once the quiz has either finished or put text in tvQuestion, the two outcomes of loading.
	 */
	private static QuizInProgress startQuiz(String quizId, String quizName) throws Exception {
		AppTestSupport.startServer();
		Intent intent = new Intent().putExtra("QuizId", quizId).putExtra("QuizName", quizName);
		final QuizInProgress quiz = Robolectric.buildActivity(QuizInProgress.class, intent).setup().get();
		AppTestSupport.idleUntil(() -> quiz.isFinishing() || text(quiz, R.id.tvQuestion).length() > 0);
		return quiz;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks whichever of the four buttons carries the given label, so callers name answers rather
	 * than letters; an unknown label fails the test.
	 */
	private static void answer(QuizInProgress quiz, String option) {
		for (int id : new int[] { R.id.btnOptionA, R.id.btnOptionB, R.id.btnOptionC, R.id.btnOptionD }) {
			if (text(quiz, id).equals(option)) {
				quiz.findViewById(id).performClick();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	@Test
	public void quizEndsOnTheSummaryThatIsStoredMailedAndCleared() throws Exception {
		// With the static rationale flag off, each answer moves straight on, so three clicks in a
		// row finish the quiz.
		ProfileActivity.rationale = false;
		DataBaseHelper db = new DataBaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
		// This stored user supplies the name, email and mail recipient that the summary shows.
		db.addUserRecord("Ann", "ann@example.com");
		QuizInProgress quiz = startQuiz("101", "Personal Hygiene * 101");
		answer(quiz, "At least every two hours");
		answer(quiz, "About 105 to 110 F");
		answer(quiz, "Back to front");
		assertTrue(quiz.isFinishing());
		CNAQuiz3 summary = AppTestSupport.follow(quiz, CNAQuiz3.class);
		assertEquals("3", text(summary, R.id.tvTotalQ));
		assertEquals("2", text(summary, R.id.tvPassed));
		assertEquals("1", text(summary, R.id.tvFail));
		// Two passed of three is 66.67 percent, shown as 66, so the value is truncated rather than
		// rounded; the average score is only checked to be digits.
		assertEquals("66", text(summary, R.id.tvPassPct));
		assertTrue(text(summary, R.id.tvAvgScore).matches("\\d+"));
		assertEquals("Personal Hygiene * 101", text(summary, R.id.tvCourse));
		assertEquals("Ann", text(summary, R.id.tvName));
		assertEquals("ann@example.com", text(summary, R.id.tvEmail));

		ReportCardActivity report = Robolectric.buildActivity(ReportCardActivity.class).setup().get();
		ListView list = (ListView) report.findViewById(R.id.lvRecords);
		// The finished quiz left exactly one record, listed as course name, counts and start time.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString()
				.startsWith("Personal Hygiene * 101\nQuestions: 3   Passed: 2\nStart: "));
		report.findViewById(R.id.ivProfile).performClick();
		AppTestSupport.follow(report, ProfileActivity.class);

		summary.findViewById(R.id.ivEmailScore).performClick();
		Intent chooser = shadowOf(summary).getNextStartedActivity();
		// The mail intent travels wrapped in a chooser; its subject adds one to Calendar.MONTH
		// because that field counts months from zero.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "ann@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		Calendar c = Calendar.getInstance();
		assertEquals(" CNA Scores(" + c.get(Calendar.DATE) + " " + (c.get(Calendar.MONTH) + 1) + " "
				+ c.get(Calendar.YEAR) + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The score card is written to external storage; 0xFF followed by 0xD8 is the JPEG
		// start-of-image marker.
		FileInputStream jpeg = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "Score Card.jpg"));
		assertEquals(0xFF, jpeg.read());
		assertEquals(0xD8, jpeg.read());
		jpeg.close();

		summary.findViewById(R.id.ivQuizes).performClick();
		AppTestSupport.follow(summary, MainActivity.class);
		assertEquals(false, StaticData.statusQuizDetails);
		assertTrue(AppTestSupport.pressBack(summary));
		summary.findViewById(R.id.ivClearResult).performClick();
		assertEquals("Quiz Record Cleared Successfully!", ShadowToast.getTextOfLatestToast());
		AppTestSupport.follow(summary, MainActivity.class);
		// Clearing the result removed the record the summary stored.
		assertEquals(0, db.getQuizRecords().size());
	}

	@Test
	public void rationaleShowsBeforeTheNextQuestion() throws Exception {
		ProfileActivity.rationale = true;
		try {
			QuizInProgress quiz = startQuiz("202", "Body Mechanics * 202");
			answer(quiz, "Waist");
			View rationale = quiz.findViewById(R.id.tvRationale);
			// With rationale on, an answer shows the explanation, disables the options and keeps
			// question 1 until Next is clicked.
			assertEquals(View.VISIBLE, rationale.getVisibility());
			assertEquals("Rationale: Bending the knees and hips lets the strong leg muscles do the lifting.",
					text(quiz, R.id.tvRationale));
			assertEquals(false, ((Button) quiz.findViewById(R.id.btnOptionA)).isEnabled());
			assertTrue(text(quiz, R.id.tvQuestion).startsWith("1. "));
			quiz.findViewById(R.id.btnNext).performClick();
			assertTrue(text(quiz, R.id.tvQuestion).startsWith("2. A wide base"));
			assertEquals(View.GONE, rationale.getVisibility());
			// The one answered question is counted, and counted as not passed.
			assertEquals(1, StaticData.questionCount);
			assertEquals(0, StaticData.questionPassCount);
		} finally {
			// Restored in finally because the flag is static and a failed assertion would
			// otherwise leave it on.
			ProfileActivity.rationale = false;
		}
	}

	@Test
	public void aQuizWithoutQuestionsEndsWithAToast() throws Exception {
		QuizInProgress quiz = startQuiz("301", "Talking With Residents * 301");
		assertTrue(quiz.isFinishing());
		assertEquals("No questions found for this quiz", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearResultDeletesOnlyTheNewestResultsQuiz() throws Exception {
		DataBaseHelper db = new DataBaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
		for (String name : new String[] { "A", "B", "A" }) {
			CNADbRecords record = new CNADbRecords();
			record.quizName = name;
			db.addQuizRecord(record);
		}
		// With no argument it drops every record of one quiz: records A, B, A leave only B, so
		// both A records go, not just one.
		db.deleteRecordByQuizName();
		assertEquals(1, db.getQuizRecords().size());
		assertEquals("B", db.getQuizRecords().get(0).quizName);
	}
}
