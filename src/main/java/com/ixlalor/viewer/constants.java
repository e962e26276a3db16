package com.ixlalor.viewer;

import android.os.Environment;

import com.ixlalor.viewers.R;

/**
 * Values shared by the screens of the library and the whiteboard.
 */
public interface constants {
	/** The public download folder, without a trailing separator. */
	String DOWNLOAD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

	/** Icon number on the wire -> drawable; 0 = no icon. Same slots as log.Sicon.ICONIDMAP. */
	int[] ICONIDMAP = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0,
		R.drawable.a_e,
		R.drawable.a_f,
		R.drawable.a_g,
		R.drawable.a_k,
		0,
		R.drawable.a_i,
		0,
		R.drawable.smiley_63,
		R.drawable.smiley_64,
		R.drawable.smiley_65,
		R.drawable.smiley_66,
		R.drawable.smiley_68,
		R.drawable.smiley_77,
		R.drawable.smiley_79,
		R.drawable.smiley_80,
		R.drawable.smiley_81,
		R.drawable.smiley_82,
		0, 0, 0, 0,
		R.drawable.smiley_87,
		R.drawable.smiley_88,
		R.drawable.smiley_89,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0,
		R.drawable.emoji_64,
		0,
		R.drawable.emoji_67,
		R.drawable.emoji_68,
		R.drawable.emoji_69,
		R.drawable.emoji_70,
		R.drawable.emoji_71,
		R.drawable.emoji_72,
		R.drawable.emoji_73,
		R.drawable.emoji_74,
		R.drawable.emoji_75,
		0, 0, 0, 0, 0, 0, 0, 0, 0,
		R.drawable.emoji_85,
		R.drawable.emoji_86,
		R.drawable.emoji_87,
		R.drawable.emoji_88,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0,
		R.drawable.star,
		R.drawable.crown,
		R.drawable.usa,
		R.drawable.china
	};

	/**
	 * First-run library: guide, doodle, furelise, dependency, blank, publishdir. Local names are
	 * assets copied into DOWNLOAD; an "http://" entry is a path on the main host.
	 */
	String[] initfilelist = {
		"_guide.pdf",
		"_doodle.pdf",
		"_furelise.pdf",
		"_dependency.pdf",
		"blank.pdf",
		"http:///file/#/download"
	};
}
