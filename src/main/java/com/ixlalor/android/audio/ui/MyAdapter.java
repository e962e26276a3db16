/*
 * Feeds an ExpandableListView with groups from a list of names and, for each group, a list of
 * track file names from a map, and plays or deletes those tracks. One shared MediaPlayer plays one
 * track at a time; playingPosition and the static idle flag record that state, and the prepared,
 * completion, collapse and touch handlers all update them. Local files are played directly, while
 * files whose name contains "uri" hold JSON whose "url" is streamed. Deleting such a track asks
 * DeleteVoiceFile to remove the remote file; its callback then removes the local file and list
 * entry and saves the lists. remove and insert let the activity reorder a group, but only while
 * idle.
 */
package com.ixlalor.android.audio.ui;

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

import com.ixlalor.android.audio.ui.utils.uploadfiles.DeleteVoiceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MyAdapter extends BaseExpandableListAdapter {


    /**
     * One player serves all rows; it is reset before each new track.
     */
    public MediaPlayer player = new MediaPlayer();
    private Context context;
    private List<String> parentList;
    private Map<String, List<String>> map;
    private selectFile sFile;
    /**
     * Static, so the value is shared by every adapter instance; true when nothing is playing, and
     * remove and insert change nothing while it is false.
     */
    static boolean idle = true;
    /**
     * Child index of the playing track, -1 when none; only the index is kept, not its group.
     */
    private int playingPosition = -1;
    /**
     * Folder holding the track files; each path is this folder plus "/" plus the child name.
     */
    private String jsonFilePath;
    private String userId;
    private String tokenkey;


    public MyAdapter(Context context, List<String> parentList,
                     Map<String, List<String>> map, selectFile sFile, String jsonFilePath,
                     String tokenkey, String userId) {
        this.context = context;
        this.parentList = parentList;
        this.map = map;
        this.sFile = sFile;
        this.jsonFilePath = jsonFilePath;
        this.userId = userId;
        this.tokenkey = tokenkey;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts an asynchronously prepared stream only if a track is still marked
                // playing; the touch handler sets playingPosition right after prepareAsync
                // returns.
                if (playingPosition != -1) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On natural end the state returns to idle and the rows are redrawn so the play
                // icons reset.
                idle = true;
                playingPosition = -1;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String s = parentList.get(groupPosition);
        // Every name in parentList needs a list in map, or this throws.
        int ii = map.get(s).size();
        return ii;

    }

    @Override
    public Object getGroup(int groupPosition) {
        String s = parentList.get(groupPosition);
        return s;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String s = parentList.get(groupPosition);
        String chidlName = map.get(s).get(childPosition);
        return chidlName;
    }

    /**
     * Lock shared by remove and insert so their check of idle and list change happen together.
     */
    private final Object mLock = new Object();

    public void remove(int parent, String item) {
        synchronized (mLock) {
            if (idle) {
                // The list is looked up with the group index turned into text as the key, so these
                // calls expect map keys "0", "1", …; e.g. parent 2 uses key "2".
                map.get(String.valueOf(parent)).remove(item);
                notifyDataSetChanged();
            }
        }
    }

    public void insert(int parent, String item, int newPos) {
        synchronized (mLock) {
            if (idle) {
                // newPos must lie between 0 and the list size, or add throws
                // IndexOutOfBoundsException.
                map.get(String.valueOf(parent)).add(newPos, item);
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

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_parent, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image_parent);
        ImageView view = (ImageView) convertView.findViewById(R.id.image_icon);
        ImageView image_add = (ImageView) convertView.findViewById(R.id.image_addFile);

        // Collapsing a group stops a playing track and marks the player idle.
        if (isExpanded) {
            image.setImageResource(R.drawable.a);
        } else {
            image.setImageResource(R.drawable.b);
            if (player.isPlaying()) {
                player.stop();
                idle = true;
                playingPosition = -1;
            }
        }
        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Under development ...", Toast.LENGTH_SHORT).show();
            }
        });
        TextView parentText = (TextView) convertView
                .findViewById(R.id.text_parent);
        // The header shows the group index, not the group name.
        parentText.setText(String.valueOf(groupPosition));
        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final int i = childPosition ;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_child, null);
        }
        TextView childText = (TextView) convertView.findViewById(R.id.text_child);
        ImageView image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
        final ImageView image_play = (ImageView) convertView.findViewById(R.id.image_play);
        image_play.setBackgroundResource(R.drawable.plays);

        // Same index-as-text key lookup as remove and insert.
        String path = map.get(String.valueOf(groupPosition)).get(childPosition);
        // Rows read as the track label followed by the zero-based child index; e.g. child 0 shows
        // the label and "0".
        childText.setText(context.getString(R.string.track) + i);

        // Names with "V_" and without ".uri" are shown in red.
        if (path.contains("V_") && !path.contains(".uri")) {
            childText.setTextColor(Color.RED);
        }
        // While a track plays, only its own row gets a new touch listener; when none plays, every
        // row does.
        if (playingPosition == childPosition || playingPosition == -1) {
            image_play.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (playingPosition == -1) {//当前条目没有再播放，切换条目
                                image_play.setBackgroundResource(R.drawable.pause);
                                // Reset clears any earlier source so setDataSource can be called
                                // again.
                                player.reset();
                                String musicName = jsonFilePath + "/" + map.get(String.valueOf(groupPosition)).get(childPosition);

                                //流文件
                                if (musicName.contains("uri")) {
                                    try {
                                        String con = getUri(musicName);
                                        JSONObject obj = (JSONObject) JSONValue.parse(con);
                                        String mp3Path = (String) obj.get("url");

                                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        player.setDataSource(mp3Path);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // On failure the play icon is restored and the handler
                                        // returns before playingPosition and idle change, so the
                                        // row can be tried again.
                                        image_play.setBackgroundResource(R.drawable.plays);
                                        return true;
                                    }
                                } else {
                                    try {
                                        player.setDataSource(musicName);
                                        // Local files are prepared synchronously and started at
                                        // once.
                                        player.prepare();
                                        player.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        image_play.setBackgroundResource(R.drawable.plays);
                                        return true;
                                    }
                                }
                                playingPosition = childPosition;
                                idle = false;
                            } else if (playingPosition == childPosition) {//当前条目在播放，切换停止
                                // Touching the playing row again stops it and frees the player for
                                // another row.
                                image_play.setBackgroundResource(R.drawable.plays);
                                if (player.isPlaying() == true) {
                                    player.stop();
                                }
                                idle = true;
                                playingPosition = -1;
                            }
                    }
                    return true;
                }
            });
        }

        image_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.caution)
                        .setMessage(R.string.confirm_delete)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is read again when the user confirms, from the map as
                                // it is at that moment.
                                String musicName = jsonFilePath + "/" + map.get(String.valueOf(groupPosition)).get(childPosition);
                                // Only names containing "uri" go through deletion; the JSON's
                                // "url" identifies the remote file.
                                if (musicName.contains("uri")) {
                                    String con = null;
                                    try {
                                        con = getUri(musicName);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    JSONObject obj = (JSONObject) JSONValue.parse(con);

                                    String mp3Path = (String) obj.get("url");
                                    /**
                                     * 删除云存储中的音频文件，并回调执行
                                     */
                                    Runnable HttpGetRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            deleteChild(groupPosition, childPosition, parentList,
                                                    map, jsonFilePath);
                                            Toast.makeText(context, R.string.delete_succ, Toast.LENGTH_SHORT).show();
                                        }
                                    };
                                    DeleteVoiceFile dd = new DeleteVoiceFile(
                                            tokenkey, mp3Path, userId, HttpGetRunnable);
                                    try {
                                        // Exceptions thrown here are only printed.
                                        dd.deleteUriFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface selectFile {
        public String getSelectFile(int groupChild);
    }

    public void onPick(int[] position) {
    }

    public void onDrop(int[] mStartPosition, int[] mEndPosition) {
    }

    /**
     * Reports the shared idle flag, true when no track is playing.
     */
    public boolean getB() {
        boolean b = MyAdapter.idle;
        return b;
    }


    /**
     * Reads the whole file as UTF-8 and joins its lines with no separator; e.g. lines {"url": and
     * "x"} give {"url":"x"}. The reader is closed even when reading fails.
     */
    private String getUri(String path) throws IOException {
        File urlFile = new File(path);
        InputStreamReader isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
        BufferedReader br = new BufferedReader(isr);

        String mimeTypeLine = "";
        String con = "";
        try {
            while ((mimeTypeLine = br.readLine()) != null) {
                con += mimeTypeLine;
            }
        } finally {
            br.close();
        }
        return con;
    }

    /**
     * Removes the child's file from the folder, drops it from the group's list, redraws and saves.
     * Here the group's list is found through the name in parentList rather than by the index key.
     */
    private void deleteChild(int parent, int child, List<String> parentList, Map<String, List<String>> map, String path_json) {
        String s = parentList.get(parent);
        List<String> list = map.get(s);
        String deleteFileName = list.get(child);
        File file = new File(path_json + "/" + deleteFileName);
        if (file.exists()) {
            file.delete();
        }
        list.remove(child);
        notifyDataSetChanged();
        // 最后保存数据啊
        SaveDatas.saveData(path_json, parentList, map);
    }

}
