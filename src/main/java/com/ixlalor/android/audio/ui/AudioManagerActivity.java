/*
 * Shows the audio tracks of one folder as a drag-sortable expandable list and keeps the folder's
 * files in step with the order shown. onCreate takes the folder, token, user id and host from the
 * launching intent and runs UpLoadVoiceFiles. When that reports completion, it reads the folder's
 * JSON description into a DataMessage and builds MyAdapter from its parent list and map. Dropping
 * a child within its own group reorders the adapter's list, saves it, renames the files and
 * rebuilds the adapter from the re-read data. The adapter lives in a static field so the static
 * deleteChild can refresh it; onDestroy clears it and removes the JSON file.
 */
package com.ixlalor.android.audio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.DataMessage;
import com.ixlalor.android.audio.ui.utils.HostName;
import com.ixlalor.android.audio.ui.utils.filesManager.ReadJsonFile;
import com.ixlalor.android.audio.ui.utils.filesManager.UpdateVoiceFileName;
import com.ixlalor.android.audio.ui.utils.uploadfiles.UpLoadVoiceFiles;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AudioManagerActivity extends Activity {


    /**
     * Default folder; onCreate replaces it with the "upload_filename" extra before any use.
     */
    private String filePathName = Environment.getExternalStorageDirectory() + "/aaaa/走进舞蹈01";
    private String tokenkey = "YOUR_TOKEN_KEY";
    private String userid = "YOUR_USER_ID";
    /**
     * Static so that deleteChild, which has no instance, can call notifyDataSetChanged; replaced
     * each time the data is reloaded and cleared in onDestroy.
     */
    private static MyAdapter adapter;
    private DragAndDropExpandableListView expandableListView;
    /**
     * Holds the parent list and map the current adapter was built on; the drop handler saves these
     * same objects after reordering, then replaces this with freshly read data.
     */
    private DataMessage dataMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenravio.palmtutors.R.layout.audiomanager);
        filePathName = getIntent().getStringExtra("upload_filename");
        tokenkey = getIntent().getStringExtra("upload_token");
        userid = getIntent().getStringExtra("upload_id");
        String host = getIntent().getStringExtra("upload_host");
        // The host is stored globally before the upload task is created.
        HostName.setName(host);
        expandableListView = (DragAndDropExpandableListView) findViewById(R.id.expandablelistview);
        File file = new File(filePathName);
        // When the folder is absent nothing is loaded, so the list stays empty and no drag
        // listener is attached.
        if (file.exists()) {
            UpLoadVoiceFiles upLoadVoiceFiles = new UpLoadVoiceFiles(this, filePathName, tokenkey, userid, host);
            upLoadVoiceFiles.setLoadDataComplete(new UpLoadVoiceFiles.isLoadDataListener() {
                @Override
                public void loadComplete(DataMessage deDataMessage) {
                    try {
                        // The list content is read back from the folder on disk rather than taken
                        // from the callback argument.
                        dataMessage = new ReadJsonFile().getData(filePathName);
                        if (dataMessage != null) {

                            adapter = new MyAdapter(AudioManagerActivity.this, dataMessage.getParentList(),
                                    dataMessage.getMap(), null, filePathName, tokenkey, userid);
                            expandableListView.setAdapter(adapter);

                            // The drag listener is attached only once an adapter exists, because
                            // onDrop uses it.
                            initListener();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Right after setAdapter all groups are collapsed, so the flat row count
                    // equals the group count and this loop expands every group; e.g. 3 groups give
                    // getCount() 3 and expandGroup(0), (1), (2).
                    int grop = expandableListView.getCount();
                    for (int i = 0; i < grop; i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            });
            // The task starts only after the completion listener is set.
            upLoadVoiceFiles.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (dataMessage != null) {
            // Only the JSON description is removed; the audio files in the folder stay.
            File jsonFile = new File(filePathName + "/" + dataMessage.getJsonFileName());
            if (jsonFile.exists()) {
                jsonFile.delete();
            }
        }
    }

    private void initListener() {
        expandableListView.setDragNDropListener(new DragAndDropListener() {
            @Override
            public void onDrag(int x, int y, ListView listView) {
            }

            @Override
            public void onDrop(int start_position, int end_position) {

                // Flat positions from the drag view are turned into packed group/child positions
                // to learn whether either end is a header row.
                boolean startisGroup = ExpandableListView.getPackedPositionType(expandableListView.getExpandableListPosition(start_position)) == ExpandableListView.PACKED_POSITION_TYPE_GROUP;
                boolean endisGroup = ExpandableListView.getPackedPositionType(expandableListView.getExpandableListPosition(end_position)) == ExpandableListView.PACKED_POSITION_TYPE_GROUP;
                long id = expandableListView.getExpandableListPosition(end_position);
                long itemId = expandableListView.getExpandableListPosition(start_position);
                int endgroupPos = ExpandableListView.getPackedPositionGroup(id);
                int fromgroupPos = ExpandableListView.getPackedPositionGroup(itemId);
                // Only child-to-child drops inside one group go on; e.g. dragging a track from
                // group 0 onto a row of group 1, or onto any header, changes nothing.
                if (!(!startisGroup && !endisGroup) || endgroupPos != fromgroupPos)
                    return;
                // getChildId returns the child position, so the id read here serves as the index
                // inside the group.
                int pos = (int) expandableListView.getItemIdAtPosition(start_position);
                int newPos = (int) expandableListView.getItemIdAtPosition(end_position);
                String itemValue = (String) adapter.getChild(fromgroupPos, pos);
                // Removing then inserting at newPos moves the track; both calls change nothing
                // while a track plays, since the adapter checks idle.
                adapter.remove(fromgroupPos, itemValue);
                adapter.insert(fromgroupPos, itemValue, newPos);
                // 顺序改变之后，保存数据，以及重命名文件
                SaveDatas.saveData(filePathName, dataMessage.getParentList(), dataMessage.getMap());
                try {
                    new UpdateVoiceFileName().setFilesName(filePathName);// 这一步帮你对也文件进行了顺序调整
                    dataMessage = new ReadJsonFile().getData(filePathName);// 这一步重新获取，重新规整后的文件数据啊

                    //下面又重新加载到页面上
                    if (dataMessage != null) {
                        adapter = new MyAdapter(AudioManagerActivity.this, dataMessage.getParentList(),
                                dataMessage.getMap(), null, filePathName, tokenkey,userid);
                        // A new adapter is needed because the data was re-read from disk after
                        // renaming.
                        expandableListView.setAdapter(adapter);
                    }
                    int grop = expandableListView.getCount();
                    for (int i = 0; i < grop; i++) {
                        expandableListView.expandGroup(i);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(AudioManagerActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStartDrag(View itemView) {
            }

            @Override
            public void onStopDrag(View itemView) {
            }
        });
    }

    /**
     * Deletes a track's file from the folder, drops its entry from the group's list, refreshes the
     * static adapter and saves the lists. parent and child are indexes into parentList and that
     * group's list, and adapter must already be set.
     */
    public static void deleteChild(int parent, int child, List<String> parentList, Map<String, List<String>> map, String path_json) {
        String s = parentList.get(parent);
        List<String> list = map.get(s);
        String deleteFileName = list.get(child);
        File file = new File(path_json + "/" + deleteFileName);
        if (file.exists()) {
            file.delete();
        }
        list.remove(child);
        adapter.notifyDataSetChanged();
        // 最后保存数据啊
        SaveDatas.saveData(path_json, parentList, map);
    }

}
