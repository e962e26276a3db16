/*
 * Checks the library's web button. It opens the browser with no data, and the browser then falls
 * back to its home page in both the address field and the WebView. Opening the board through
 * btn_select hides the header until the board's close button removes it again.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's "web" button: the browser opens its home page, and the board annotates it. */
@RunWith(RobolectricTestRunner.class)
public class WebAppActivityTest {

	@Test
	public void webButtonOpensTheHomePageAndTheBoardDrawsOverIt() {
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		library.findViewById(R.id.web).performClick();
		Intent it = shadowOf(library).getNextStartedActivity();
		assertEquals(WebAppActivity.class.getName(), it.getComponent().getClassName());
		// The intent carries no data, which is what leads the browser to its home page.
		assertNull(it.getData());

		WebAppActivity web = Robolectric.buildActivity(WebAppActivity.class, it).setup().get();
		// Idling runs the posted load, so the WebView has a last loaded URL.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.home.example", ((EditText) web.findViewById(R.id.EditText1)).getText().toString());
		assertEquals("http://www.home.example",
				shadowOf((WebView) web.findViewById(R.id.webpageview)).getLastLoadedUrl());

		// annotate: the board comes over the page; closing it brings the address bar back
		web.findViewById(R.id.btn_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The board takes over the my_page container while it is open; after closing, that
		// container holds something other than a DrawFragment.
		DrawFragment board = (DrawFragment) web.getSupportFragmentManager().findFragmentById(R.id.my_page);
		assertEquals(View.INVISIBLE, web.findViewById(R.id.web_header).getVisibility());
		board.getView().findViewById(R.id.btn_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!(web.getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment));
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_header).getVisibility());
	}
}
