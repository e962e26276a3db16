package com.httphelp;

/**
 * Base of the portal pages: the web host with a trailing "/", set at start-up.
 */
public class HttpUrl {
	public static String Basedsocialold = "";
}
