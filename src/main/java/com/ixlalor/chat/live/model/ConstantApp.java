package com.ixlalor.chat.live.model;

/**
 * Video profile ids handed to the engine, lowest quality first.
 */
public class ConstantApp {
    // 120p, 180p, 240p, 360p, 480p, 720p
    public static final int[] VIDEO_PROFILES = {0, 10, 20, 30, 40, 50};
}
