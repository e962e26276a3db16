package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlalor.viewers.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library needs no app start-up
public class DBAdapterTest {
	private Context ctx;
	private DBAdapter db;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		db = new DBAdapter(ctx);
	}

	// as RecordActivity.insertFileIntoRepository stores a document
	private long add(String name, String type, String tag, String vol, String path) {
		db.open();
		long row = db.insertRecord("", tag, type, name, "", "Bach", "Johann", "", "", vol, 0, 0,
				null, path, null, 0);
		db.close();
		return row;
	}

	@Test
	public void documentAddedIsListedInTheLibraryGrid() {
		add("Minuet", ctx.getString(R.string.book), ctx.getString(R.string.red), "0",
				"/sdcard/Download/minuet.pdf");

		// LocalChooserActivity.loadContent fills the grid from the open adapter
		db.open();
		GridChooserAdapter grid = new GridChooserAdapter(ctx, null);
		for (DBAdapter.Item i : db.getItemsByName("0")) {
			grid.add(i);
		}
		assertEquals(1, grid.getCount());
		View v = grid.getView(0, null, new FrameLayout(ctx));
		assertEquals("Minuet", ((TextView) v.findViewById(R.id.book_name)).getText().toString());
		assertEquals("Bach, J", ((TextView) v.findViewById(R.id.author_name)).getText().toString());
		DBAdapter.Item item = (DBAdapter.Item) grid.getItem(0);
		assertEquals("/sdcard/Download/minuet.pdf", item.getPath());
	}

	@Test
	public void volumesSortingAndMusicCategory() {
		add("b'song", ctx.getString(R.string.book), ctx.getString(R.string.green), "0", "/d/b.pdf");
		add("a song", ctx.getString(R.string.piano), ctx.getString(R.string.yellow), "0", "/d/a.pdf");
		add("class", ctx.getString(R.string.video), "", "1", "/d/class.liv");
		db.open();
		List<DBAdapter.Item> docs = db.getItemsByName("0");
		assertEquals(2, docs.size());
		assertEquals("a song", docs.get(0).getShopname());
		assertEquals("b'song", docs.get(1).getShopname());
		assertTrue(docs.get(0).isMusicCategory());
		assertEquals(R.drawable.dot_green, docs.get(1).getTagImage());
		assertEquals("b'song", db.getItemsByType("0").get(0).getShopname()); // "Book" < "Piano"
		assertEquals(1, db.getItems("1").size());
		assertEquals(0, db.getItems("1").get(0).getTagImage());
		db.close();
	}

	@Test
	public void recordByPathUpdateAndDeleteAsRecordActivityDoes() {
		long row = add("Old", ctx.getString(R.string.book), "", "0", "/d/x.pdf");

		// edit: the existing row is found by its path and rewritten
		db.open();
		Cursor c = db.getRecord("/d/x.pdf");
		assertEquals(row, c.getInt(0));
		assertTrue(db.updateRecord(row, "", "", ctx.getString(R.string.book), "New", "", "", "",
				"", "", "0", 0, 0, null, "/d/x.pdf", "/d/clip.mp4", 5));
		List<DBAdapter.Item> items = db.getItemsFromCursor(db.getRecord(row), 1E9, 1E9, -1);
		db.close();
		assertEquals("New", items.get(0).getShopname());
		assertEquals("/d/clip.mp4", items.get(0).getLink());
		assertEquals(5, items.get(0).getRank());

		// delete: the count of the path's rows is read after close()
		db.open();
		assertTrue(db.deleteRecord(row));
		c = db.getRecord("/d/x.pdf");
		db.close();
		assertEquals(0, c.getCount());
	}
}
