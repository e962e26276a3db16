/*
 * Passes each engine callback on to every registered AGEventHandler, in registration order, on
 * whatever thread the engine calls back on. The EngineConfig it is given is the one its
 * WorkerThread keeps, so the uid written on join is visible through getEngineConfig.
 */
package com.ixlalor.chat.live.model;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the engine's callbacks and hands each one to every registered AGEventHandler.
 */
public class MyengineEventHandler {

    /**
     * Copy-on-write lets handlers be added or removed while a callback is iterating. Each loop
     * walks a snapshot, so a handler removed mid-callback may still get that one call.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<AGEventHandler>();
    private final EngineConfig mConfig;

    MyengineEventHandler(EngineConfig config) {
        this.mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        // addIfAbsent stops a handler that is registered twice from receiving each event twice.
        mHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * WorkerThread passes this to RtcEngine.create; only these five callbacks are forwarded.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (AGEventHandler handler : mHandlers) {
                handler.onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The engine may assign the uid (join with 0), so the config keeps the one it reports.
            mConfig.mUid = uid;
            for (AGEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }
    };
}
