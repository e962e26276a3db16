/*
 * Runs a small HTTP server that streams local files registered under an id. Callers get the shared
 * server from getInstance, register a file URI with addMapping, and build a URL from getHost,
 * getPort and getMappingID. serve answers only "/content?id=..." for file: URIs and passes the
 * file to createResponse, which sets the MIME type and ETag and handles If-None-Match and a single
 * byte range. addMapping keeps the two maps as inverses, stop empties both, and release drops the
 * shared server so the next getInstance builds a new one.
 */
package com.ixlalor.viewer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HttpService extends NanoHTTPD {
	private static final String  TAG = HttpService.class.getName();
	/**
	 * Field initializers run after the superclass constructor, so the local port of the socket set
	 * up there can be read here.
	 */
	private int port = myServerSocket.getLocalPort();
	private ContentResolver cr;
	private static HttpService instance = null;
	private Map<String,String> mapping; 
	private  Map<String,String> reverseMapping;
	
	/**
	 * Makes up to three attempts with 100 ms pauses after each failure and returns null if all
	 * three throw. It also sleeps 100 ms before returning, even when the server already exists.
	 */
	public static synchronized HttpService getInstance(Context ctx) {
		int retry = 3;
		while (retry > 0 && instance == null) {
			retry--;
			try {
				instance = new HttpService(ctx);
			} catch (IOException e) {
				Log.e(TAG, "Failed to start http service.", e);
			}

			if (instance == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		return instance;
	}
	
	HttpService(Context ctx) throws IOException {
		// Port 0 is passed to the superclass as the listening port; the actual number is read into
		// port.
		super(0, new File("/mnt"));
		cr = ctx.getContentResolver();
		Log.d(TAG,"Content server ready at port: "+port); 
		mapping = new HashMap<String,String>();
		reverseMapping = new HashMap<String,String>();
	}
	
	/*
	 *  Serve local files registered by content id
	 */
	public Response serve(String uri, String method, Properties header, Properties parms,
			Properties files) {
		// Any other path, a missing or unknown id, or a URI whose scheme is not "file" ends in
		// 400. An exception while building the file response ends in 404.
		Log.d(TAG,"Get request: "+uri);
		if ("/content".equals(uri)) {
			String id = (String) parms.get("id");
			if (id != null) {
				String contentUri = mapping.get(id);
				if (contentUri != null) {
					Uri data = Uri.parse(contentUri);
					try {
						File f = null;
						if ("file".equals(data.getScheme())) {
							f = new File(data.getPath());
							return createResponse(header, f);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getLocalizedMessage(),e);
						return new Response("404 Not Found", "text/plain", e.getLocalizedMessage());
					}
				}
			}
		}
		return new Response("400 Bad Request", "text/plain", "Bad Request.");
	}
	
	/**
	 * Create response for a file request with a single range
	 * support.
	 * 
	 * @return The sent response.
	 */
	private Response createResponse(Properties header, File f) {
		Response res;
		String mime = null;
		// An end of -1 means the end is open and is later clamped to the last byte of the file.
		long start = 0, end = -1;

		try {

			// Get MIME type from file name extension, if possible
			int dot = f.getCanonicalPath().lastIndexOf('.');
			if (dot >= 0)
				mime = (String) theMimeTypes.get(f
						.getCanonicalPath().substring(dot + 1).toLowerCase());
			if (mime == null)
				mime = "application/octet-stream";

			// Calculate etag
			String etag = Integer.toHexString((f.getAbsolutePath() + f.lastModified() + ""
					+ f.length()).hashCode());

			// Support (simple) skipping:

			String range = header.getProperty("range");
			// Example: "bytes=100-199" gives start 100 and end 199. In "bytes=100-" the empty end
			// fails to parse, so end stays -1. In "bytes=-500" the '-' is at index 0, so nothing
			// is parsed and start stays 0.
			if (range != null) {
				if (range.startsWith("bytes=")) {
					range = range.substring("bytes=".length());
					int minus = range.indexOf('-');
					if (minus > 0) {
						try {
							start = Long.parseLong(range.substring(0, minus));
							end = Long.parseLong(range.substring(minus + 1));
						} catch (NumberFormatException nfe) {
						}
					}
				}
			}

			// Change return code and add Content-Range header when skipping is
			// requested
			long fileLen = f.length();
			// Any Range header at all takes this branch, even one that failed to parse, which then
			// serves the whole file as 206 from byte 0.
			if (range != null && start >= 0) {
				if (start >= fileLen) {
					res = new Response("416 Requested Range Not Satisfiable", "text/plain", "");
					res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
					res.addHeader("ETag", etag);
				} else {
					// Example: for a 1000-byte file, "bytes=900-" clamps end to 999, giving newLen
					// 100 and "bytes 900-999/1000".
					if (end < 0 || end >= fileLen) {
						end = fileLen - 1;
					}
					long newLen = end - start + 1;
					if (newLen < 0) {
						newLen = 0;
					}

					final long dataLen = newLen;
					// available() is overridden to report only the bytes left in the requested
					// range, not the rest of the file.
					FileInputStream fis = new FileInputStream(f) {
						public int available() throws IOException {
							return (int) dataLen;
						}
					};
					fis.skip(start);

					res = new Response("206 Partial Content", mime, fis);
					res.addHeader("Content-Length", "" + dataLen);
					res.addHeader("Content-Range", "bytes " + start + "-" + end + "/"
							+ fileLen);
					res.addHeader("ETag", etag);
				}
			} else {
				// The 304 is returned only when there is no Range header and the client's
				// If-None-Match equals the current ETag exactly.
				if (etag.equals(header.getProperty("if-none-match")))
					res = new Response("304 Not Modified", mime, "");
				else {
					res = new Response("200 OK", mime, new FileInputStream(f));
					res.addHeader("Content-Length", "" + fileLen);
					res.addHeader("ETag", etag);
				}
			}
		} catch (IOException ioe) {
			// Any IOException in this method, including from getCanonicalPath or opening the file,
			// becomes 403.
			res = new Response("403 Forbidden", "text/plain", "FORBIDDEN: Reading file failed.");
		}

		res.addHeader("Accept-Ranges", "bytes"); // Announce that the file
													// server accepts partial
													// content requests
		return res;
	}
	
	
	int getPort() {
	    return port;
	}
	
	/**
	 * Returns null for a URI that has never been registered.
	 */
	String getMappingID(String uri) {
		return reverseMapping.get(uri);
	}
	
	/**
	 * Registering the same URI again under a new id repoints the reverse lookup, but the old id
	 * still maps to that URI.
	 */
	synchronized void addMapping(String uuid, String uri) {
		mapping.put(uuid, uri);
		reverseMapping.put(uri, uuid);
	}
	
	@Override
	public void stop(){
		 // The maps are emptied before the server stops, so ids handed out earlier stop resolving.
		 mapping.clear();
		 reverseMapping.clear();
		 super.stop();
		
	}
	/**
	 * Nulls the shared reference so a later getInstance builds a fresh server.
	 */
	public static void release() {
		if ( instance != null ) {
			instance.stop();
			instance = null;
		}
	}
	
	public String getHost() {
		return retrieveHost();
	}

	/**
	 * Interfaces named "lo" are skipped. The result is null when no other interface has an IPv4
	 * address or when listing interfaces fails.
	 */
	private String retrieveHost() {
		String ip = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			  NetworkInterface intf = en.nextElement();
			  // we don't support ipv6 yet
			   if (!"lo".equals(intf.getName())) {
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
						if (inetAddress instanceof Inet4Address) {
							// first IPv4 address of a non-loopback interface
							ip=inetAddress.getHostAddress();
							return ip;
							
				       }
	             }
			   }
			}

		} catch (SocketException e) {
		    Log.d("HTTP service", "failed to get network interfaces");
		}
		return ip;
	}
}
