/*
 * Lists the current user's group files by walking the app's external group_file folder and its
 * subfolders. It keeps only names that begin with the user name and an underscore, with ".grp"
 * removed. The context and user name given to the constructor are used on every call. getFileData
 * starts the walk at the same root that getGroupFileRoot returns.
 */
package com.ixlalor.chat.message;

import android.content.Context;

import com.ixlalor.chat.live.model.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupFileManage {
    private Context mContext;
    private String userName;

    public GroupFileManage(Context context, String userName) {
        this.mContext = context;
        this.userName = userName;
    }

    public String getGroupFileRoot() {
        return this.mContext.getExternalFilesDir("group_file").getPath();
    }

    public List<String> getFileData() {
        new ArrayList<>();
        String filePath = this.mContext.getExternalFilesDir("group_file").getPath();
        return getFileList(filePath);
    }

    /**
     * Walks depth-first: each subfolder's matches join the list where that folder falls in
     * listFiles order. Every folder is entered whatever its name, and a path that does not exist
     * gives an empty list.
     */
    private List<String> getFileList(String filePath) {
        List groupFileList = new ArrayList<>();
        File file = new File(filePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length == 0) {
                MyLog.d("文件夹是空的!");
            } else {
                for (File file1 : files) {
                    if (file1.isDirectory()) {
                        MyLog.d("文件夹:" + file1.getAbsolutePath());
                        groupFileList.addAll(getFileList(file1.getAbsolutePath()));
                    } else {
                        String fileName = file1.getName();
                        MyLog.d("文件名:" + file1.getName());
                        // Only the bare file name is tested, so user "amy" matches "amy_notes.grp"
                        // but not "amyb_x.grp".
                        if (fileName.startsWith(this.userName + "_")) {
                            // replace removes every ".grp" in the name, not only a trailing one,
                            // so "amy_notes.grp" becomes "amy_notes".
                            groupFileList.add(file1.getName().replace(".grp", ""));
                        }
                    }
                }
            }
        } else {
            MyLog.d("文件不存在!");
        }
        return groupFileList;
    }
}
