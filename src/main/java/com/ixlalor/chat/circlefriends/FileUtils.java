package com.ixlalor.chat.circlefriends;

/**
 * The app's one FileUtils (folders, pad check, photo path and scaled photo) under the name the
 * homework and post screens import.
 */
public class FileUtils extends com.zenravio.palmtutors.unit.FileUtils {
}
