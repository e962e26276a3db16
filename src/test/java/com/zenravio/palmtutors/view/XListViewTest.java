/*
 * Checks that XListView adds a header row before the adapter's items and a footer row after them.
 */
package com.zenravio.palmtutors.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/** The callers map a clicked position to their list with position - 1. */
	@Test
	public void refreshHeaderTakesPositionZeroAndLoadMoreFooterComesLast() {
		Context context = RuntimeEnvironment.getApplication();
		XListView list = new XListView(context, null);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("first", "second")));

		// Two items plus the header and the footer give 4.
		assertEquals(4, list.getCount());
		// The header holds position 0, so item n sits at position n + 1.
		assertEquals("first", list.getItemAtPosition(1));
		assertEquals("second", list.getItemAtPosition(2));
		// Position 3 is the footer, which carries no item.
		assertEquals(null, list.getItemAtPosition(3));
	}
}
