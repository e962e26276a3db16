/*
 * Walks a group file through its life. The settings screen's group entry opens the library on the
 * group folder, and the library's new button opens GroupEditActivity. Saving there writes a .grp
 * JSON file into that folder and uploads it to the local TutorServer, whose list is read through
 * ListGroupFile. Back in the folder, the new file is listed and reopens in the form with its id
 * and members.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlalor.android.audio.ui.utils.uploadfiles.ListGroupFile;
import com.ixlalor.viewers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.TutorServer;

/** Group files: settings' "group" folder, a new .grp saved and uploaded, then opened again for edit. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private TutorServer server;

	@Before
	public void setUp() throws Exception {
		server = TutorServer.start(0);
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(ctx, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "tok-tom");
		Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_userid", "carol");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs one ListGroupFile listing for the preset token and user and returns what its listener
	 * reports. The loop drains the main looper and sleeps 25 ms up to 200 times, about five
	 * seconds, and exactly one report must have arrived.
	 */
	private List<String> listOnServer() throws InterruptedException {
		final List<List<String>> got = new ArrayList<List<String>>();
		ListGroupFile list = new ListGroupFile(ctx, null, "tok-tom", "carol", Util.getWebHost(ctx));
		list.setLoadDataComplete(new ListGroupFile.uploadCompleteListener() {
			public void loadComplete(List<String> fileList) {
				got.add(fileList);
			}
		});
		list.execute();
		for (int i = 0; i < 200 && got.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(1, got.size());
		return got.get(0);
	}

	@Test
	public void newGroupIsSavedUploadedAndOpensAgainForEditing() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The group preference click starts the library on the group folder, whose path arrives in
		// the extra.root extra.
		s.onPreferenceTreeClick(s.getPreferenceScreen(), s.findPreference("group"));
		Intent folder = shadowOf(s).getNextStartedActivity();
		ActivityController<LocalChooserActivity> lc = Robolectric.buildActivity(LocalChooserActivity.class, folder).setup();
		LocalChooserActivity library = lc.get();
		ListView files = library.getListView();
		assertEquals(0, files.getAdapter().getCount());

		library.findViewById(R.id.new_record).performClick();
		Intent edit = shadowOf(library).getNextStartedActivity();
		GroupEditActivity g = Robolectric.buildActivity(GroupEditActivity.class, edit).setup().get();
		((EditText) g.findViewById(R.id.path_input)).setText("math");
		((EditText) g.findViewById(R.id.title_input)).setText("bob\ndora");
		// The form's save button shares the new_record id with the library's button.
		g.findViewById(R.id.new_record).performClick();
		assertTrue(g.isFinishing());
		// The file is named user, underscore, group id, .grp. The JSON lists the owner first, then
		// the typed members in order.
		File grp = new File(folder.getStringExtra("extra.root"), "carol_math.grp");
		assertEquals("{\"id\":\"math\",\"members\":[\"carol\",\"bob\",\"dora\"],\"pin\":\"1234\"}",
				new String(java.nio.file.Files.readAllBytes(grp.toPath())));
		List<String> shared = null;
		// The upload is not finished when the form closes, so the listing is retried up to 40
		// times until the server reports a file.
		for (int i = 0; i < 40 && (shared == null || shared.isEmpty()); i++) {
			shared = listOnServer();
		}
		assertEquals("[carol_math.grp]", String.valueOf(shared));

		// back in the folder: the new file is listed and opens in the form with its members
		shadowOf(library).receiveResult(edit, Activity.RESULT_OK, new Intent());
		assertEquals(1, files.getAdapter().getCount());
		assertEquals(grp, files.getAdapter().getItem(0));
		shadowOf(files).performItemClick(0);
		Intent again = shadowOf(library).getNextStartedActivity();
		// group_name is the file name without its .grp extension.
		assertEquals("carol_math", again.getStringExtra("group_name"));
		GroupEditActivity g2 = Robolectric.buildActivity(GroupEditActivity.class, again).setup().get();
		assertEquals("math", ((EditText) g2.findViewById(R.id.path_input)).getText().toString());
		// Reopened, the form leaves out the owner and ends each remaining member with a newline.
		assertEquals("bob\ndora\n", ((EditText) g2.findViewById(R.id.title_input)).getText().toString());
	}
}
