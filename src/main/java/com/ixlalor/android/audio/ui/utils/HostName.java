/*
 * Holds one static name for the whole process, null until setName stores one.
 */
package com.ixlalor.android.audio.ui.utils;

public final class HostName {
	
	
	static String hostName = null;
	
	public static String getName(){
		return hostName;
	}
	
	public static void setName(String name){
		hostName = name;
	}
}
