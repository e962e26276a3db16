package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.LookHomeworkBean;
import com.zenravio.palmtutors.unit.CloudClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** Job G: a teacher publishes homework for a booking; the student reads it and submits an answer. */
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
		waitFor(() -> publish.isFinishing());

		// alice opens her homework from the home screen (main_bk: mark 1, status 2)
		signIn("alice", "11", "Student");
		Intent mine = new Intent(app, HomeworkListActivity.class).putExtra("mark", "1").putExtra("status", "2");
		final Activity list = Robolectric.buildActivity(HomeworkListActivity.class, mine).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount()
				+ rows.getFooterViewsCount() + 1);
		rows.performItemClick(null, 1, 0); // the list's first row follows its header
		Intent look = shadowOf(list).getNextStartedActivity();
		assertEquals(LookHomeworkActivity.class.getName(), look.getComponent().getClassName());
		String homeworkId = look.getStringExtra("homeworkid");

		final Activity sheet = Robolectric.buildActivity(LookHomeworkActivity.class, look).setup().get();
		final EditText answer = (EditText) sheet.findViewById(R.id.edit);
		waitFor(() -> answer.getText().toString().equals("Write three greetings."));
		assertEquals("Greetings", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
		answer.setText("Hello. Good morning. Nice to meet you.");
		sheet.findViewById(R.id.btn_add).performClick();
		waitFor(() -> sheet.isFinishing());

		LookHomeworkBean stored = new Gson().fromJson(URLDecoder.decode(new CloudClient(app).Gethomeworkinfo(homeworkId)),
				LookHomeworkBean.class);
		assertEquals("Hello. Good morning. Nice to meet you.", stored.getData().getContent());
	}
}
