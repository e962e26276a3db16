/*
 * Callback contract for live-session events: the first remote or local video frame, joining a
 * channel, and a user going offline or muting video.
 */
package com.ixlalor.chat.live.model;

public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserMuteVideo(int uid, boolean muted);

    void onFirstLocalVideoFrame(int width, int height, int elapsed);
}
