/*
 * Drives the quiz screen through SetQuestUnit the way the board does. onclic starts
 * SetQuestionDialog by intent, and open() replays that intent into a Robolectric activity. A quiz
 * is saved as Meta/<book>/<page>.json, holding a "question" array; the book folder is the base
 * name of the book's file and the page number is the file name. Tests either write a quiz through
 * the screen or seed the JSON file directly. They then check the saved file, the answers merged in
 * by getStudentAnswervalue and what getapfjson reads back.
 */
package com.example.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.viewer.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/** A page's quiz: written by the teacher, answered by students, stored as the page's JSON. */
@RunWith(RobolectricTestRunner.class)
public class SetQuestionDialogTest {

	/**
	 * Book file path; its base name, lesson1, is the Meta subfolder that this book's quiz files go
	 * in.
	 */
	private static final String SONG = "/sdcard/mbook/lesson1.pdf";
	/**
	 * A plain Activity that the unit starts the quiz screen from; its settings hold the role and
	 * user set below.
	 */
	private Activity board;
	private SetQuestUnit unit;

	@Before
	public void setUp() {
		board = Robolectric.buildActivity(Activity.class).setup().get();
		Util.putSettingString(board, "com.ixlalor.mbook.xmpp_role", "Teacher");
		Util.putSettingString(board, "com.ixlalor.mbook.xmpp_userid", "alice");
		unit = new SetQuestUnit("127.0.0.1");
		// the open book's Meta folder, which the board makes for its page notes
		new File(SetQuestUnit.getMetaPath() + "/lesson1").mkdirs();
	}

	/** btn_quest on the board: the unit starts the quiz screen; returns it. */
	private SetQuestionDialog open(int page) {
		unit.onclic(board, page, SONG);
		// Robolectric records the started intent instead of launching it; building the screen from
		// that intent gives it the same extras.
		Intent it = shadowOf(board).getNextStartedActivity();
		ActivityController<SetQuestionDialog> c = Robolectric.buildActivity(SetQuestionDialog.class, it);
		return c.setup().get();
	}

	@Test
	public void teacherSavesAChoiceQuizAndTheStudentsAnswersAreStoredWithIt() throws Exception {
		// Page 3 makes the screen save to lesson1/3.json.
		SetQuestionDialog screen = open(3);
		assertEquals("http://127.0.0.1", screen.url); // pictures go to the host the board gave the unit
		// no quiz yet: the type chooser opens; "multiple choice" gives four empty options
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_bt_l).performClick();
		((EditText) screen.findViewById(R.id.question)).setText("2 + 2 = ?");
		LinearLayout options = (LinearLayout) screen.findViewById(R.id.viewlist);
		assertEquals(4, options.getChildCount());
		// Option i gets the text i + 3, so the options read 3, 4, 5 and 6.
		for (int i = 0; i < 4; i++) {
			((EditText) options.getChildAt(i).findViewById(R.id.question)).setText(String.valueOf(i + 3));
		}
		// Marks the second option, text 4, as right; it is saved as right_answer "2", a one-based
		// option number, while content keeps the texts.
		options.getChildAt(1).findViewById(R.id.select).performClick();
		screen.findViewById(R.id.btn_add).performClick();
		// Saving a new quiz closes the screen.
		assertTrue(screen.isFinishing());

		File saved = new File(SetQuestUnit.getMetaPath() + "/lesson1/3.json");
		// Reads the first question of the saved file; the key probrom holds the question text.
		JSONObject q = new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getJSONArray("question").getJSONObject(0);
		assertEquals("2 + 2 = ?", q.getString("probrom"));
		assertEquals("2", q.getString("right_answer"));
		assertEquals("4", q.getJSONArray("content").getString(1));

		// two students answer question 0 over XMPP; bob changes his mind
		unit.getStudentAnswervalue("[0,{\"alice\":1}]", board, 3, SONG);
		// An answer message is a JSON array of the question index and a map from user to chosen
		// option, applied to page 3's stored quiz.
		unit.getStudentAnswervalue("[0,{\"bob\":0}]", board, 3, SONG);
		// bob's second answer replaces his first instead of adding a third entry, as the two-entry
		// check below shows.
		unit.getStudentAnswervalue("[0,{\"bob\":2}]", board, 3, SONG);

		// The page is passed as a string; the list holds one QuestionData per stored question.
		ArrayList<QuestionData> back = unit.getapfjson("3", board, SONG);
		assertEquals(1, back.size());
		assertEquals("2", back.get(0).getAnswer());
		ArrayList<HashMap<String, String>> answers = back.get(0).getStudent();
		assertEquals(2, answers.size());
		assertEquals("1", answers.get(0).get("alice"));
		// Numeric choices come back as strings, and bob's entry holds his latest choice, 2.
		assertEquals("2", answers.get(1).get("bob"));
	}

	@Test
	public void savedQuizOpensForAnsweringAndScoresTheChoice() throws Exception {
		File meta = new File(SetQuestUnit.getMetaPath() + "/lesson1");
		// Seeds a choice quiz (types "0") whose right option is the second, b, with one answer
		// already stored.
		Files.write(new File(meta, "5.json").toPath(), ("{\"question\":[{\"right_answer\":\"2\",\"answer\":\"2\",\"types\":\"0\","
				+ "\"photo\":\"none\",\"probrom\":\"Pick b\",\"content\":[\"a\",\"b\"],\"student\":[{\"bob\":0}]}]}").getBytes());
		SetQuestionDialog screen = open(5);
		// With a quiz already saved, the screen opens for answering and shows the question text,
		// not the type chooser.
		assertEquals("Pick b", ((TextView) screen.findViewById(R.id.question)).getText().toString());
		LinearLayout options = (LinearLayout) screen.findViewById(R.id.viewlist);
		assertEquals("b", ((TextView) options.getChildAt(1).findViewById(R.id.question)).getText().toString());

		// a wrong choice opens the "wrong" dialog, "next" at the end shows 0 of 1 right
		options.getChildAt(0).findViewById(R.id.select).performClick();
		// Option 0 is a, not the second option, so the verdict dialog shows the noqu drawable.
		Dialog verdict = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.noqu, shadowOf(((ImageView) verdict.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		verdict.findViewById(R.id.sure).performClick();
		// The answer button's text now shows the stored right_answer, here 2.
		screen.findViewById(R.id.answer).performClick();
		assertEquals("正确答案:2", ((TextView) screen.findViewById(R.id.answer)).getText().toString());
		// With only one question, next is at the end and opens the score dialog.
		screen.findViewById(R.id.next).performClick();
		TextView score = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
		assertEquals("1道客观题，答对0道客观题，答错1", score.getText().toString());
	}

	@Test
	public void teacherEditsTwoQuestionsInTurnAndBothEditsAreSaved() throws Exception {
		File quiz = new File(SetQuestUnit.getMetaPath() + "/lesson1/7.json");
		// Two open questions (types "1") in page 7's file.
		Files.write(quiz.toPath(), ("{\"question\":[{\"right_answer\":\"none\",\"answer\":\"none\",\"types\":\"1\","
				+ "\"photo\":\"none\",\"probrom\":\"Name a river\"},{\"right_answer\":\"none\",\"answer\":\"none\","
				+ "\"types\":\"1\",\"photo\":\"none\",\"probrom\":\"Name a hill\"}]}").getBytes());
		SetQuestionDialog screen = open(7);
		// editor makes the current question editable; after btn_add saves it the screen stays
		// usable, since next is clicked next.
		screen.findViewById(R.id.editor).performClick();
		((EditText) screen.findViewById(R.id.question)).setText("Name a long river");
		screen.findViewById(R.id.btn_add).performClick();
		// next moves to the second question; the second save must keep the first edit, as the
		// checks below show.
		screen.findViewById(R.id.next).performClick();
		screen.findViewById(R.id.editor).performClick();
		((EditText) screen.findViewById(R.id.question)).setText("Name a high hill");
		screen.findViewById(R.id.btn_add).performClick();

		JSONArray saved = new JSONObject(new String(Files.readAllBytes(quiz.toPath()))).getJSONArray("question");
		assertEquals("Name a long river", saved.getJSONObject(0).getString("probrom"));
		assertEquals("Name a high hill", saved.getJSONObject(1).getString("probrom"));
	}

	@Test
	public void openQuestionIsReadAloudWithPauseAndResume() throws Exception {
		File meta = new File(SetQuestUnit.getMetaPath() + "/lesson1");
		// An open question (types "1") with empty content and student arrays; the read-aloud
		// button is shown for it.
		Files.write(new File(meta, "6.json").toPath(), ("{\"question\":[{\"right_answer\":\"\",\"answer\":\"\",\"types\":\"1\","
				+ "\"photo\":\"none\",\"probrom\":\"Describe your school\",\"content\":[],\"student\":[]}]}").getBytes());
		SetQuestionDialog screen = open(6);
		Button tts = (Button) screen.findViewById(R.id.tts);
		String idle = screen.getString(R.string.Reading_topic);
		String pause = screen.getString(R.string.pause);
		assertEquals(idle, tts.getText().toString());
		assertEquals(View.VISIBLE, tts.getVisibility());

		// read aloud, pause before the speech ends: it stays paused
		tts.performClick();
		// The label switches to the pause text as soon as reading starts.
		assertEquals(pause, tts.getText().toString());
		tts.performClick();
		assertEquals(idle, tts.getText().toString());
		// Runs the work posted to the main looper; after a pause no completion follows, so the
		// label stays idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停播放", ShadowToast.getTextOfLatestToast());
		assertEquals(idle, tts.getText().toString());

		// resume: the speech runs to its end and the button is back to idle
		tts.performClick();
		assertEquals(pause, tts.getText().toString());
		// Idling after the resume lets the reading finish; the completion toast follows and the
		// label returns to idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
		assertEquals(idle, tts.getText().toString());
	}
}
