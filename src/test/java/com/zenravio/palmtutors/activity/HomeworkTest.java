/*
 * Runs the homework round trip through four screens against the test server. tom publishes with
 * the extras a booking would pass; alice then opens the only listed item, types an answer,
 * attaches a file picked in the app's file chooser and submits. The final check reads the homework
 * straight from the cloud client to confirm the answer text and the stored file path.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlalor.viewer.DBAdapter;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.LookHomeworkBean;
import com.zenravio.palmtutors.unit.CloudClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

/** A teacher publishes homework for a booking; the student reads it and submits an answer. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends ScreenTestBase {

	@Test
	public void teacherPublishesStudentReadsAndSubmits() throws Exception {
		signIn("tom", "21", "Teacher");
		// the extras HomeworkActivity sends for "send homework" on a booking
		Intent add = new Intent(app, AddHomeworkActivity.class).putExtra("tid", "21").putExtra("sessionid", "101")
				.putExtra("bookingid", "7").putExtra("recipient", "alice");
		final Activity publish = Robolectric.buildActivity(AddHomeworkActivity.class, add).setup().get();
		((EditText) publish.findViewById(R.id.edtitle)).setText("Greetings");
		((EditText) publish.findViewById(R.id.contented)).setText("Write three greetings.");
		publish.findViewById(R.id.btn_add).performClick();
		// The test takes finishing as the sign that the publish is done before it switches to
		// alice.
		waitFor(() -> publish.isFinishing());

		// alice opens her homework from the home screen (main_bk: mark 1, status 2)
		signIn("alice", "11", "Student");
		Intent mine = new Intent(app, HomeworkListActivity.class).putExtra("mark", "1").putExtra("status", "2");
		final Activity list = Robolectric.buildActivity(HomeworkListActivity.class, mine).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// The adapter's count includes header and footer views, so with one header and one footer
		// a count of 3 means exactly one homework row.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount()
				+ rows.getFooterViewsCount() + 1);
		rows.performItemClick(null, 1, 0); // the list's first row follows its header
		Intent look = shadowOf(list).getNextStartedActivity();
		assertEquals(LookHomeworkActivity.class.getName(), look.getComponent().getClassName());
		// The homework id travels in the intent and is used at the end to read the stored record.
		String homeworkId = look.getStringExtra("homeworkid");

		final Activity sheet = Robolectric.buildActivity(LookHomeworkActivity.class, look).setup().get();
		final EditText answer = (EditText) sheet.findViewById(R.id.edit);
		// The answer field is first filled with the homework content once the load returns.
		waitFor(() -> answer.getText().toString().equals("Write three greetings."));
		assertEquals("Greetings", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
		answer.setText("Hello. Good morning. Nice to meet you.");

		// the file button opens the app's file chooser; the document picked there goes up with the answer
		File pdf = new File(Environment.getExternalStorageDirectory(), "greetings-answer.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4 answer".getBytes());
		DBAdapter db = new DBAdapter(app);
		db.open();
		// Registering the file in the app's document database is what makes it appear in the
		// chooser's grid, at position 0.
		db.insertRecord("", "", app.getString(R.string.book), "My answer", "", "", "", "", "", "0", 0, 0, null,
				pdf.getPath(), null, 0);
		db.close();
		sheet.findViewById(R.id.attachment3).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(AddHomeWorkFileSelectActivity.class.getName(), choose.intent.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(AddHomeWorkFileSelectActivity.class, choose.intent).setup().get();
		GridView docs = (GridView) chooser.findViewById(R.id.grid);
		shadowOf(docs).performItemClick(0);
		// Robolectric does not deliver the result by itself, so the chooser's result code and
		// intent are handed to the sheet as the framework would on return.
		shadowOf(sheet).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		sheet.findViewById(R.id.btn_add).performClick();
		waitFor(() -> sheet.isFinishing());

		LookHomeworkBean stored = new Gson().fromJson(URLDecoder.decode(new CloudClient(app).Gethomeworkinfo(homeworkId)),
				LookHomeworkBean.class);
		assertEquals("Hello. Good morning. Nice to meet you.", stored.getData().getContent());
		// The stored path keeps the file's base name under the homework id but ends in .apf rather
		// than .pdf.
		assertEquals("download/homework/" + homeworkId + "/greetings-answer.apf", stored.getData().getFile().get(0));
	}
}
