package com.ixlalor.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Log;
import android.util.Xml;

/**
 * Reads the page file of a music document, e.g.
 * <pre>
 * &lt;pages&gt;&lt;page name="1" bar="8" meter="4" tempo="96"/&gt;&lt;/pages&gt;
 * </pre>
 * The file is given as a "file://" URL. A page without a tempo (or with 0) gets 60.
 */
public class MusicInfoParser {
	private static final String TAG = "MusicInfoParser";
	private static final int DEFAULT_TEMPO = 60;
	private final String fileUrl;
	private List<MusicPage> pages;

	public MusicInfoParser(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void runParser() {
		pages = null;
		String path = fileUrl.startsWith("file://") ? fileUrl.substring(7) : fileUrl;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			List<MusicPage> list = new ArrayList<MusicPage>();
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG && "page".equals(parser.getName())) {
					int tempo = number(parser, "tempo");
					list.add(new MusicPage(parser.getAttributeValue(null, "name"),
							number(parser, "bar"), number(parser, "meter"),
							tempo != 0 ? tempo : DEFAULT_TEMPO));
				}
			}
			pages = list;
		} catch (IOException | XmlPullParserException e) {
			Log.d(TAG, path + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static int number(XmlPullParser parser, String attr) {
		String v = parser.getAttributeValue(null, attr);
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The pages read, or null when the file is missing or unreadable. */
	public List<MusicPage> getPages() {
		return pages;
	}
}
