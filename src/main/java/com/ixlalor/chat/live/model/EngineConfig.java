/*
 * Mutable holder for channel, client role, video profile and uid, which only package code can
 * construct.
 */
package com.ixlalor.chat.live.model;

public class EngineConfig {
    public String mChannel;
    public int mClientRole;
    public int mVideoProfile;
    public int mUid;

    /**
     * Clears only the channel and leaves role, profile and uid unchanged.
     */
    public void reset() {
        mChannel = null;
    }

    EngineConfig() {
    }
}
