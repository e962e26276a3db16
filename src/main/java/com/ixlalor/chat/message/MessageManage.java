/*
 * Builds one outgoing chat message, sends it through the XMPPClient and, for ordinary sends,
 * stores and shows it locally. sendChatMessageUI picks the send target and fills a MessageBean
 * according to msgType. It then serialises the bean with Utils.gson, except that images go as raw
 * bytes. Finally it saves the bean through a fresh MessageDao and appends it to the shared mDatas
 * list behind mAdapter. The list, input box, adapter and list view given to the constructor are
 * touched only when all four are non-null, so the class also works without a chat screen.
 */
package com.ixlalor.chat.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.ixlalor.chat.adapter.ChatListAdapter;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.utils.Utils;

import java.io.File;
import java.util.List;

public class MessageManage {
    private Context mContext;
    private XMPPClient mChatClient;        // 消息中间件客户端
    private MessageDao messageDao;                // 消息管理

    private List<MessageBean> mDatas;            // 发送消息后适配器的集合
    private ChatListAdapter mAdapter;            // 加载聊天条目的适配器
    private EditText mEditText;            // 发送文本输入框
    private ListView mListView;            // 聊天消息列表

    public MessageManage(Context context, XMPPClient chatClient, MessageDao messageDao, List<MessageBean> datas, EditText editText, ChatListAdapter listAdapter, ListView listView) {
        this.mContext = context;
        this.mChatClient = chatClient;
        this.messageDao = messageDao;

        this.mDatas = datas;
        this.mEditText = editText;
        this.mAdapter = listAdapter;
        this.mListView = listView;
    }

    //发送消息
    public MessageBean sendChatMessageUI(String msgContent, int msgType, String room, String joinId) {
        MessageBean msgSend = null;

        // Send target is a named room if one is given, otherwise the group tag "muc"; room null,
        // "" or "muc" all give "muc", while room "r1" gives "r1".
        String MSG_TAG = "muc";
        if (room != null && !room.isEmpty() && !room.equals("muc")) {
            MSG_TAG = room;
        }
        // Blank or whitespace-only content, or a missing client, returns null before anything is
        // built, sent or stored.
        if (TextUtils.isEmpty(msgContent) || msgContent.trim().length() == 0) {
            return msgSend;
        }

        if (mChatClient == null) {
            return msgSend;
        }
        // A non-null joinId replaces the current user as the id passed to MessageBean and as the
        // room id, and further down it also skips the local save and list refresh.
        String join_id = null;
        if (joinId != null) {
            join_id = joinId;
        } else {
            join_id = mChatClient.getUser();
        }

        msgSend = new MessageBean(join_id, msgType, Utils.getDateTime());
        msgSend.setRoom_id(join_id);
        msgSend.setMsgfrom(mChatClient.getUser());
        msgSend.setMsgto(mChatClient.getRoom());

        //msgContent即为发送文本的内容，或者为URL或文件的绝对路径
        switch (msgType) {
            case 0://文字
                msgSend.setContent(msgContent);//不需要校验
                if (mChatClient != null) {
                    mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
                }
                break;
            case 1://图片消息
                msgSend.setFilePath(msgContent);
                // The image is compressed first; a null bitmap is reported with the
                // storage-permission toast and returns null, so nothing is sent or saved.
                Bitmap bitmap = Utils.finalCompress(msgSend.getFilePath());
                if (bitmap == null) {
                    String notPermissionMsg = mContext.getResources().getString(R.string.not_permission_sd);
                    Utils.showToast(mContext, notPermissionMsg, Toast.LENGTH_LONG);
                    return null;
                }
                File imgfile = Utils.saveBitmapToFile(mContext, bitmap);//压缩过的文件地址
                if (mChatClient != null) {
                    byte[] imageBytes = mChatClient.imageToBytes(imgfile);
                    // Images are sent as raw bytes under the "inlineimage" type rather than as
                    // JSON, and the saved bean points at the compressed copy, not the path passed
                    // in.
                    mChatClient.sendBytes(MSG_TAG, "inlineimage", imageBytes);
                }
                msgSend.setFilePath(imgfile.getAbsolutePath());
                break;
            case 2://URL消息
                // The subtitle is the content with the id appended, e.g. content "join:" and id
                // "u1" give "join:u1"; unlike type 3, this type is sent only when no joinId was
                // given.
                msgSend.setUrl_subtitle(msgContent + join_id);
                msgSend.setUrl_title(join_id);
                if (joinId == null) {
                    if (mChatClient != null) {
                        mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));//"拉人"
                    }
                }
                break;
            case 3://查询到新同事，发出邀请消息
                msgSend.setUrl_subtitle(msgContent + join_id);
                msgSend.setUrl_title(join_id);
                if (mChatClient != null) {
                    mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
                }
                break;
            case 4://同意加入这里传过来的是成员加入群聊的群号，然后自己得到该群号去查询群信息进行群聊天
                msgSend.setContent(msgContent);
                msgSend.setUrl_subtitle(msgContent);
                msgSend.setUrl_title(join_id);
                if (mChatClient != null) {
                    mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
                }
                break;
            case 5: //班级url, 班级名字
                msgSend.setContent(msgContent);//不需要校验
                // in a group chat the link names the joined room, not the "muc" send target
                room = "muc".equals(MSG_TAG) ? mChatClient.getRoom() : room;
                msgSend.setRoom_id(room);
                msgSend.setUrl_subtitle(mContext.getResources().getString(R.string.str_url_class) + " " + room);
                msgSend.setUrl_title(join_id);
                if (mChatClient != null) {
                    mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
                }
                break;
            case 6:
                msgSend.setUrl_subtitle(msgContent);
                msgSend.setUrl_title(join_id);
                msgSend.setRoom_id(mChatClient.getRoom());
                if (mChatClient != null) {
                    mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
                }
                break;
            case 7://文档反馈意见，只在本地保存
                // Type 7 gets a fixed literal room id and is never sent, but it still reaches the
                // local save below.
                msgSend.setRoom_id("!!!!!!!!");
                msgSend.setUrl_subtitle(msgContent);
                msgSend.setUrl_title(join_id);
                break;
            case 9: //文档url
                msgSend.setContent(msgContent);//不需要校验
                msgSend.setRoom_id(mChatClient.getRoom());
                int urlpos = msgContent.lastIndexOf('/');
                String fileName;
                if (urlpos > 0) {
                    fileName = msgContent.substring(urlpos + 1);
                } else {
                    fileName = msgContent;
                }
                msgSend.setUrl_subtitle(mContext.getString(R.string.str_url_file) + " " + fileName);
                msgSend.setUrl_title(fileName);
                if (mChatClient != null) {
                    mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
                }
                break;
            // Unknown types send nothing but still fall through to the local save.
            default:
                break;
        }

        msgSend.setIsMy("1");
        // A new MessageDao is opened on every call, replacing the one passed to the constructor.
        messageDao = new MessageDao(mContext);
        //本地存储
        if (MSG_TAG != null && !"muc".equals(MSG_TAG)) {
            msgSend.setLocal_room_id(MSG_TAG);
        } else {
            msgSend.setLocal_room_id(mChatClient.getRoom());
        }

        if (joinId == null) {
            messageDao.insertMessage(msgSend);
            messageDao.closeDb();
            MyLog.d("MessageManage发送消息=" + Utils.gson.toJson(msgSend));

            // Without the screen widgets the saved bean is returned without touching the UI.
            if (mDatas == null || mEditText == null || mAdapter == null || mListView == null) {
                return msgSend;
            }
            //界面刷新
            mDatas.add(msgSend);
            mEditText.setText("");
            mAdapter.notifyDataSetChanged();
            //重置位置
            mListView.setSelection(mListView.getCount() - 1);
        }
        return msgSend;
    }

}
