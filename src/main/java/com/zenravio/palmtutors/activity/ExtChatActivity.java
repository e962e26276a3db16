/*
 * Opens a chat room from a deep link and starts live video. It copies the stored user, passcode,
 * role and server settings into the ChatActivity base, then takes the room from the link's query
 * when the scheme and path match. Each onStart sends a live-video message and, depending on the
 * meeting rights returned, starts the session as broadcaster or audience.
 */
package com.zenravio.palmtutors.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenravio.palmtutors.R;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.cloud.client.VideoMeetingInfo;
import com.ixlalor.viewer.Util;

public class ExtChatActivity extends ChatActivity {
	private final String TAG = "ExtChatActivity";
	
	private final String uriScheme = "pageshare";
	private final String uriHost = "www.livehost.example";
	private final String uriPath = "/live";
	private final String uriRoom = "roomID";
	private final String uriChannel = "channel";
	private final String uriAllow = "allow";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		Uri uri = it.getData();
		// Without a data URI there is no room to join, so the screen closes immediately.
		if (uri == null) {
		    finish();
		    return;
		} 
		
		String path = uri.getPath();
	    String scheme = uri.getScheme();
	    String room = null;
	    String channel = null;
	    String allow = null;
	    
	    String username = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid");
	    String psw = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode");
	    String role = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role");
	    
	    setUser(username);
        setPasscode(psw);
        setRole(role);
        setServer(Util.getSettingString(this, "com.ixlalor.mbook.whiteboard"));
        setCloudServer(Util.getWebHost(this));
	    
	    // Only a matching scheme and path are read; any other link leaves the room unset.
	    if (uriScheme.equals(scheme)) {
	    	if (uriPath.equals(path)) {
	    		room = uri.getQueryParameter(uriRoom);
	    		channel = uri.getQueryParameter(uriChannel);
	    		allow = uri.getQueryParameter(uriAllow);
	    		
	    		// A missing or empty roomID closes the screen after a toast.
	    		if (room == null || room.isEmpty() == true) {
	    			Util.shortToast(this, "Invalid parameters");
	    			finish();
			    } else {
			    	setRoom(room);
			    }
	    	}
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		VideoMeetingInfo videoInfo = hasVideoMeetingRight();
		String ids = null;
		if (videoInfo != null) {
			// The message carries "room_bookingID" only while a call is active; otherwise ids
			// stays null.
			if (videoInfo.getInCall() == 1) {
				ids = mChatClient.getRoom() + "_" + videoInfo.getBookingID();
			}
		}
		// This message is sent on every start, even when there are no video meeting rights.
		MessageBean send = sendMessage(getResources().getString(R.string.str_url_live_video), 2, ids);
		if (videoInfo != null) {
			if (videoInfo.isHost()) {
				startLive(VIDEO_BROADCASTER, send);
			} else if (videoInfo.isAudience()) {
				startLive(VIDEO_AUDIENCE, send);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
}
