/*
 * Serves as the app's home screen and as a reusable picker, chosen by the integer request type in
 * the launching intent. Type 0 lists database items for the current volume in a list or grid, with
 * a bottom bar of shortcuts. The other types browse the file system, a media store query or a JSON
 * list from the intent, and return the chosen path through setResult. onCreate reads the intent
 * extras, initialize builds the adapter and listeners, and loadContent refills that adapter; a
 * launching URI can then route straight into a viewer. itemLaunch maps a path and MIME type to a
 * viewer activity and saves that launch as the "recent" item in preferences.
 */
package com.ixlalor.viewer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.chat.message.LaunchActivity;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.cloud.client.UserInfo;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewers.R;
import com.ixlalor.android.audio.ui.AudioManagerActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * DOWNLOAD and initfilelist are used unqualified but not declared in this class, so they come from
 * an inherited type. Most state is instance fields set once in onCreate from the intent;
 * requestType decides which adapter type the list holds, and every later cast of list items relies
 * on it.
 */
public final class LocalChooserActivity extends ListActivity implements
		constants {

	final static String TAG = LocalChooserActivity.class.getName();

	/**
	 * Evaluated once, when the class loads. It is the default root for browsing when the intent
	 * carries no "extra.root" string.
	 */
	private static final String ROOTFOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static final String PREFKEY_REGISTERED = "com.ixlalor.mbook.registered";
	/**
	 * MAGIC_INFO and MAGIC_VERSION are keys into Settings.System that checkMagic uses to store a
	 * countdown and the version code the countdown was last reset for.
	 */
	private static final String MAGIC_INFO = "com.ixlalor.mbook.magic.info";
	private static final String MAGIC_VERSION = "com.neplus.mbook.magic.version";

	/**
	 * Values of the EXTRA_REQUEST_TYPE extra. The value 0, which is the default when the extra is
	 * absent, has no constant here and selects the database home screen.
	 */
	static final int EXTRA_REQUEST_PHOTO = 1;
	static final int EXTRA_REQUEST_VIDEO = 2;
	static final int EXTRA_REQUEST_MUSIC = 3;
	static final int EXTRA_REQUEST_FOLDER = 4;
	static final int EXTRA_REQUEST_FILE = 5;
	static final int EXTRA_REQUEST_LIST = 6;

	/**
	 * Request codes for startActivityForResult. onActivityResult acts on REQUEST_MENU,
	 * REQUEST_CALENDAR, REQUEST_GETSHARE, REQUEST_RECORD, REQUEST_REGISTRATION and
	 * REQUEST_CODE_GROUP.
	 */
	static final int REQUEST_CODE_PHOTO = 100;
	static final int REQUEST_CODE_FOLDER = 101;
	static final int REQUEST_CODE_VIDEO = 103;
	static final int REQUEST_CODE_LIST = 106;
	static final int REQUEST_CODE_GROUP = 107;
	static final int REQUEST_CALENDAR = 301;
	static final int REQUEST_MENU = 201;
	static final int REQUEST_RECORD = 401;
	static final int REQUEST_REGISTRATION = 501;
	static final int REQUEST_GETSHARE = 601;

	/**
	 * EXTRA_FILE_PATH is the key under which every picker mode returns the chosen path in its
	 * result intent.
	 */
	static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
	static final String EXTRA_REQUEST_TYPE = "EXTRA_REQUEST_TYPE";
	public static final String REQUEST_GRID = "EXTRA_REQUEST_GRID";
	public static final String REQUEST_VOL = "EXTRA_REQUEST_VOL";
	public static final String CURR_GROUP_ID = "current_group";
	
	/**
	 * Both the starting value and the upper cap of the countdown kept by checkMagic.
	 */
	private static final int DEFAULT_MAGIC = 60;

	/**
	 * A single-character volume id, "0" to "7", passed to each DBAdapter query. The value "1" also
	 * makes home rows render as recording names through formatLivFileName. It is set from the
	 * intent, the volume spinner, doQuickWatch and the back button.
	 */
	private String currVolume = "0";

	private Spinner volSpinner;
	private TextView headerSong;
	private TextView headerType;
	private TextView headerTag;

	/**
	 * rootPath is the top of file browsing and currentPath the directory shown now; onBackPressed
	 * climbs only while they differ. currentPath is null in every mode except folder and file.
	 */
	private File rootPath;
	private File currentPath;
	private LinearLayout btnQuickWatch;

	private Vibrator vibrator;
	/**
	 * recordingOn and externalCall come from the launch intent or URI and are copied into viewer
	 * intents. externalCall also makes itemLaunch and itemQuickLaunch finish this activity after
	 * starting the viewer.
	 */
	private boolean recordingOn = false;
	private boolean externalCall = false;
	private boolean noBottomBar = false;
	private boolean external_callhomwork = false;

	/**
	 * DBhandle is non-null only in home mode, where initialize opens it; onCreate uses that to
	 * decide whether to seed the repository. mRetriever exists only in photo and video modes.
	 */
	DBAdapter DBhandle = null;
	MediaRetriever mRetriever = null;
	int requestType = 0;
	String requestFilter = null;
	private boolean useGrid = false;
	private GridChooserAdapter gridAdapter;
	// directories first, then by name
	private Comparator<File> sorter = new Comparator<File>() {
		// Collator.getInstance() uses the default locale, so names sort by locale rules rather
		// than by raw char codes.
		private Collator clt = Collator.getInstance();

		@Override
		public int compare(File lhs, File rhs) {
			// Directories weigh 0 and files 1, so a directory against a file gives -1 and comes
			// first. The collator compares names only when both entries are of the same kind.
			int lw = lhs.isDirectory() ? 0 : 1;
			int rw = rhs.isDirectory() ? 0 : 1;
			if (lw != rw)
				return lw - rw;
			return clt.compare(lhs.getName(), rhs.getName());
		}
	};
	/**
	 * A null filter means no filtering: loadContent then lists every entry. createFileFilter
	 * returns null for an empty pattern.
	 */
	private FileFilter filter;
	/**
	 * Default extension set for folder and file modes when the intent has no "extra.filter".
	 * Entries are lowercase and keep their leading dot, because the filter compares the lowercased
	 * ".ext" of each name with these tokens exactly.
	 */
	private String folder_filter = ".jpg;.png;.pdf;.xps;.cbz;.tif;.html;.txt;.epub;.apf;.liv;.mov;.mp4;.3gp;.grp";
	/**
	 * Chat group id that launch methods add to viewer intents. It is set by a pageshare URI or a
	 * calendar result and cleared by doQuickWatch.
	 */
	private String currGroupID = null;

	/**
	 * Keys for the home list's sort order. loadContent has branches only for name, type and tag,
	 * so any other value would leave the adapter empty.
	 */
	final int SORT_BY_SONG = 0;
	final int SORT_BY_TYPE = 1;
	final int SORT_BY_TAG = 2;
	final int SORT_BY_AUTH = 3;
	final int SORT_BY_VOL = 4;
	private int sortBy = SORT_BY_SONG;
	private boolean launchWhiteboard = false;
	/**
	 * Counts back presses on the home screen; a second consecutive press exits the process.
	 * onResume resets it.
	 */
	private int onBackpressCount = 0;

	/**
	 * While these three targets are null, checkMagic skips its device-matching test.
	 */
	private final String TargetBuildMagic = null;
	private final String TargetModelMagic = null;
	private final String TargetSystemMagic = null;
	private final boolean developmentBuild = false;

	/**
	 * Builds the adapter, click and context-menu listeners for the current requestType, then
	 * starts the first load. It needs setContentView done and requestType, requestFilter and
	 * useGrid already read from the intent, which is why onCreate calls it after both.
	 */
	public void initialize() {
		// Folder and file browsing. The intent's filter wins over the default extension list. The
		// new-record button is shown again and rebound to open GroupEditActivity; this replaces
		// both the listener and the INVISIBLE state that onCreate set earlier.
		if (requestType == EXTRA_REQUEST_FOLDER
				|| requestType == EXTRA_REQUEST_FILE) {
			if (requestFilter != null)
				filter = createFileFilter(requestFilter);
			else
				filter = createFileFilter(folder_filter);

			((TextView) findViewById(R.id.txt_poi))
					.setText(R.string.pick_item);
			((TextView) findViewById(R.id.txt_sub)).setVisibility(View.GONE);
			findViewById(R.id.header).setVisibility(View.GONE);
			Button btnNew = (Button) findViewById(R.id.new_record);
			btnNew.setVisibility(View.VISIBLE);
			btnNew.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vibrator.vibrate(100);
					Intent it = new Intent(getApplicationContext(), GroupEditActivity.class);
	  		    	startActivityForResult(it, REQUEST_CODE_GROUP);
				}
			});

			ArrayAdapter<File> adapter = new ArrayAdapter<File>(this,
					R.id.txt_title) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Reuses a recycled row when the list offers one; otherwise it inflates
					// file_item, whose child views are then filled for this position.
					View v = convertView;
					if (v == null) {
						LayoutInflater vi = getLayoutInflater();
						v = vi.inflate(R.layout.file_item, parent, false);
					}
					File f = getItem(position);

					// Picks the icon: folder for directories, group for names with ".grp" after
					// the first character (for example "math.grp" has it at index 4), and a page
					// icon for everything else.
					if (f.isDirectory()) {
						((ImageView) v.findViewById(R.id.img_icon))
								.setImageResource(R.drawable.folder_small);
					} else if (f.getName().indexOf(".grp") > 0) {
						((ImageView) v.findViewById(R.id.img_icon))
								.setImageResource(R.drawable.group);
					} else {
						((ImageView) v.findViewById(R.id.img_icon))
								.setImageResource(R.drawable.full_page);
					}
					((TextView) v.findViewById(R.id.txt_title)).setText(f.getName());
					((TextView) v.findViewById(R.id.txt_file))
							.setVisibility(View.INVISIBLE);
					((ImageView) v.findViewById(R.id.img_tag))
							.setVisibility(View.INVISIBLE);
					return v;
				}
			};

			setListAdapter(adapter);

		} else if(requestType == EXTRA_REQUEST_LIST ) {
			// List mode shows plain path strings taken from a JSON array in the intent, each
			// rendered through formatLivFileName with a film icon.
			if (requestFilter != null)
				filter = createFileFilter(requestFilter);
			else
				filter = createFileFilter(".liv");

			((TextView) findViewById(R.id.txt_poi))
					.setText(R.string.pick_item);
			((TextView) findViewById(R.id.txt_sub)).setVisibility(View.GONE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.id.txt_title) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = convertView;
					if (v == null) {
						LayoutInflater vi = getLayoutInflater();
						v = vi.inflate(R.layout.file_item, parent, false);
					}
					String f = getItem(position);
					((ImageView) v.findViewById(R.id.img_icon))
							.setImageResource(R.drawable.filmx2);

					((TextView) v.findViewById(R.id.txt_title)).setText(formatLivFileName(f));

					((TextView) v.findViewById(R.id.txt_file))
							.setVisibility(View.GONE);
					((ImageView) v.findViewById(R.id.img_tag))
							.setVisibility(View.GONE);
					return v;
				}
			};
			setListAdapter(adapter);

		} else if (requestType == EXTRA_REQUEST_PHOTO
				|| requestType == EXTRA_REQUEST_VIDEO) {
			((TextView) findViewById(R.id.txt_poi))
					.setText(R.string.pick_item);
			((TextView) findViewById(R.id.txt_sub)).setVisibility(View.GONE);
			// The extension filter depends on the media type. The list itself is filled from
			// mRetriever rather than from a directory listing.
			if (requestType == EXTRA_REQUEST_PHOTO) {
				filter = createFileFilter(".jpg;.png;.tif");
			} else if (requestType == EXTRA_REQUEST_VIDEO) {
				filter = createFileFilter(".mov;.mp4;.mp2;.3gp;.ts;.wmv;.wav;.mpeg");
			}
			((TextView) findViewById(R.id.txt_poi))
					.setText(R.string.pick_item);
			findViewById(R.id.header).setVisibility(View.GONE);

			// Queries the media store through the content resolver for the requested media kind;
			// onDestroy closes it.
			mRetriever = new MediaRetriever(getContentResolver());
			mRetriever.prepare(requestType);

			ArrayAdapter<MediaRetriever.mediaItem> adapter = new ArrayAdapter<MediaRetriever.mediaItem>(
					this, R.id.txt_title) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = convertView;
					if (v == null) {
						LayoutInflater vi = getLayoutInflater();
						v = vi.inflate(R.layout.file_item, parent, false);
					}
					MediaRetriever.mediaItem f = getItem(position);

					if (requestType == EXTRA_REQUEST_PHOTO) {
						// The micro thumbnail is fetched by the media item's id on every bind, on
						// the UI thread, and only in photo mode. Video rows hide the icon instead.
						Bitmap bMap = MediaStore.Images.Thumbnails
								.getThumbnail(getContentResolver(), f.id,
										MediaStore.Images.Thumbnails.MICRO_KIND,
										null);
						((ImageView) v.findViewById(R.id.img_icon))
								.setImageBitmap(bMap);
					} else
						((ImageView) v.findViewById(R.id.img_icon))
								.setVisibility(View.INVISIBLE);

					((TextView) v.findViewById(R.id.txt_title)).setText(f
							.getTitle());
					((TextView) v.findViewById(R.id.txt_file))
							.setVisibility(View.INVISIBLE);
					((ImageView) v.findViewById(R.id.img_tag))
							.setVisibility(View.INVISIBLE);
					return v;
				}
			};
			setListAdapter(adapter);

		} else {
			// The grid replaces the list view. Here requestType is none of the named picker types,
			// so a grid click always ends in the final database-item branch.
			if (useGrid) {
				final GridView gridView = (GridView) findViewById(R.id.grid);
				gridView.setVisibility(View.VISIBLE);
				findViewById(android.R.id.list).setVisibility(View.GONE);
				findViewById(R.id.header).setVisibility(View.GONE);

				gridAdapter = new GridChooserAdapter(this, null);
				gridView.setAdapter(gridAdapter);

				DBhandle = new DBAdapter(this);
				DBhandle.open();

				gridView.setFastScrollEnabled(true);
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Saves the first visible position on each click, in a stack kept in the
						// view's tag. onBackPressed pops the list view's stack, not this grid's.
						Stack<Integer> posStack = (Stack<Integer>) gridView.getTag();
						if (posStack == null) {
							posStack = new Stack<Integer>();
							gridView.setTag(posStack);
						}
						posStack.push(gridView.getFirstVisiblePosition());

						if (requestType == EXTRA_REQUEST_PHOTO) {
							MediaRetriever.mediaItem i = (MediaRetriever.mediaItem) arg0
									.getItemAtPosition(arg2);
							Intent result = new Intent();
							result.putExtra(EXTRA_FILE_PATH, i.filepath);
							setResult(RESULT_OK, result);
							finish();

						} else if (requestType == EXTRA_REQUEST_VIDEO) {
							MediaRetriever.mediaItem i = (MediaRetriever.mediaItem) arg0
									.getItemAtPosition(arg2);
							Intent result = new Intent();
							result.putExtra(EXTRA_FILE_PATH, i.filepath);
							setResult(RESULT_OK, result);
							finish();

						} else if (requestType == EXTRA_REQUEST_FOLDER) {
							File f = (File) arg0.getItemAtPosition(arg2);
							if (f.isDirectory()) {
								loadContent(f);
							} else {
								Intent result = new Intent();
								result.putExtra(EXTRA_FILE_PATH, f.getPath());
								setResult(RESULT_OK, result);
								finish();
							}
						} else if (requestType == EXTRA_REQUEST_LIST) {
							String f = (String) arg0.getItemAtPosition(arg2);
							Intent result = new Intent();
							result.putExtra(EXTRA_FILE_PATH, f);
							setResult(RESULT_OK, result);
							finish();

						} else if (requestType == EXTRA_REQUEST_FILE) {
							File f = (File) arg0.getItemAtPosition(arg2);
							if (f.isDirectory()) {
								loadContent(f);
							} else {
								String path = f.getPath();
								String nm = null;
								String cat = null;
								String path_l = path.toLowerCase();
								if (path_l.indexOf(".pdf") > 0) {
									itemLaunch(nm, cat, path,
											"application/pdf");
								} else if (path_l.indexOf(".epub") > 0) {
									itemLaunch(nm, cat, path,
											"application/epub");

								} else if (path.startsWith("http")
										|| path.startsWith("file://")) {
									itemLaunch(nm, cat, path, "text/html");

								} else if (path_l.indexOf(".mov") > 0
										|| path_l.indexOf(".mp4") > 0
										|| path_l.indexOf(".3gp") > 0) {
									itemLaunch(nm, cat, path, "video/*");

								} else if (path_l.indexOf(".jpg") > 0
										|| path_l.indexOf(".png") > 0
										|| path_l.indexOf(".tif") > 0) {
									itemLaunch(nm, cat, path, "image/*");
								} else if (path_l.indexOf(".grp") > 0) {
									Intent it = new Intent(getApplicationContext(), GroupEditActivity.class);
					  		    	int idx=f.getName().indexOf(".grp");
					  		    	it.putExtra("group_name", f.getName().substring(0,idx));
					  		    	startActivityForResult(it, REQUEST_CODE_GROUP);
								} else if (path_l.indexOf(".txt") > 0) {
									File i = new File(path);
									Uri uri = Uri.fromFile(i);
									if (uri != null) {
										itemLaunch(nm, cat, uri.toString(), "text/html");
									} else {
										Toast.makeText(LocalChooserActivity.this,	R.string.file_not_found, Toast.LENGTH_SHORT).show();
									}

								} else {
									itemLaunch(nm, cat, path, "*/*");
								}
							}
						} else {
							DBAdapter.Item i = (DBAdapter.Item) arg0
									.getItemAtPosition(arg2);

							String nm = i.getShopname();
							String cat = i.getCat();
							boolean music = i.isMusicCategory();

							String path = i.getPath();
							String path_l = path.toLowerCase();
							if (path_l.indexOf(".pdf") > 0) {
								itemLaunch(nm, cat, path, "application/pdf", music);

							} else if (path_l.indexOf(".epub") > 0) {
								itemLaunch(nm, cat, path, "application/epub");

							} else if (path.startsWith("http")
									|| path.startsWith("file://")) {
								itemLaunch(nm, cat, path, "text/html");

							} else if (path_l.indexOf(".mov") > 0
									|| path_l.indexOf(".mp4") > 0
									|| path_l.indexOf(".3gp") > 0) {
								itemLaunch(nm, cat, path, "video/*");

							} else if (path_l.indexOf(".jpg") > 0
									|| path_l.indexOf(".png") > 0
									|| path_l.indexOf(".tif") > 0) {
								itemLaunch(nm, cat, path, "image/*", music);
							} else if (path_l.indexOf(".txt") > 0) {
								File f = new File(path);
								Uri uri = Uri.fromFile(f);
								if (uri != null) {
									itemLaunch(nm, cat, uri.toString(), "text/html");
								} else {
									Toast.makeText(LocalChooserActivity.this,	R.string.file_not_found, Toast.LENGTH_SHORT).show();
								}
							} else {
								itemLaunch(nm, cat, path, "*/*");
							}
						}
					}
				});

				// for the default case, supporting DB item editing and deleting
				gridView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {
						// The item ids 0 to 4 are the cases handled in onContextItemSelected:
						// update, export, clear, delete and audio manager.
						menu.add(0, 0, 0, R.string.update);
						menu.add(0, 1, 0, R.string.export);
						menu.add(0, 2, 0, R.string.clear);
						menu.add(0, 3, 0, R.string.delete);
						menu.add(0, 4, 0, R.string.av_manager);						
					}
				});

				gridView.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
				// Returns early, so the list listeners and the initial load below are skipped.
				// onResume fills the grid, because it reloads whenever requestType is 0.
				return;

			} else {
				((TextView) findViewById(R.id.txt_poi)).setText(R.string.app_name);
				((TextView) findViewById(R.id.txt_sub)).setText(R.string.collection);
				((TextView) findViewById(R.id.txt_sub)).setVisibility(View.VISIBLE);
				findViewById(R.id.header).setVisibility(View.VISIBLE);
			}

			// The database stays open for the activity's lifetime; onDestroy closes it.
			DBhandle = new DBAdapter(this);
			DBhandle.open();

			ArrayAdapter<DBAdapter.Item> adapter = new ArrayAdapter<DBAdapter.Item>(
					this, R.id.txt_title) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = convertView;
					if (v == null) {
						LayoutInflater vi = getLayoutInflater();
						v = vi.inflate(R.layout.file_item, parent, false);
					}
					DBAdapter.Item f = getItem(position);
					// Any volume except "1" shows the stored name and image, and hides the icon
					// when the item has no bitmap. Volume "1" shows recordings with formatted
					// names and a film icon.
					if (!"1".equals(currVolume)) {
						((TextView) v.findViewById(R.id.txt_title))
								.setText(f.getShopname());
						Bitmap bm = f.getImage();
						if (bm != null)
							((ImageView) v.findViewById(R.id.img_icon))
									.setImageBitmap(bm);
						else
							((ImageView) v.findViewById(R.id.img_icon))
									.setVisibility(View.INVISIBLE);
					} else {
						((TextView) v.findViewById(R.id.txt_title))
								.setText(formatLivFileName(f.getShopname()));
						((ImageView) v.findViewById(R.id.img_icon))
								.setImageResource(R.drawable.filmx2);
					}

					((TextView) v.findViewById(R.id.txt_file)).setText(f.getCat());
					((ImageView) v.findViewById(R.id.img_tag)).setImageResource(f.getTagImage());
					return v;
				}
			};
			setListAdapter(adapter);
		}

		// These listeners serve every non-grid mode. Each branch casts the clicked item to the
		// type that this mode's adapter holds.
		getListView().setFastScrollEnabled(true);
		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stores the scroll position before a folder is entered, so onBackPressed can pop
				// it and scroll back to where the user was.
				Stack<Integer> posStack = (Stack<Integer>) getListView().getTag();
				if (posStack == null) {
					posStack = new Stack<Integer>();
					getListView().setTag(posStack);
				}
				posStack.push(getListView().getFirstVisiblePosition());

				if (requestType == EXTRA_REQUEST_PHOTO) {
					MediaRetriever.mediaItem i = (MediaRetriever.mediaItem) arg0
							.getItemAtPosition(arg2);
					Intent result = new Intent();
					result.putExtra(EXTRA_FILE_PATH, i.filepath);
					setResult(RESULT_OK, result);
					finish();

				} else if (requestType == EXTRA_REQUEST_VIDEO) {
					MediaRetriever.mediaItem i = (MediaRetriever.mediaItem) arg0
							.getItemAtPosition(arg2);
					Intent result = new Intent();
					result.putExtra(EXTRA_FILE_PATH, i.filepath);
					setResult(RESULT_OK, result);
					finish();

				} else if (requestType == EXTRA_REQUEST_FOLDER) {
					File f = (File) arg0.getItemAtPosition(arg2);
					if (f.isDirectory()) {
						loadContent(f);
					} else {
						Intent result = new Intent();
						result.putExtra(EXTRA_FILE_PATH, f.getPath());
						setResult(RESULT_OK, result);
						finish();
					}
				} else if (requestType == EXTRA_REQUEST_LIST) {
					String f = (String) arg0.getItemAtPosition(arg2);
					Intent result = new Intent();
					result.putExtra(EXTRA_FILE_PATH, f);
					setResult(RESULT_OK, result);
					finish();

				} else if (requestType == EXTRA_REQUEST_FILE) {
					// Directories are opened in place; files are launched by extension. A ".grp"
					// file opens GroupEditActivity with the name before ".grp", for example
					// "math.grp" gives "math". The REQUEST_CODE_GROUP result then reloads
					// currentPath, so an edited group appears at once.
					File f = (File) arg0.getItemAtPosition(arg2);
					if (f.isDirectory()) {
						loadContent(f);
					} else {
						String path = f.getPath();
						String nm = null;
						String cat = null;
						String path_l = path.toLowerCase();
						if (path_l.indexOf(".pdf") > 0) {
							itemLaunch(nm, cat, path, "application/pdf");
						} else if (path_l.indexOf(".epub") > 0) {
							itemLaunch(nm, cat, path, "application/epub");
						} else if (path.startsWith("http")
								|| path.startsWith("file://")) {
							itemLaunch(nm, cat, path, "text/html");

						} else if (path_l.indexOf(".mov") > 0
								|| path_l.indexOf(".mp4") > 0
								|| path_l.indexOf(".3gp") > 0) {
							itemLaunch(nm, cat, path, "video/*");

						} else if (path_l.indexOf(".jpg") > 0
								|| path_l.indexOf(".png") > 0
								|| path_l.indexOf(".tif") > 0) {
							itemLaunch(nm, cat, path, "image/*");
						} else if (path_l.indexOf(".grp") > 0) {
							Intent it = new Intent(getApplicationContext(), GroupEditActivity.class);
			  		    	int idx=f.getName().indexOf(".grp");
			  		    	it.putExtra("group_name", f.getName().substring(0,idx));
			  		    	startActivityForResult(it, REQUEST_CODE_GROUP);
						} else if (path_l.indexOf(".txt") > 0) {
							File i = new File(path);
							Uri uri = Uri.fromFile(i);
							if (uri != null) {
								itemLaunch(nm, cat, uri.toString(), "text/html");
							} else {
								Toast.makeText(LocalChooserActivity.this,	R.string.file_not_found, Toast.LENGTH_SHORT).show();
							}
						} else {
							itemLaunch(nm, cat, path, "*/*");
						}
					}
				} else {
					DBAdapter.Item i = (DBAdapter.Item) arg0
							.getItemAtPosition(arg2);

					String nm = i.getShopname();
					String cat = i.getCat();
					boolean music = i.isMusicCategory();

					String path = i.getPath();
					String path_l = path.toLowerCase();
					if (path_l.indexOf(".pdf") > 0) {
						itemLaunch(nm, cat, path, "application/pdf", music);
					} else if (path_l.indexOf(".epub") > 0) {
						itemLaunch(nm, cat, path, "application/epub");
					} else if (path.startsWith("http")
							|| path.startsWith("file://")) {
						itemLaunch(nm, cat, path, "text/html");

					} else if (path_l.indexOf(".mov") > 0
							|| path_l.indexOf(".mp4") > 0
							|| path_l.indexOf(".3gp") > 0) {
						itemLaunch(nm, cat, path, "video/*");

					} else if (path_l.indexOf(".jpg") > 0
							|| path_l.indexOf(".png") > 0
							|| path_l.indexOf(".tif") > 0) {
						itemLaunch(nm, cat, path, "image/*", music);
					}   else if (path_l.indexOf(".txt") > 0) {
						File f = new File(path);
						Uri uri = Uri.fromFile(f);
						if (uri != null) {
							itemLaunch(nm, cat, uri.toString(), "text/html");
						} else {
							Toast.makeText(LocalChooserActivity.this,	R.string.file_not_found, Toast.LENGTH_SHORT).show();
						}
					} else {
						itemLaunch(nm, cat, path, "*/*");
					}
				}
			}
		});

		// for the default case, supporting DB item editing and deleting
		getListView().setOnCreateContextMenuListener(
				new OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {
						// Only the home list, whose rows are database items, offers the edit menu.
						// onContextItemSelected casts the row to DBAdapter.Item.
						if (requestType == 0) {
						  	menu.add(0, 0, 0, R.string.update);
							menu.add(0, 1, 0, R.string.export);
							menu.add(0, 2, 0, R.string.clear);
							menu.add(0, 3, 0, R.string.delete);
							menu.add(0, 4, 0, R.string.av_manager);
						}
					}
				});

		getListView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Photo mode loads from the media retriever. Other picker modes build rootPath from
		// "extra.root", or ROOTFOLDER when it is empty. In list mode that same extra carries the
		// JSON list that loadContent reads directly, so the File built here is not used there.
		// Home mode loads later, in onResume.
		if (requestType == EXTRA_REQUEST_PHOTO) {
			loadContent(null);
		} else if(requestType != 0){
			String path = getIntent().getStringExtra("extra.root");
			if (TextUtils.isEmpty(path)) {
				path = ROOTFOLDER;
			}
			rootPath = new File(path);
			loadContent(rootPath);
		}
	}

	/**
	 * Reads the intent, wires the buttons, calls initialize, and then may act on a launching URI,
	 * which can start another activity or finish this one at once. The visibility changes for
	 * non-home modes come before initialize, which may show the new-record button again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filestatus);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// init view mode
		requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, 0);
		// A missing volume extra becomes "0" just below, so later code can compare currVolume
		// without a null check.
		requestFilter = getIntent().getStringExtra("extra.filter");
		useGrid = getIntent().getBooleanExtra(REQUEST_GRID, false);
		currVolume = getIntent().getStringExtra(REQUEST_VOL);
		currGroupID = getIntent().getStringExtra(CURR_GROUP_ID);
		externalCall = getIntent().getBooleanExtra("external_call", false);
		external_callhomwork = getIntent().getBooleanExtra( "external_callhomwork", false);
		noBottomBar = getIntent().getBooleanExtra("external_nobottom", false);
		 
		if (currVolume == null) {
			currVolume = "0";
		}
		Button btnNew = (Button) findViewById(R.id.new_record);
		btnNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				itemInfoNew();
			}
		});
		// add action for bottom-bar calendar
		ImageView btnCalendar = (ImageView) findViewById(R.id.calendar);
		btnCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				getCalendar();
			}
		});
		// add action for bottom-bar web
		Button btnWeb = (Button) findViewById(R.id.web);
		btnWeb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				doWebBrowse();
			}
		});
		// add action for bottom-bar help
		ImageView btnClose = (ImageView) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				Intent it = new Intent(getApplicationContext(),
						HelpActivity.class);
				startActivity(it);
			}
		});

		((ImageView) findViewById(R.id.i))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						vibrator.vibrate(100);
						final Intent it = new Intent(
								getApplicationContext(), HelpActivity.class);
						startActivity(it);
					}
				});

		volSpinner = (Spinner) findViewById(R.id.vol_sel);
		addItemsOnVolSpinner(volSpinner);
		volSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
				currVolume = volNum(arg0.getItemAtPosition(pos).toString());
				doSelVol();
			}

			// Takes the last character of the label. The labels are the vol string followed by an
			// index 0 to 7, so "Vol3" gives "3"; a null or empty label gives "0".
			private String volNum(String s) {
				if (s == null || s.isEmpty()) {
					return "0";
				} else {
					return s.substring(s.length() - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		final TextView headerSong = (TextView) findViewById(R.id.hdSong);
		final TextView headerType = (TextView) findViewById(R.id.hdType);
		final TextView headerTag = (TextView) findViewById(R.id.hdTag);

	
		// Each header tap turns its own label gold and the other two cream, stores the sort key
		// and reloads. loadContent ignores its File argument in home mode, so passing null is
		// fine.
		headerSong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				headerSong.setTextColor(getResources().getColor(R.color.gold));
				headerType.setTextColor(getResources().getColor(R.color.cream));
				headerTag.setTextColor(getResources().getColor(R.color.cream));
				sortBy = SORT_BY_SONG;
				loadContent(null);
			}
		});
		headerType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				headerSong.setTextColor(getResources().getColor(R.color.cream));
				headerType.setTextColor(getResources().getColor(R.color.gold));
				headerTag.setTextColor(getResources().getColor(R.color.cream));
				sortBy = SORT_BY_TYPE;
				loadContent(null);
			}
		});
		headerTag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				headerSong.setTextColor(getResources().getColor(R.color.cream));
				headerType.setTextColor(getResources().getColor(R.color.cream));
				headerTag.setTextColor(getResources().getColor(R.color.gold));
				sortBy = SORT_BY_TAG;
				loadContent(null);
			}
		});
		headerSong.setTextColor(getResources().getColor(R.color.gold));
		headerType.setTextColor(getResources().getColor(R.color.cream));
		headerTag.setTextColor(getResources().getColor(R.color.cream));

		final LinearLayout catButtons = (LinearLayout) findViewById(R.id.cat_buttons);

		LinearLayout cat = (LinearLayout) findViewById(R.id.l6);
		cat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				flashButton(v);
				doQuickCamera();
			}
		});

		LinearLayout cat1 = (LinearLayout) findViewById(R.id.l2);
		cat1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				flashButton(v);
				doQuickFile();
			}
		});

		LinearLayout cat2 = (LinearLayout) findViewById(R.id.l3);
		cat2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				flashButton(v);
				doQuickRecent();
			}
		});

		LinearLayout cat3 = (LinearLayout) findViewById(R.id.l4);
		cat3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				flashButton(v);
				Intent it = new Intent(getApplicationContext(),
						SettingActivity.class);
				startActivity(it);
			}
		});

		LinearLayout cat4 = (LinearLayout) findViewById(R.id.l5);
		cat4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				flashButton(v);
			    Intent it = new Intent(getApplicationContext(),MyPageActivity.class);
				startActivityForResult(it, REQUEST_MENU);
			}
		});

		LinearLayout cat5 = (LinearLayout) findViewById(R.id.l1);
		cat5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				flashButton(v);
				doQuickWatch();
			}
		});
		// Kept so that checkConnection can recolor this button's label according to the pending
		// invitation count.
		btnQuickWatch = cat5;

		LinearLayout cat6 = (LinearLayout) findViewById(R.id.l0);
		cat6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				getInstantMessage();
			}
		});

		// for embedded mode
		if (noBottomBar) {
			// Embedded mode removes the bottom bar completely; the non-home modes below only make
			// it invisible.
			catButtons.setEnabled(false);
			catButtons.setVisibility(View.GONE);
		}
		// for other mode
		if (requestType != 0) {
			btnNew.setVisibility(View.INVISIBLE);
			volSpinner.setVisibility(View.GONE);
			catButtons.setVisibility(View.INVISIBLE);
		}

		// VoIP is initialized only for the home screen. Seeding runs only when initialize opened
		// DBhandle, which happens only in the home branch.
		initialize();
		if (requestType == 0) {
			initVoip();
		}

		startUpnp();

		if (DBhandle != null) {
			doSetupRepository();
		}

		// handle a launching uri
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			
				String path = uri.getPath();
				String scheme = uri.getScheme();
				String fullurl = uri.toString();
				
				if ("pageshare".equals(scheme) && path != null) {
		 			externalCall = true;
					currGroupID = null;
					// Requires "roomID=" after the start of the URL, and cuts the room id at the
					// next '&'. Without a room id and without a file path, the blank PDF in
					// DOWNLOAD is opened and onCreate returns.
					int idx=fullurl.indexOf("roomID=");
		 			if(idx>0) {
		 				String room=fullurl.substring(idx+7);
		 				idx=room.indexOf('&');
		 				if(idx>=0) {
		 					room=room.substring(0,idx);
		 				}
		 				currGroupID = room;
		 				launchWhiteboard = true;
		 			}			
		 			else {
		 				if(fullurl.indexOf("filePath=")<0) {
							itemLaunch(null, null,DOWNLOAD+File.separator+"blank.pdf","application/pdf");
							return;
		 				}
		 				else {
							currGroupID = null;
			 				launchWhiteboard = false;
		 				}
		 			}			
		 			if(fullurl.indexOf("record=1")>0)
		 				recordingOn = true;
		 			else
		 				recordingOn = false;
					String filepath = null;
					idx=fullurl.indexOf("filePath=");
					if(idx>0) {
						filepath=fullurl.substring(idx+9);
						if( !filepath.startsWith("/")) {
							filepath = "http://"+filepath;
						} else {
							String fp = filepath.toLowerCase();
							// Absolute paths outside /storage, /mnt and /data are resolved inside
							// DOWNLOAD. When resolveInDownload rejects them, filepath becomes
							// null, and the check below then sends control to the plain whiteboard
							// launch.
							if ( !fp.startsWith("/storage") && !fp.startsWith("/mnt") && !fp.startsWith("/data"))
								filepath = resolveInDownload(filepath); 
						}
					}					
		 			// Only URI paths starting with "/course" or "/app" that carry a usable file go
		 			// on to the file-opening branches. Anything else opens the default whiteboard
		 			// PDF and finishes.
		 			if( (path.toLowerCase().startsWith("/course") || path.toLowerCase().startsWith("/app")) && filepath != null) {
		 				
						if(filepath == null) {
							
							itemQuickLaunch("None", "Books", null, "application/pdf", false);
						}
						else if (filepath.contains("action=share_download")) {
							
							boolean useWebview = false;
							if (useWebview) {
								Intent intent2 = new Intent(this, MyPageActivity.class);
								intent2.setData(Uri.parse(filepath));
								intent2.putExtra("download", true);
								startActivityForResult(intent2, REQUEST_GETSHARE);
							}
							else {
								// Extracts the share id up to the next '&', and stops quietly when
								// no stored token exists or it does not decrypt to a non-empty
								// value. CloudClient then fetches the shared file into DOWNLOAD,
								// and RecordActivity gets the returned path.
								int i = filepath.indexOf("id=");
								if (i > 0) {
									String id = filepath.substring(i+3);
									i = id.indexOf('&');
									if ( i > 0) {
										id = id.substring(0, i);
									}
									
				 					String magic = null;
				 					String token = null;
				 					try {
				 						magic = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken");
				 						if(magic == null || magic.isEmpty() || "invalid".equals(magic)) {
				 							return;
				 						}
				 						token = SimpleEncryptDecrypt.decrypt(magic, "");
				 						if(token == null || token.isEmpty()) {
				 							return;
				 						}
				 					}
				 					catch(Exception e) {
				 						e.printStackTrace();
				 						return;
				 					}
		 							CloudClient cloudclient=new CloudClient(Util.getWebHost(this));
		 							String result = cloudclient.getShareFile(id,token,DOWNLOAD);
		 							Intent intent2 = new Intent(this, RecordActivity.class);
				 					String[] paths={result};
				 					intent2.putExtra("record_file_path", paths);
				 					try {
				 						startActivityForResult(intent2,REQUEST_RECORD);
				 					}
				 					catch(Exception e) {
				 						Log.e(TAG,e.getLocalizedMessage());
				 					}									
								}

							}
						}
						else if (filepath.contains("http://")) {
							int idx1 = filepath.lastIndexOf('/');
							if ( idx1 > 0) {
								String local = DOWNLOAD+File.separator+filepath.substring(idx1+1).toLowerCase();
								if( (local.contains(".apf") || local.contains(".pdf") || local.contains(".liv") || local.contains(".png") || local.contains(".jpg")) && local !=null && Util.getFileFromUrl(getApplicationContext(), filepath, new File(local))) {
									Intent intent2 = new Intent(this, RecordActivity.class);
									String[] paths={local};
									intent2.putExtra("record_file_path", paths);
									try {
										startActivityForResult(intent2,REQUEST_RECORD);	
									}
									catch(Exception e) {
										Log.e(TAG,e.getLocalizedMessage());
									}
										
								}
							}
						}
						else {
							Intent intent2 = new Intent(this, RecordActivity.class);
							String[] paths={filepath};
							intent2.putExtra("record_file_path", paths);     
							try {
								startActivityForResult(intent2,REQUEST_RECORD);
							}
							catch(Exception e) {
								Log.e(TAG,e.getLocalizedMessage());
							}									
	 					}
					}
		 			else {
						itemQuickLaunch("None", "Books", null, "application/pdf", false);
						finish();
		 			}
				}
	 			else if (path != null && (path.toLowerCase().contains(".apf") || path.toLowerCase().contains(".pdf") || path.toLowerCase().contains(".liv"))) {
				 	Intent intent2 = new Intent(this, RecordActivity.class);
				 	String[] paths={path};
				 	intent2.putExtra("record_file_path", paths);
				 	try {
				 		startActivityForResult(intent2,REQUEST_RECORD);
				 	}
				 	catch(Exception e) {
				 		Log.e(TAG,e.getLocalizedMessage());
				 	}									
		 		}
		}
	}

	/**
	 * Canonicalizes DOWNLOAD and the target built from it, and accepts the path only when the
	 * target's canonical path starts with the base path plus a separator. "/notes/a.pdf" returns
	 * DOWNLOAD + "/notes/a.pdf", the raw joined form. "/../x", or a target equal to the base
	 * itself, fails the prefix test and gives null, as does an IOException.
	 */
	private static String resolveInDownload(String relative) {
		try {
			File baseDir = new File(DOWNLOAD).getCanonicalFile();
			File target = new File(baseDir, relative).getCanonicalFile();
			String basePath = baseDir.getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (target.getPath().startsWith(prefix)) {
				return DOWNLOAD + relative;
			}
		} catch (IOException e) {
			Log.e(TAG, "" + e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Highlights the tapped view in cream for 500 ms. The Timer runs on its own thread, so it
	 * cancels itself and posts the reset to the UI thread, where views may be changed; 0 restores
	 * a transparent background.
	 */
	protected void flashButton(final View v) {
		v.setBackgroundColor(getResources().getColor(R.color.cream));
		final Timer tm = new Timer();
		tm.schedule(new TimerTask() {
			public void run() {
				tm.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						v.setBackgroundColor(0);
					}
				});
			}
		}, 500);
	}

	protected void getCalendar() {
	}

	protected void getInstantMessage() {
		// Passes the stored XMPP account, password, role and server to the chat launcher. The
		// avatar URL is the main host plus "/" plus the stored icon path.
		Intent it=new Intent(this,LaunchActivity.class);
		it.putExtra("account_name", Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid"));
		it.putExtra("account_pwd", Util.getSettingString(this, "com.ixlalor.mbook.xmpp_passcode"));
		it.putExtra("account_role", Util.getSettingString(this, "com.ixlalor.mbook.xmpp_role"));
		it.putExtra("account_head", Util.getMainHost(this)+"/"+Util.getSettingString(this, "com.ixlalor.mbook.xmpp_ico"));
		it.putExtra("server_address", Util.getSettingString(this, "com.ixlalor.mbook.whiteboard"));
		it.putExtra("cloud_address", Util.getWebHost(this));
		startActivity(it);
	}

	protected void doQuickWatch() {
		// Both choices clear the current group first. "Current" opens the whiteboard PDF; "replay"
		// switches to volume "1", which lists recordings with formatted names.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] options = { getString(R.string.current),
				getString(R.string.replay_class) };

		builder.setTitle(R.string.select);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				currGroupID = null;
				if (which == 0) {
					itemQuickLaunch("None", "Books", null, "application/pdf", false);
				} else if (which == 1) {
					currVolume = "1";
					doSelVol();
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	protected void doReplay(String path) {
		if (path != null) {
			itemQuickLaunch("None", "Books", path, "*/liv",false);
			currVolume = "0";
		}
	}

	protected void doReplay2(String path) {
		LiveReplay lr = LiveReplay.getInstance();
		if (path != null) {
			lr.replayAll(getApplicationContext(),path);
		}
	}

	protected void doQuickSketch() {
		// Copies the sketch PDF from assets only when DOWNLOAD has no copy yet, so a file the user
		// has edited is not overwritten.
		String path = DOWNLOAD + File.separator + "_sketch.pdf";
		File dst = new File(path);
		if (!dst.exists()) {
			Util.copyAssets(getApplicationContext(), "_sketch.pdf", DOWNLOAD);
		}
		if (path != null) {
			itemLaunch("None", "Books", path, "application/pdf", false);
		}
	}

	
	protected boolean doSetupRepository() {
		boolean bchanged = false;
		List<DBAdapter.Item> dbitems = DBhandle.getItems("0");
		String[] titles = new String[] {
				getString(R.string.guide),
				getString(R.string.doodle),
				getString(R.string.furelise),
				getString(R.string.dependency),
				getString(R.string.blank),
				getString(R.string.publishdir) };
		String[] types = new String[] { 
				getString(R.string.book),
				getString(R.string.book),
				getString(R.string.piano),
				getString(R.string.slide),
				getString(R.string.book),
				getString(R.string.web)
				
			};

		String[] paths = new String[initfilelist.length];
		int i = 0;
		for (String file : initfilelist) {
			if (!file.startsWith("http")) {
				String path = DOWNLOAD + File.separator + file;
				File dst = new File(path);
				paths[i++] = path;
				if (!dst.exists()) {
					Util.copyAssets(getApplicationContext(), file, DOWNLOAD);
				}
			} else {
				paths[i++] = Util.getMainHost(getApplicationContext()) + file.substring(7);
			}
		}
		if (dbitems.size() > 0) {

		} else {
			Intent it = new Intent(getApplicationContext(), RecordActivity.class);
			it.putExtra("record_file_path", paths);
			it.putExtra("record_file_title", titles);
			it.putExtra("record_file_type", types);
			startActivity(it);

			bchanged = true;
		}

		return bchanged;
	}

	protected void doQuickMyPage() {
		Intent it = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(it);
	}


	protected void doQuickRecent() {
		// getPreferences is private to this activity, so these keys are shared only with
		// itemLaunch, which writes all five. Nothing happens before the first launch.
		SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
		String path = prefs.getString("recent_path", null);
		String cat = prefs.getString("recent_cat", null);
		String nm = prefs.getString("recent_name", null);
		String mimetype = prefs.getString("recent_mimetype", null);
		boolean music = prefs.getBoolean("recent_music", false);

		if (path != null) {
			itemLaunch(nm, cat, path, mimetype, music);
		}
	}

	protected void doQuickFile() {
		// Opens a second instance in file-picking mode. Overriding the transition with zeros on
		// both sides of startActivity removes the animation.
		Intent intent = new Intent(this, LocalChooserActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(EXTRA_REQUEST_TYPE, EXTRA_REQUEST_FILE);
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	protected void doQuickCamera() {
		Intent it = new Intent(this, CameraActivity.class);
		it.putExtra("com.ixlalor.viewer.camera.shortcut", true);
		startActivity(it);
	}


	private void startUpnp() {
	}

	protected void doSelVol() {
		loadContent(null);
	}

	protected void doWebBrowse() {
		Intent it = new Intent(this, WebAppActivity.class);
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		// Releases the database and the media retriever. Each exists only in its own mode, hence
		// the null checks.
		if (DBhandle != null) {
			DBhandle.close();
		}
		if (mRetriever != null) {
			mRetriever.close();
		}

		if(requestType == 0) {
		}
		
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		// Home content reloads on every resume, so records added or edited in RecordActivity
		// appear on return. The reload runs before super.onResume.
		if (requestType == 0) {
			loadContent(null);
		}
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		Date date=new Date();
		// Date.getDate returns the day of the month, shown with two digits, so 7 appears as "07".
		int today=date.getDate();
		((TextView) findViewById(R.id.calendardate)).setText( String.format("%02d",today));
		onBackpressCount = 0;
		
		// Checks in order: network, then the stored token. Only when the token check fails does it
		// ask for registration; a successful registration result runs initVoip.
		if(!Util.checkNetwork(LocalChooserActivity.this)) {
			Toast.makeText(LocalChooserActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
		else if(!checkSecurityToken()) {
			Intent registration = new Intent(getApplicationContext(), MyPageActivity.class);
        	registration.putExtra("registration", true);
        	startActivityForResult(registration, REQUEST_REGISTRATION);
		}
		else {
			checkConnection();

		}		
	}
	
	private void checkConnection() {
		// Home mode only. An anonymous login needs just the server; otherwise both user id and
		// password must be stored. The quick-watch label turns red when invitations are pending
		// and gold otherwise.
		if(requestType == 0) {
			String uid = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_userid");
			String psw = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_passcode");
			@SuppressWarnings("unused")
			String rid = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_roomid");
			String srv = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.whiteboard");
			boolean anon = Util.getBooleanOption(getApplicationContext(),"com.ixlalor.mbook.xmpp_anonymous",false);
			@SuppressWarnings("unused")
			boolean keep = Util.getBooleanOption(getApplicationContext(),"com.ixlalor.mbook.xmpp_keep_connection",false);
			XMPPClient xmpp = null;
			if(anon) {
				xmpp = XMPPClient.getXMPPClient(LocalChooserActivity.this, srv);
			}
			else {
				if(uid != null && psw != null ) {
					xmpp = XMPPClient.getXMPPClient(LocalChooserActivity.this,R.id.imageView, null, uid, psw, srv, null,false);											
				}				
			}
			if(xmpp != null) {
				int invited = xmpp.getInvitedCount();
				if(invited > 0) {
					((TextView) btnQuickWatch.findViewById(R.id.cat1)).setTextColor(Color.RED);
				}
				else {
					((TextView) btnQuickWatch.findViewById(R.id.cat1)).setTextColor(getResources().getColor(R.color.gold));
				}
			}
		}
	}
	
	/**
	 * Returns false when no usable token is stored, when decryption throws, or when the server
	 * reports a non-success status; onResume then opens registration. It returns true when the
	 * decrypted token is empty or "invalid", after showing a dialog whose OK clears the stored
	 * token and opens settings. A null member lookup also returns true, after destroying any XMPP
	 * client and showing a no-network toast.
	 */
	private boolean checkSecurityToken() {
		String token = null;
		try {
			String magic = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken");
			if(magic == null || magic.isEmpty() || "invalid".equals(magic)) {
				return false;
			}
			
			token = SimpleEncryptDecrypt.decrypt(magic, "");
			if(token == null || token.isEmpty() || "invalid".equals(token)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LocalChooserActivity.this);
			    builder.setTitle(R.string.warn);
			    builder.setMessage(R.string.no_server_permission);
			    final AlertDialog alert = builder.create();
			    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
						Intent setting = new Intent(getApplicationContext(),
								SettingActivity.class);
						Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken",null);
						try {
							startActivity(setting);
						} 
						catch (Exception e1) {
						}						
					}
				});
			    alert.show();
			    return true;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		if(token != null && !token.isEmpty()) {
			CloudClient cloudclient = new CloudClient(Util.getWebHost(this));
			UserInfo userinfo = cloudclient.getMemberInfo(token,false);
			if(userinfo == null) {
				XMPPClient xmppclient = XMPPClient.getXMPPClient();
				if(xmppclient != null) {
					xmppclient.destroy();
				}
				Toast.makeText(LocalChooserActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();				
			}
			else if(!"success".equals(userinfo.getStatus())) {
				Toast.makeText(LocalChooserActivity.this, R.string.token_expired, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		else {
			Toast.makeText(LocalChooserActivity.this, R.string.no_server_permission, Toast.LENGTH_LONG).show();
		}
		
		return true;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		removeWindow();
	}

	@Override
	protected void onStop() {
		super.onStop();	}

	@Override
	public void onBackPressed() {
		// Outside home mode the counter is cleared, so exiting the process is only ever a
		// two-press sequence on the home screen.
		if (requestType != 0) {
			onBackpressCount = 0;
		}
		
		// In folder and file modes, Back climbs one directory until rootPath is reached. The saved
		// scroll position is restored only if it is still within the reloaded list.
		if ((requestType == EXTRA_REQUEST_FOLDER || requestType == EXTRA_REQUEST_FILE)
				&& currentPath != null && !rootPath.equals(currentPath)) {
			File parent = currentPath.getParentFile();
			if (parent != null) {
				loadContent(parent);
				Stack<Integer> posStack = (Stack<Integer>) getListView().getTag();
				if (posStack != null && !posStack.isEmpty()) {
					int pos = posStack.pop();
					if (pos < getListView().getCount()) {
						getListView().setSelection(pos);
					}
				}
				return;
			}
		}
		
		// The first Back on the home screen returns to volume "0" and shows a hint; a second
		// consecutive one leaves the meeting, logs out and ends the process with System.exit.
		if (!noBottomBar && requestType == 0) {
			if(onBackpressCount == 0) {
				onBackpressCount++;
				currVolume = "0";
				doSelVol();
				Toast.makeText(this, R.string.more, Toast.LENGTH_SHORT).show();
				
				return;
			}
			else {
				onBackpressCount = 0;
				Log.e("收到数据", "来自exitMeetinggetLocaaaaa222222");
				YTX_SDKCoreHelper.getInstance().exitMeeting();
				YTX_SDKCoreHelper.logout(true);
				System.exit(0);
			}
			
		}

		super.onBackPressed();
	}

	private void removeWindow() {
	}

	/**
	 * Splits the pattern on ';' into a set. Matching is exact against the lowercased text from the
	 * last dot, so "photo.JPG" gives ".jpg" and passes ".jpg;.png", while names without a dot
	 * fail. Tokens are not lowercased, so patterns must be lowercase. Directories always pass, so
	 * browsing can go down. A pattern such as ";;" yields no tokens and returns null.
	 */
	private FileFilter createFileFilter(String pattern) {
		if (!TextUtils.isEmpty(pattern)) {
			StringTokenizer st = new StringTokenizer(pattern, ";");
			final HashSet<String> exts = new HashSet<String>();
			while (st.hasMoreTokens()) {
				exts.add(st.nextToken());
			}

			if (!exts.isEmpty()) {
				return new FileFilter() {
					@Override
					public boolean accept(File f) {
						if (!f.isDirectory()) {
							String fname = f.getName();
							int idx = fname.lastIndexOf('.');
							if (idx != -1) {
								String ext = fname.substring(idx).toLowerCase(java.util.Locale.ROOT);
								if (exts.contains(ext)) {
									return true;
								}
							}
							return false;
						}
						return true;
					}
				};
			}
		}

		return null;
	}

	public static String getName(Uri uri) {
		// Returns whatever follows the last '/' in the whole URI string, including any query.
		// String.split drops trailing empty strings, so "a/b/" gives "b".
		String path[] = uri.toString().split("/");
		String name = path[path.length - 1];
		return name;
	}

	/**
	 * Refills the current adapter for the mode. Photo, video and home ignore f; folder and file
	 * need a non-null f and do nothing otherwise. Change notifications stay off while items are
	 * added and are sent once at the end, so the list redraws a single time.
	 */
	private void loadContent(File f) {		
		if (requestType == EXTRA_REQUEST_PHOTO
				|| requestType == EXTRA_REQUEST_VIDEO
				|| requestType == 0 ) {
			
				currentPath = null;
				removeWindow();

				// The grid and the home list run the same DBAdapter query chosen by sortBy, always
				// for currVolume.
				if (requestType == 0 && useGrid) {
					GridChooserAdapter adapter = gridAdapter;
					adapter.clear();
					switch (sortBy) {
					case SORT_BY_SONG:
						for (DBAdapter.Item mItem : DBhandle.getItemsByName(currVolume)) {
							adapter.add(mItem);
						}
						break;
					case SORT_BY_TYPE:
						for (DBAdapter.Item mItem : DBhandle.getItemsByType(currVolume)) {
							adapter.add(mItem);
						}
						break;
					case SORT_BY_TAG:
						for (DBAdapter.Item mItem : DBhandle.getItemsByTag(currVolume)) {
							adapter.add(mItem);
						}
						break;
					default:
					}
					adapter.notifyDataSetChanged();
					if (adapter.getCount() == 0) {
						Util.shortToast(this, "No content found.");
					}

				} else {
					ArrayAdapter adapter = (ArrayAdapter) getListAdapter();
					adapter.setNotifyOnChange(false);
					adapter.clear();

					if (requestType == EXTRA_REQUEST_PHOTO) {
						for (MediaRetriever.mediaItem mItem : mRetriever
								.getItems()) {
							adapter.add(mItem);
						}
					} else if (requestType == EXTRA_REQUEST_VIDEO) {
						for (MediaRetriever.mediaItem mItem : mRetriever
								.getItems()) {
							adapter.add(mItem);
						}
					} else {
						switch (sortBy) {
						case SORT_BY_SONG:
							for (DBAdapter.Item mItem : DBhandle.getItemsByName(currVolume)) {
								adapter.add(mItem);
							}
							break;
						case SORT_BY_TYPE:
							for (DBAdapter.Item mItem : DBhandle.getItemsByType(currVolume)) {
								adapter.add(mItem);

							}
							break;
						case SORT_BY_TAG:
							for (DBAdapter.Item mItem : DBhandle.getItemsByTag(currVolume)) {
								adapter.add(mItem);
							}
							break;
						default:
						}
					}
					adapter.notifyDataSetChanged();
					if (adapter.getCount() == 0) {
						Util.shortToast(this, "No content found.");
					}
				}
			
		} else if ((requestType == EXTRA_REQUEST_FOLDER || requestType == EXTRA_REQUEST_FILE) && f != null) {
			currentPath = f;
			removeWindow();
			setTitle(getText(R.string.app_name) + " " + f.getAbsolutePath());

			ArrayAdapter adapter = (ArrayAdapter) getListAdapter();
			// A directory is listed through the filter and sorted with directories first.
			// listFiles returns null when the directory cannot be read, which leaves an empty list
			// and the "No content found" toast. A plain file is shown alone, if the filter accepts
			// it.
			if (f.isDirectory()) {
				File[] fs;
				if (filter == null)
					fs = f.listFiles();
				else
					fs = f.listFiles(filter);

				adapter.setNotifyOnChange(false);
				adapter.clear();
				if (fs != null && fs.length > 0) {
					Arrays.sort(fs, 0, fs.length, sorter);
					List<File> files = Arrays.asList(fs);
					for (File ff : files) {
						adapter.add(ff);
					}
				}
				adapter.notifyDataSetChanged();

			} else {
				adapter.setNotifyOnChange(false);
				adapter.clear();
				if (filter == null || filter.accept(f))
					adapter.add(f);
				adapter.notifyDataSetChanged();
			}
			if (adapter.getCount() == 0) {
				Util.shortToast(this, "No content found.");
			}

		} else if (requestType == EXTRA_REQUEST_LIST) {
			
			// The JSON array of paths comes from "extra.root". A missing value or exactly "[]"
			// returns an empty path as RESULT_OK and finishes. Malformed JSON returns and leaves
			// the list as it was. Paths are sorted with the locale collator.
			currentPath = null;
			JSONArray jsonPaths = null;
			String fileList = getIntent().getStringExtra("extra.root");
			if (fileList == null || fileList.equals("[]")) {
				Toast.makeText(getApplicationContext(),
				R.string.file_not_found, Toast.LENGTH_SHORT).show();
				Intent result = new Intent();
				result.putExtra(EXTRA_FILE_PATH, "");
				setResult(RESULT_OK, result);
				finish();
				return;
			}

			try {
				jsonPaths = new JSONArray(fileList);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			removeWindow();

			@SuppressWarnings("unchecked")
			ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
			adapter.setNotifyOnChange(false);
			adapter.clear();
			String[] pArray = new String[jsonPaths.length()];
			for (int i = 0; i < jsonPaths.length(); i++) {
				try {
					String value = jsonPaths.getString(i);
					pArray[i] = value;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Arrays.sort(pArray, 0, pArray.length, new Comparator<String>() {
				private Collator clt = Collator.getInstance();

				@Override
				public int compare(String lhs, String rhs) {
					return clt.compare(lhs, rhs);
				}
			});
			for (int i = 0; i < pArray.length; i++) {
				adapter.add(pArray[i]);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// builds "mm-dd room hh:mm" from a recording file name
	private String formatLivFileName(String value) {
		// Room is the text before the later of the first '-' and the first '_', so "lab_x" gives
		// "lab". With ".liv" at index 24, hh:mm is read from indices 16 to 20 and mm-dd from
		// indices 10 to 14. Names with 19 or fewer characters before ".liv" keep the defaults
		// "01-01" and "00:00".
		String room = "";
		String hhmm = "00:00";
		String mmdd = "01-01";

		String s = value.toLowerCase();
		int idx0 = s.indexOf('-');
		int idx1 = s.indexOf('_');
		if (idx0 < idx1)
			idx0 = idx1;
		if (idx0 > 0) {
			room = s.substring(0, idx0);
		}
		int idx = s.indexOf(".liv");
		if (idx < 0)
			idx = s.length();
		if (idx > 19) {
			hhmm = s.substring(idx - 8, idx - 3);
			mmdd = s.substring(idx - (9 + 5), idx - 9);
		}
		return String.format("%s %s %s", mmdd, room, hhmm);
	}

	@SuppressWarnings("unused")
	private void toggleEnable(View v, boolean enabled) {
		// Sets the enabled state on the view and, recursively, on every descendant of a ViewGroup.
		v.setEnabled(enabled);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				toggleEnable(((ViewGroup) v).getChildAt(i), enabled);
			}
		}
	}

	/**
	 * Opens the whiteboard viewer for PDF or "/liv" types; for any other type it only initializes
	 * VoIP and copies the asset. The discussion PDF is copied once and used when path is null.
	 * Unlike itemLaunch, it marks the user as a non-organizer and does not record a recent item.
	 */
	private void itemQuickLaunch(String nm, String cat, String path, String mimetype, boolean isMusic) {
			initVoip();
			String pdfpath = DOWNLOAD + File.separator + "_discussion.pdf";
			File dst = new File(pdfpath);
			if (!dst.exists()) {
				Util.copyAssets(getApplicationContext(), "_discussion.pdf", DOWNLOAD);
			}
		
			String mtype = mimetype.toLowerCase();
			if (mtype.equals("application/pdf") || mtype.contains("/liv")) {
	
				Intent intent = new Intent(this, MuPDFActivity.class);
				if (path != null)
					pdfpath = path;
				File f = new File(pdfpath);
				Uri uri = Uri.fromFile(f);
				intent.setDataAndType(uri, mimetype);
				intent.putExtra("com.ixlalor.viewer.whiteboard", true);
				if(isMusic) {
					intent.putExtra("com.ixlalor.viewer.music",true);
				}
				if (mtype.contains("/liv") && path != null) {
					intent.putExtra("com.ixlalor.viewer.replay", path);
				}
				if (currGroupID != null) {
					intent.putExtra("com.ixlalor.chat.groupid", currGroupID);
					intent.putExtra("com.ixlalor.chat.organizer", false);
				}
				if (externalCall) {
					intent.putExtra("external_call", true);
				}
				intent.putExtra("external_callhomwork", external_callhomwork);
				intent.setAction("android.intent.action.VIEW");
				try {
					startActivity(intent);
				}
				catch(Exception e) {
					Log.e(TAG,e.getLocalizedMessage());
				}
				if (externalCall) {
					finish();
				}
		}
	}
	private void itemLaunch(String nm, String cat, String path, String mimetype) {
		// Convenience form that launches without the music flag.
		itemLaunch( nm,  cat,  path,  mimetype,  false);
	}
	
	private void itemLaunch(String nm, String cat, String path, String mimetype, boolean isMusic) {
		
		Intent intent;
		initVoip();

		// start recent
		if (path != null) {
			SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("recent_name", nm);
			edit.putString("recent_path", path);
			edit.putString("recent_cat", cat);
			edit.putString("recent_mimetype", mimetype);
			edit.putBoolean("recent_music",isMusic);
			edit.commit();
		} else
			return;

		String mimeT = mimetype.toLowerCase();
		if (mimeT.contains("application/pdf")) {
			intent = new Intent(this, MuPDFActivity.class);
			File f = new File(path);
			Uri uri = Uri.fromFile(f);
			intent.setDataAndType(uri, mimetype);
			if(isMusic) {
				intent.putExtra("com.ixlalor.viewer.music",true);
			}
			
		} else if (mimeT.contains("image")) {
			intent = new Intent(this, MuPDFActivity.class);
			File f = new File(path);
			Uri uri = Uri.fromFile(f);
			intent.setDataAndType(uri, mimetype);
		} else if (mimeT.contains("video")) {
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			File f = new File(path);
			Uri uri = Uri.fromFile(f);

			intent.setDataAndType(uri, mimetype);
		} else if (mimeT.contains("html")) {
			if(path.contains("/file/#/download")) {
				String token = Util.getSettingString(this, "com.ixlalor.mbook.magictoken");
				String server = Util.getWebHost(this);
				path = String.format("%s/file/?server=%s&token=%s#/download", 
						server, server.replace("http://", ""), token);
			}
			Uri uri = Uri.parse(path);
			if(path.contains(Util.getCloudHost(this))) {
				intent = new Intent(this, MyPageActivity.class);
			}
			else {
				intent = new Intent(this, WebAppActivity.class);
			}
			intent.setDataAndType(uri, mimetype);

		} else if (path != null && path.toLowerCase().contains(".apf")) {
					Intent intent2 = new Intent(this, RecordActivity.class);
			 		String[] paths={path};
			 		intent2.putExtra("record_file_path", paths);
			 		try {
			 			startActivityForResult(intent2,REQUEST_RECORD);
			 		}
			 		catch(Exception e) {
			 			Log.e(TAG,e.getLocalizedMessage());
			 		}
			 		return;
		} else if (path != null && path.toLowerCase().contains(".liv")) {
			doReplay(path);
			return;
		} else {
			// Unknown types get an ACTION_VIEW intent with the type but no data, so whatever app
			// the system picks receives no file.
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setType(mimetype);
		}

		intent.setAction("android.intent.action.VIEW");
		// From here on every viewer gets the shared extras. itemLaunch marks the user as organizer
		// of the group, and recordingOn adds the "1" record flag. Start failures are only logged.
		if (currGroupID != null) {
			intent.putExtra("com.ixlalor.chat.groupid", currGroupID);
			intent.putExtra("com.ixlalor.chat.organizer", true);
		}
		if (externalCall) {
			intent.putExtra("external_call", true);
		}
		intent.putExtra("external_callhomwork", external_callhomwork);
		
		if(recordingOn) {
			intent.putExtra("com.ixlalor.viewer.record", "1");
		}
		try {
			startActivity(intent);
		}
		catch(Exception e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
		
		if (externalCall) {
			finish();
		}
	}

	private void itemInfoUpdate(long row_id) {
		// Opens RecordActivity in edit mode for one database row, and passes the volume so the
		// edit stays in the list being shown.
		Intent it = new Intent(this, RecordActivity.class);
		it.putExtra("DB_ROW_ID", row_id);
		it.putExtra("DB_VOL_NUM", String.valueOf(currVolume));
		try {
			startActivity(it);
		} catch (Exception e) {
		}
	}

	private void itemInfoNew() {
		Intent it = new Intent(this, RecordActivity.class);
		try {
			startActivity(it);
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
		}
	}

	private void addItemsOnVolSpinner(Spinner spinner) {
		List<String> list = new ArrayList<String>();
		// Eight volumes, 0 to 7. volNum reads only the label's last character, so indices must
		// stay single digits.
		for (int i = 0; i < 8; i++) {
			list.add(getString(R.string.vol) + String.valueOf(i));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}

	/**
	 * Returns false when a non-null target string is missing from the build fingerprint, model or
	 * display. Otherwise it keeps a countdown in Settings.System per version code: the first call
	 * for a version stores 60 and returns true, and each later call with a version code not above
	 * the stored one subtracts one. Calls 2 to 61 leave 59 down to 0 and return true; the 62nd
	 * leaves -1 and returns false unless the unlocker package's signatures match this app's.
	 */
	private boolean checkMagic() {
		int verCode=0;
		boolean hasUnlocker=false;
				
		String buildMagic = Build.FINGERPRINT;
		String modelMagic = Build.MODEL;
		String systemMagic = Build.DISPLAY;
		Log.i(TAG, "Build: " + Build.FINGERPRINT);
		Log.i(TAG, "Model: " + Build.MODEL);
		Log.i(TAG, "System: " + Build.DISPLAY);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		if ((TargetBuildMagic != null && !buildMagic.contains(TargetBuildMagic))
				|| (TargetModelMagic != null && !modelMagic
						.contains(TargetModelMagic))
				|| (TargetSystemMagic != null && !systemMagic
						.contains(TargetSystemMagic))) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt)
					.setMessage(R.string.expire_msg)
					.setPositiveButton(android.R.string.ok, listener).create()
					.show();
			return false;

		}

		try {
			// An exception here leaves verCode at 0 and hasUnlocker false.
			int ck = this.getPackageManager().checkSignatures(getPackageName(),"com.ixlalor.unlocker");	
			if(ck == PackageManager.SIGNATURE_MATCH){
				hasUnlocker= true;
				}
			else
				hasUnlocker= false;
			
			verCode = this.getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
		} catch (Exception e) {
		}

		long magicVer = Settings.System.getLong(getContentResolver(),MAGIC_VERSION, -1);
		Log.i(TAG, "Version: " + magicVer);

		if (magicVer != -1 && verCode <= magicVer) {
			long magic = Settings.System.getLong(getContentResolver(),MAGIC_INFO, DEFAULT_MAGIC);
			if(magic > DEFAULT_MAGIC) 
				magic = DEFAULT_MAGIC;
			
			magic--;
			Log.d(TAG, "Remaining: " + magic);
			Settings.System.putLong(getContentResolver(), MAGIC_INFO, magic);
			
			if (!hasUnlocker && magic < 0)
				return false;
		} else {
			Log.d(TAG, "detect ver: " + magicVer);
			Settings.System.putLong(getContentResolver(), MAGIC_VERSION, verCode);
			Settings.System.putLong(getContentResolver(), MAGIC_INFO,DEFAULT_MAGIC);
		}
		return true;
	}

	// add the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 2 are the cases in onOptionsItemSelected: help, settings, and the update
		// check.
		menu.add(0, 0, 0, R.string.help);
		menu.add(0, 1, 0, R.string.voip);
		menu.add(0, 2, 0, R.string.apk);
		return true;
	}

	// add the select
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: {
				Intent it = new Intent(
						getApplicationContext(),HelpActivity.class);
				startActivity(it);
			}
			break;
		case 1: {
				Intent it = new Intent(getApplicationContext(),	SettingActivity.class);
				startActivity(it);
			}
			break;

		case 2: { // for update apk
				// Downloads a version file from the web host and compares its first line with the
				// installed versionCode. When the server's number is higher, the local copies of
				// the seed files and three images are deleted, so doSetupRepository copies them
				// again from assets, and UpdateAppActivity is opened.
				long apkVersionCode=0;
					try {
						apkVersionCode =getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String versionPath = Util.getLibPath()+"/_version";
					File versionFile=new File(versionPath);
					if(versionFile.exists()){
						versionFile.delete();
					}
					String versionURL=Util.getWebHost(this)+"/download/update";//download a file
					if(Util.getFileFromUrl(getApplicationContext(), versionURL, versionFile)){
						String[] lines=Util.getLinesFromFile(versionPath, 1);
						Integer newCode=Integer.valueOf(lines[0]);//first line is the newest build number
						if(newCode>apkVersionCode){
							for(String file : initfilelist) {
					  			 if (!file.startsWith("http")) {
					  				 String path = DOWNLOAD + File.separator + file;
					  				 File dst = new File(path);
					  				 if(dst.exists()) {
					  					 dst.delete();
					  				 }
						  				 			  			 
					  			 } 
					  		 }
							String[] morefilenames = { "g1.png", "g2.png", "g3.png" };
				  			 for(String file : morefilenames) {
					  			 if (!file.startsWith("http")) {
					  				 String path = DOWNLOAD + File.separator + file;
					  				 File dst = new File(path);
					  				 if(dst.exists()) {
					  					 dst.delete();
					  				 }
						  				 			  			 
					  			 }
				  			 }

							Intent it = new Intent(getApplicationContext(),UpdateAppActivity.class);
							startActivity(it);
						}
						else{
							Toast.makeText(this, R.string.update_not_available, Toast.LENGTH_LONG).show();
						}
					}

			}			
			break;
		}
		return true;
	}

	// response to menu
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Menu ids 12, 22, 31 and 32 come back from MyPageActivity and map to the camera, watch,
		// sketch and personal page shortcuts. A record result launches the returned file and then
		// finishes, and a group edit reloads the folder being shown.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQUEST_MENU && data != null) {
			int pressed = data.getIntExtra("com.ixlalor.mbook.menu_id", 0);
			switch (pressed) {
			case 12:
				doQuickCamera();
				break;
			case 22:
				doQuickWatch();
				break;
			case 31:
				doQuickSketch();
				break;
			case 32:
				doQuickMyPage();
				break;
			default:
			}
		}
		else if (resultCode == RESULT_OK && requestCode == REQUEST_CALENDAR && data != null) {
			String groupid=data.getStringExtra("groupid");
			currGroupID = groupid;
			doQuickWatch();
		}
		else if (resultCode == RESULT_OK && requestCode == REQUEST_GETSHARE && data != null) {
			Uri uri = data.getData();
			doResultData(uri);
		}
		else if (resultCode == RESULT_OK && requestCode == REQUEST_RECORD && data != null) {
			Uri uri = data.getData();
			doResultData(uri);
			finish();
		}
		else if (resultCode == RESULT_OK && requestCode == REQUEST_REGISTRATION ) {
			initVoip();
		}
		
		else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GROUP ) {
  			loadContent(currentPath);
  		}

	}

	private void doResultData(Uri uri) {
		// Maps a returned file to a viewer by its path. ".apf" is swapped for ".pdf", so
		// "/x/lesson.apf" opens "/x/lesson.pdf"; ".liv" goes to replay; anything else is opened as
		// an image. The extension must come after the first character.
		if (uri != null) {
			String filepath = uri.getPath();
			if (filepath != null) {
				int idx = filepath.toLowerCase().indexOf(".apf");
				if (idx > 0) {
					filepath = filepath.substring(0, idx) + ".pdf";
					itemLaunch(null, null, filepath, "application/pdf");
				} else if (filepath.toLowerCase().indexOf(".pdf") > 0) {
					itemLaunch(null, null, filepath, "application/pdf");
				} else if (filepath.toLowerCase().indexOf(".liv") > 0) {
					itemLaunch(null, null, filepath, "*/liv");
				} else
					itemLaunch(null, null, filepath, "image/*");
			}
		}
	}

	private void initVoip() {
			// Runs before each launch and after registration. It does nothing until an XMPP user
			// id is stored.
			String userID = Util.getSettingString(this,"com.ixlalor.mbook.xmpp_userid");
			if (userID != null) {
				YTX_SDKCoreHelper.init(getApplicationContext(), userID);
			}
	}

	 @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        // For the list, an ArrayAdapter's item id equals the row position, so info.id indexes
	        // the adapter directly. Update, export, clear and delete all go to RecordActivity with
	        // the row id, the volume and an action.
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

	        Intent it = new Intent(this, RecordActivity.class);
	        DBAdapter.Item i;
	        if(!useGrid) {
	        	i = (DBAdapter.Item)getListAdapter().getItem((int)info.id);
	        }
	        else {
	        	i = (DBAdapter.Item)gridAdapter.getItem((int)info.id);
	        }
	        it.putExtra("DB_ROW_ID", i.getID());
	        it.putExtra("DB_VOL_NUM", String.valueOf(currVolume));

	        switch (item.getItemId()) {
	            case 0: {
	            	long id=i.getID();
	                itemInfoUpdate(id);
	                return true;
	            }
	            case 1: {
	                it.putExtra("ITEM_ACTION", "export");
	                startActivity(it);
	                return true;
	            }
	            case 2: {
	                it.putExtra("ITEM_ACTION", "clear");
	                startActivity(it);
	                return true;
	            }
	            case 3: {
	                it.putExtra("ITEM_ACTION", "del");
	                startActivity(it);
	            	return true;
	            }
	            case 4: {
	            	Intent uploadIt = new Intent(this, AudioManagerActivity.class);
	            	String token = null;
	            	try {
	            		token = SimpleEncryptDecrypt.decrypt(Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken"), "");
	            	}
	            	catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						return true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return true;
					}
	            	String account = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_accountid");
	            	// The upload name is the item's file name without its last extension, so
	            	// "/a/b/song.mp3" gives "song", placed under the meta path. The host extra is
	            	// added only when a non-empty web host is configured; decryption errors end
	            	// the action without opening the manager.
	            	String spath = i.getPath();
	            	String filename = null;
	            	File f = new File(spath);
	            	if (f != null) {
	            		String s = f.getName();
	            		int idx = s.lastIndexOf('.');
	            		if (idx >= 0) {
	            			filename = s.substring(0, idx);
	            		} else {
	            			filename = s;
	            		}
	            	}
	            	uploadIt.putExtra("upload_id", account);
	            	uploadIt.putExtra("upload_filename", Util.getMetaPath()+File.separator+filename);
	            	uploadIt.putExtra("upload_token", token);
	            	uploadIt.putExtra("upload_only", false);

	            	String host = Util.getWebHost(this);
	            	if(host != null && !host.isEmpty()) {
	            		uploadIt.putExtra("upload_host", host);
	            	}
	            	startActivity(uploadIt);
	            	return true;
	            }
	            default:
	        }
	        return super.onContextItemSelected(item);
	    }

}
