/*
 * Backs a two-level expandable list where each group is a page and each child is an audio file
 * name, taken from a map keyed by page index strings. Touching a child's play icon plays it
 * through one shared MediaPlayer. The source is either the local file or, for paths containing
 * "uri", a URL read as JSON from that file. The static playerIdle flag and playingChild track what
 * is playing: remove and insert edit the map only while playerIdle is true, and drawing a
 * collapsed group stops playback. Deleting a child asks for confirmation, passes the removal to
 * AudioManagerActivity.deleteChild, then sends a delete request to the server on a background
 * thread.
 */
package com.ixlalor.android.audio.ui.utils.adapt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.AudioManagerActivity;
import com.ixlalor.android.audio.ui.R;
import com.ixlalor.android.audio.ui.utils.HostName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ExpandableListAdapt extends BaseExpandableListAdapter  {
	/**
	 * Held by both remove and insert, so one map edit and its notifyDataSetChanged cannot
	 * interleave with the other.
	 */
	private final Object mLock = new Object();
	/**
	 * Static, so every adapter instance shares it; true while nothing plays. getB exposes it.
	 */
	static boolean playerIdle = true;
	public MediaPlayer player = new MediaPlayer();
	/**
	 * Child position of the track being played, or -1 when none. It holds only the child position,
	 * not the group.
	 */
	private int playingChild = -1;
	private List<String> parentList;
	/**
	 * Page key to file names. getChildView and the edit methods look a page up by String.valueOf
	 * of its group position.
	 */
	private Map<String, List<String>> map;
	private Context context;
	private String tokenkey;
	private String fileName = "";
	/**
	 * Directory of the audio files; a child name is joined to it with "/" to form the full path.
	 */
	private String filePathName;

	public ExpandableListAdapt(Context context, List<String> parentList,
                               Map<String, List<String>> map, String filePathName, String tokenkey) {
		this.context = context;
		this.parentList = parentList;
		this.map = map;
		this.filePathName = filePathName;
		this.tokenkey = tokenkey;
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks the list up by the group's name from parentList, so the count matches the rows
		// getChildView reads only while parentList.get(i) equals String.valueOf(i).
		String groupName = parentList.get(groupPosition);
		int chidlCount = map.get(groupName).size();
		return chidlCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		String groupName = parentList.get(groupPosition);
		return groupName;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String group = parentList.get(groupPosition);
		String chidlName = map.get(group).get(childPosition);
		return chidlName;
	}

	/**
	 * item is the page index and item1 the child position as a decimal string, so remove(0, "2")
	 * drops the third name of page "0". It does nothing while audio plays, and a non-numeric item1
	 * throws NumberFormatException.
	 */
	public void remove(int item, String item1) {
		synchronized (mLock) {
			if (playerIdle) {
				fileName = map.get(String.valueOf(item)).get(
						Integer.valueOf(item1));
				// parseInt yields a primitive int, so List.remove(int) removes by index, not by
				// matching the string.
				map.get(String.valueOf(item)).remove(Integer.parseInt(item1));
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Puts item at childPosition of page groupPosition and shifts later names down; it is ignored
	 * while playing. childPosition may equal the list size, which appends; a larger value makes
	 * List.add throw IndexOutOfBoundsException.
	 */
	public void insert(int groupPosition, String item, int childPosition) {
		synchronized (mLock) {
			if (playerIdle) {
				String fileName = item;
				map.get(String.valueOf(groupPosition)).add(childPosition, item);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are the plain positions from getGroupId and getChildId, so an id follows the row
	 * position rather than the file name.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_parent, null);
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.image_parent);
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.image_icon);
		ImageView addView = (ImageView) convertView
				.findViewById(R.id.image_addFile);
		if (isExpanded) {
			image.setImageResource(R.drawable.a);

		} else {
			image.setImageResource(R.drawable.b);

			// Any collapsed group drawn while audio plays stops it and clears the playing state,
			// so every play icon can take a new touch.
			if (player.isPlaying()) {
				player.stop();
				playerIdle = true;
				playingChild = -1;
			}
		}
		TextView parentText = (TextView) convertView
				.findViewById(R.id.text_parent);
		// The label is "page" plus the position, not the group's string from parentList.
		parentText.setText("page" + String.valueOf(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_child, null);
		}
		TextView childText = (TextView) convertView
				.findViewById(R.id.text_child);
		final ImageView image_delete = (ImageView) convertView
				.findViewById(R.id.image_delete);
		final ImageView image_play = (ImageView) convertView
				.findViewById(R.id.image_play);
		// Reset to the play icon on every bind, because convertView may be a recycled row that was
		// showing pause.
		image_play.setBackgroundResource(R.drawable.plays);
		int position = childPosition;
		final String childName = map.get(String.valueOf(groupPosition)).get(
				childPosition);
		// The label is the track string resource plus the child position, not the file name.
		childText.setText(context.getString(R.string.track) + position);
		if (childName.contains("V_") && !childName.contains(".uri")) {
			childText.setTextColor(Color.RED);
		}
		// Touch handling is attached only while nothing plays or when this child position is the
		// one playing.
		if (playingChild == childPosition || playingChild == -1) {
			image_play.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// First press starts playback. reset puts the shared player back in its
						// idle state so setDataSource can be called again.
						if (playingChild == -1) {
							image_play.setBackgroundResource(R.drawable.pause);
							player.reset();
							String musicName = filePathName + "/"
									+ map.get(String.valueOf(groupPosition))
											.get(childPosition);
							// The test is on the full path. Such a file is read whole by getUri
							// and parsed with json-simple, and its "url" field is the stream
							// address.
							if (musicName.contains("uri")) {
								try {
									String con = getUri(musicName);
									JSONObject jsonObject = (JSONObject) JSONValue
											.parse(con);
									String VoicePath = (String) jsonObject
											.get("url");
									player.setAudioStreamType(AudioManager.STREAM_MUSIC);
									player.setDataSource(VoicePath);
									// prepare is synchronous, so it runs on the UI thread. Any
									// failure is printed, and playback simply does not start.
									player.prepare();
									player.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									player.setDataSource(musicName);
									player.prepare();
									player.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Set even when preparing failed, so the row shows pause and the next
							// press goes to the stop branch.
							playingChild = childPosition;
							playerIdle = false;
						} else if (playingChild == childPosition) {
							image_play.setBackgroundResource(R.drawable.plays);
							if (player.isPlaying()) {
								player.stop();
							}
							playerIdle = true;
							playingChild = -1;
						}
						break;

					default:
						break;
					}
					// Returning true consumes every touch event on the icon, while only
					// ACTION_DOWN does any work.
					return true;
				}
			});
		}

		image_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("注意!")
						.setMessage("确定要删除此文件吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// deleteChild does the removal with this adapter's lists.
										// The name below is then read from map at the same
										// position.
										AudioManagerActivity.deleteChild(
												groupPosition, childPosition,
												parentList, map, filePathName);

										String musicName = filePathName
												+ "/"
												+ map.get(
														String.valueOf(groupPosition))
														.get(childPosition);
										// Reads that file as JSON and sends its "url" to the
										// server for deletion. A missing file or unreadable JSON
										// is printed and skipped, and the success toast still
										// shows.
										try {
											String con = getUri(musicName);
											JSONObject jsonObject = (JSONObject) JSONValue
													.parse(con);
											String VoicePath = (String) jsonObject
													.get("url");

											deleteUriFile(tokenkey, VoicePath);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										Toast.makeText(context, "删除成功！",
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();

			}
		});
		return convertView;
	}

	public interface selectFile {
		String getSelectFile(int item);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void onPick(int[] position) {
	}

	public void onDrop(int[] mStartPosition, int[] mEndPosition) {

	}

	/**
	 * Reads the static flag, so it reports the state shared by all instances.
	 */
	public boolean getB() {
		return playerIdle;
	}

	/**
	 * Joins every line of the file, read as UTF-8, with line breaks dropped. A missing file throws
	 * FileNotFoundException before the reader exists, and closing br also closes the underlying
	 * stream.
	 */
	private String getUri(String path) throws IOException {
		File urlFile = new File(path);
		InputStreamReader isr = new InputStreamReader(
				new FileInputStream(urlFile), "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		try {
			String mimeTypeLine = "";
			String content = "";
			while ((mimeTypeLine = br.readLine()) != null) {
				content = content + mimeTypeLine;
			}
			return content;
		} finally {
			br.close();
		}
	}

	/**
	 * Sends the form fields Tokenkey and file_name to the backup_delFile action on the host from
	 * HostName.
	 */
	private void deleteUriFile(String tokenkey, String file_name) {
		String host = HostName.getName();
		String paths = "/index.php?controller=apis&action=backup_delFile";
		String path = host + paths;
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("Tokenkey", tokenkey));
		urlParameters.add(new BasicNameValuePair("file_name", file_name));
		httpConnection(path, urlParameters);
	}

	/**
	 * Posts the fields form-encoded in UTF-8 on a new thread and returns at once, keeping the
	 * network call off the UI thread. A 200 reply's body is appended to response; other statuses
	 * and IO errors are dropped silently.
	 */
	private void httpConnection(final String path,
			final List<NameValuePair> urlParamer) {
		final StringBuffer response = new StringBuffer();
		Thread t = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(path);
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(urlParamer,
							"UTF-8"));
					HttpResponse rsp = httpClient.execute(httpPost);
					if (rsp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						HttpEntity entity = rsp.getEntity();
						InputStream in = entity.getContent();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(in));
						String inputLine;
						while ((inputLine = br.readLine()) != null) {
							response.append(inputLine);
						}
						br.close();
					}
				} catch (UnsupportedEncodingException e) {
				} catch (IOException e) {
				}
			}
		};
		t.start();
	}
}
