/*
 * Drives the teacher application screens under Robolectric against the test server, reading each
 * SMS code back from the server's data rather than from a phone. bindPhone fills and confirms the
 * phone step and is shared by the main flow and the personal-centre test, while the wrong-code
 * test repeats its first half so it can type a code that differs from the one sent. The main test
 * walks phone binding, the form with a résumé picked through SelectFileActivity, submission, then
 * the server status and the read-only review screen, each stage relying on what the previous one
 * left on the server.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlalor.viewer.SharedFileUtils;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.GetverificationstatusBean;
import com.zenravio.palmtutors.unit.CloudClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;

/** A student binds a phone, sends the teacher application with a résumé, and sees it under review. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTeacherTest extends ScreenTestBase {

	/**
	 * Casts the found view to EditText, so id must name an EditText in the activity's current
	 * layout; any other view type throws ClassCastException. It is package-private and static, so
	 * other tests in this package can call it too.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The phone step: the code sent by SMS binds the phone; waits until the screen closes. */
	private void bindPhone(final Activity verify, String phone) throws Exception {
		type(verify, R.id.phone, phone);
		verify.findViewById(R.id.verification).performClick();
		// The code is read from the server's record for "alice", not from the screen; the send
		// request completes asynchronously, so reading it at once could still give null.
		waitFor(() -> server.getData().lastPhoneCode("alice") != null);
		type(verify, R.id.verificationedit, server.getData().lastPhoneCode("alice"));
		verify.findViewById(R.id.ApplyVerifvum).performClick();
		// The screen closing is the sign that binding succeeded; the wrong-code test checks the
		// opposite, that a bad code leaves it open.
		waitFor(() -> verify.isFinishing());
	}

	@Test
	public void phoneIsBoundApplicationSentAndShownUnderReview() throws Exception {
		// 1. the phone step (status "0"): the code sent by SMS binds the phone
		bindPhone(Robolectric.buildActivity(ApplyVerifyphoneActivity.class).setup().get(), "13900000001");

		// 2. the form, opened with start "1", shows the bound phone
		Intent form = new Intent(app, ApplyTeacherActivity.class).putExtra("start", "1");
		// The start extra "1" opens the editable form; the review below uses "2", which disables
		// the fields and hides submit.
		final Activity apply = Robolectric.buildActivity(ApplyTeacherActivity.class, form).setup().get();
		final EditText phone = (EditText) apply.findViewById(R.id.phone);
		// The phone field is filled from the server after setup, so the test waits for the number
		// bound in step 1 instead of reading it at once.
		waitFor(() -> phone.getText().toString().equals("13900000001"));
		type(apply, R.id.name, "Alice Wong");
		type(apply, R.id.nikename, "Alice");
		type(apply, R.id.birthday, "1995-04-02");
		type(apply, R.id.degree, "BA");
		type(apply, R.id.Teachingage, "3");
		type(apply, R.id.teachingexp, "Private English lessons");

		// the résumé is picked with the file chooser: folder, then file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The chooser browses external storage, set to mounted just above; one .docx and one .png
		// are created so the file-type filter can be checked.
		File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
		docs.mkdirs();
		File cv = new File(docs, "cv.docx");
		cv.createNewFile();
		new File(docs, "photo.png").createNewFile();
		apply.findViewById(R.id.resume).performClick();
		// The same intent is passed back to receiveResult later, so the form matches the chooser's
		// reply to this request.
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		Activity chooser = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
		ListView files = (ListView) chooser.findViewById(R.id.list);
		// Searches by name because the test does not fix the chooser's order; the last entry named
		// Documents wins, and folder stays -1 if there is none.
		int folder = -1;
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (((File) files.getAdapter().getItem(i)).getName().equals("Documents")) {
				folder = i;
			}
		}
		files.performItemClick(null, folder, 0);
		assertEquals(1, files.getAdapter().getCount()); // only .doc/.docx files are offered
		// cv.docx is now the only entry at position 0; choosing it finishes the chooser with
		// RESULT_OK and the file in its result intent.
		files.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Robolectric does not pass results between separately built activities, so the chooser's
		// result is handed to the form by hand.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals(cv.getPath(), ((TextView) apply.findViewById(R.id.resume)).getText().toString());

		// Submitting finishes the form once the upload is accepted; waiting on isFinishing keeps
		// the status query after the upload.
		apply.findViewById(R.id.submit).performClick();
		waitFor(() -> apply.isFinishing());

		// 3. the server now has it under review ("2"); the status page says so and shows the form read-only
		GetverificationstatusBean status = new Gson().fromJson(
				URLDecoder.decode(new CloudClient(app).getVerificationstatus()), GetverificationstatusBean.class);
		// The status reply is URL-decoded before Gson parses it; "2" is the value the status page
		// below is opened with.
		assertEquals("2", status.getStatus());
		// With start "2", an empty Msg and nexttimestr "0", the page shows the under-review texts
		// checked next.
		Intent statusIntent = new Intent(app, ApplyStatusActivity.class).putExtra("start", "2").putExtra("Msg", "")
				.putExtra("nexttimestr", "0");
		Activity statusPage = Robolectric.buildActivity(ApplyStatusActivity.class, statusIntent).setup().get();
		assertEquals("Status: Under review", ((TextView) statusPage.findViewById(R.id.Applyzt)).getText().toString());
		assertEquals("View application", ((TextView) statusPage.findViewById(R.id.Applyxg)).getText().toString());
		statusPage.findViewById(R.id.Applyxg).performClick();
		// The review button reopens ApplyTeacherActivity with start "2", which fills the saved
		// application into disabled fields and hides submit.
		Intent review = shadowOf(statusPage).getNextStartedActivity();
		assertEquals("2", review.getStringExtra("start"));
		Activity readOnly = Robolectric.buildActivity(ApplyTeacherActivity.class, review).setup().get();
		final EditText name = (EditText) readOnly.findViewById(R.id.name);
		waitFor(() -> name.getText().toString().equals("Alice Wong"));
		assertEquals(cv.getPath(), ((TextView) readOnly.findViewById(R.id.resume)).getText().toString());
		assertFalse(name.isEnabled());
		assertEquals(View.GONE, readOnly.findViewById(R.id.submit).getVisibility());
	}

	@Test
	public void theCentreOpensTheFormOnlyOnceThePhoneIsBound() throws Exception {
		SharedFileUtils.setShare(app, "SETTest", "Open Test"); // the settings' test switch shows the entry
		final PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// The centre loads its status asynchronously; while it is "0" no phone is bound, so the
		// entry starts the phone step instead of the form.
		waitFor(() -> centre.start.equals("0"));
		centre.findViewById(R.id.sqls).performClick();
		Intent phoneStep = shadowOf(centre).getNextStartedActivity();
		assertEquals(ApplyVerifyphoneActivity.class.getName(), phoneStep.getComponent().getClassName());
		// A cancelled phone step starts nothing, so the form cannot be reached without binding.
		shadowOf(centre).receiveResult(phoneStep, Activity.RESULT_CANCELED, null); // backed out
		assertNull(shadowOf(centre).getNextStartedActivity());

		// Built from the very intent the centre started, so the result fed back below answers that
		// request.
		Activity verify = Robolectric.buildActivity(ApplyVerifyphoneActivity.class, phoneStep).setup().get();
		bindPhone(verify, "13900000002");
		// Handing over the verify screen's own result code and intent makes the centre go on as
		// after a real binding, starting the form with start "1".
		shadowOf(centre).receiveResult(phoneStep, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		Intent form = shadowOf(centre).getNextStartedActivity();
		assertEquals(ApplyTeacherActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("1", form.getStringExtra("start"));
	}

	@Test
	public void wrongPhoneCodeKeepsTheVerifyScreenOpen() throws Exception {
		final Activity verify = Robolectric.buildActivity(ApplyVerifyphoneActivity.class).setup().get();
		type(verify, R.id.phone, "13900000001");
		verify.findViewById(R.id.verification).performClick();
		waitFor(() -> server.getData().lastPhoneCode("alice") != null);
		// Picks a code sure to differ from the one sent: "111111" if the server sent "000000",
		// otherwise "000000".
		type(verify, R.id.verificationedit, "000000".equals(server.getData().lastPhoneCode("alice")) ? "111111" : "000000");
		verify.findViewById(R.id.ApplyVerifvum).performClick();
		// A wrong code is reported only by a toast, so the test waits for its text; the screen
		// staying open shows the phone was not bound.
		waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());
	}
}
