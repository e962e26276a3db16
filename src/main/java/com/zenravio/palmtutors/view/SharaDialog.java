/*
 * Shows a dialog with a text field as soon as it is constructed. On sure, it posts a
 * recommendation message into the group chat room found by a fixed contact name, then shares a
 * bundled image through the system chooser. onClick looks up the contact, clears its unread count,
 * stores its id in room_id, and moves the XMPP client to that room if it is in another one. It
 * then sends the text through sendimgMessage, which transmits it and stores it locally. room_id,
 * messageDao and mChatClient are set in onClick before switchChatRoom and sendimgMessage read
 * them, so those helpers must not run before a sure tap.
 */
package com.zenravio.palmtutors.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.zenravio.palmtutors.R;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.MessageManage;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.viewer.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SharaDialog implements View.OnClickListener {
	private Dialog dialog;
	TextView sure;
	TextView cancel;
	EditText edit;
	private LayoutInflater inflater = null;

	private Context context;

	MessageDao messageDao;
	private ContactsDao contactsDao;
	int biaoz = 0;
	String teachername;
	/**
	 * This list is handed to MessageManage in sendMessage.
	 */
	private List<MessageBean> mDatas = new ArrayList<MessageBean>();
	/**
	 * MSG_TAG is the tag on every sendMsg call, and switchChatRoom only switches rooms while it is
	 * null or "muc".
	 */
	private String room_id, MSG_TAG = "muc";
	private XMPPClient mChatClient = null;

	public SharaDialog(Context context, String teachername) {
		super();
		this.context = context;
		this.teachername = teachername;
		crealdialog();
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_share, null);

		sure = (TextView) Customview.findViewById(R.id.sure);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		edit = (EditText) Customview.findViewById(R.id.edit);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对画框的当前设置
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		window.setAttributes(p);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {
			// The group contact is looked up by this display name rather than by id.
			String room_name = "动态";

			contactsDao = new ContactsDao(context);
			Contacts contacts = contactsDao.select(room_name);
			// The unread count is zeroed on this object and also, inside upDataGroupContacts, on a
			// copy re-read by id. Both are then written back with upData.
			contacts.setUnreadMsgNumber(0);
			upDataGroupContacts(contacts);
			contactsDao.upData(contacts);
			// This id is used three ways: to decide the room switch, as the message recipient, and
			// as the local storage key.
			room_id = contacts.getId();

			messageDao = new MessageDao(context);
			mChatClient = XMPPClient.getXMPPClient();
			String old = mChatClient.getRoom();

			// A null room_id skips the switch. An id equal to the client's current room also skips
			// it.
			if (room_id != null && !room_id.equals(old)) {
				switchChatRoom(room_id);
			}

			String username = Util.getSettingString(context,
					"com.ixlalor.mbook.xmpp_userid");
			// The message is the user id, then the tuijians string resource, a newline, and the
			// typed text. For user "u1" who typed "hi", it is "u1" + resource + "\nhi".
			String string = username
					+ context.getResources()
							.getString(R.string.tuijians)
					+"\n"+edit.getText().toString();
			// The avatar URL is the main host, "/" and the stored ico setting. It is then
			// URL-decoded so that percent escapes in the stored value become plain characters, for
			// example "%2F" becomes "/".
			String mHead = Util.getMainHost(context) + "/"
					+ Util.getSettingString(context, "com.ixlalor.mbook.xmpp_ico");
			mHead = URLDecoder.decode(mHead);
			// Type 0 is passed, so sendimgMessage also stores the message locally; it only skips
			// storage for type 1.
			sendimgMessage(mHead, 0, string);

			// Each tap writes the asset image again to the same path, mbook/img.jpg, overwriting
			// the previous copy.
			Bitmap bitmap = getImageFromAssetsFile("recommend.png");

			Uri image_uri = SharaDialog.saveBitmap(bitmap, "img");

			// saveBitmap returns null if writing fails, and the share chooser is then not opened.
			if (image_uri != null) {
				Intent share_intent = new Intent();

				share_intent.setAction(Intent.ACTION_SEND);

				share_intent.setType("image/*");

				share_intent.putExtra(Intent.EXTRA_STREAM, image_uri);

				share_intent = Intent.createChooser(share_intent, "分享");

				context.startActivity(share_intent);
			}
			// Dismissed after the chooser, if any, is started.
			dialog.dismiss();
		} else if (v == cancel) {
			dialog.dismiss();
		}
	}

	/**
	 * Opens the named asset and decodes it into a Bitmap. If opening or reading throws
	 * IOException, the trace is printed and null is returned.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}

	/**
	 * Writes the bitmap to external storage at /mbook/<picName>.jpg, creating the folder and file
	 * when missing, and returns a file Uri. The data is PNG-encoded, so the quality argument of 90
	 * has no effect. Returns null when opening or writing throws.
	 */
	private static Uri saveBitmap(Bitmap bm, String picName) {
		try {

			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + "mbook" + "/" + picName + ".jpg";
			File f = new File(dir);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			return Uri.fromFile(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Re-reads the contact by id and saves it with a zero unread count, so the stored row is
	 * cleared even if the passed object differs from it.
	 */
	protected void upDataGroupContacts(Contacts contacts1) {
		Contacts contacts = contactsDao.selectById(contacts1.getId());
		contacts.setUnreadMsgNumber(0);
		contactsDao.upData(contacts);
	}

	/**
	 * 转换聊天室
	 * 
	 * @param roomID
	 * @return
	 */
	private String switchChatRoom(String roomID) {
		// Returns the room the client is in after the call. It switches only when a client exists,
		// MSG_TAG is null or "muc", and roomID is non-null and differs from the current room. A
		// switch takes the client for roomID, sends the tag with a null body, and returns roomID.
		String room = null;
		if (this.mChatClient != null) {
			room = this.mChatClient.getRoom();
			if ((this.MSG_TAG == null)
					|| ("muc".equals(this.MSG_TAG))) {
				if ((roomID != null) && (!roomID.equals(room))
						&& (this.mChatClient != null)) {
					this.mChatClient = XMPPClient.getXMPPClient(roomID);
					this.mChatClient.sendMsg(this.MSG_TAG, null);
					room = roomID;
				}
			}
		}
		return room;
	}

	/**
	 * Builds a message sent from the user to room_id and sends it as JSON when a client exists.
	 * The bean's room id is set to the user id, while its local room id is room_id. Content is set
	 * only if it is not blank. img becomes both the header photo and the image URL. The bean is
	 * then marked as the user's own ("1") and stored unless the type is 1.
	 */
	private MessageBean sendimgMessage(String img, int type, String content) {

		String mUser = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");

		MessageBean msgSend = new MessageBean(room_id, type,
				Utils.getDateTime());
		msgSend.setRoom_id(mUser);
		msgSend.setMsgfrom(mUser);
		msgSend.setMsgto(room_id);
		if ((!TextUtils.isEmpty(content)) && (content.trim().length() != 0)) {
			msgSend.setContent(content);

		}

		msgSend.setHeaderPhoto(img);
		msgSend.setUrl_img(img); // 发送图片消息

		if (mChatClient != null)
			mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
		msgSend.setIsMy("1");
		msgSend.setLocal_room_id(room_id);
		if (type != 1) {
			messageDao.insertMessage(msgSend);
		}
		return msgSend;
	}

	/**
	 * Returns null for null or blank data without sending anything. Otherwise the message goes
	 * through MessageManage.sendChatMessageUI, using the current client, messageDao, mDatas and
	 * MSG_TAG.
	 */
	private MessageBean sendMessage(String data, int type) {

		MessageBean bean = null;

		String fromMBXID = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");
		String mHead = Util.getMainHost(context) + "/"
				+ Util.getSettingString(context, "com.ixlalor.mbook.xmpp_ico");
		mHead = URLDecoder.decode(mHead);
		if ((TextUtils.isEmpty(data)) || (data.trim().length() == 0))
			return null;
		MessageManage mManage = new MessageManage(context, this.mChatClient,
				messageDao, mDatas, null, null, null);
		bean = mManage.sendChatMessageUI(data, type, MSG_TAG, null);

		return bean;
	}

}
