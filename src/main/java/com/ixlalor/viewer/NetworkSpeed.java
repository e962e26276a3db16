/*
 * Network measurement helpers. downLoadFromUrl fetches a URL and reads the whole body into memory
 * through readInputStream. It returns only the measured throughput as text, not the content.
 * GetXmppNetworkSpeed averages four reachability timings of a host, and GetCountdownSeconds just
 * sleeps; both block the calling thread. toUTF8 is a separate charset helper.
 */
package com.ixlalor.viewer;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.DecimalFormat;

public class NetworkSpeed {
    /**
     * Resolved once, when the class loads, to the absolute path of the public downloads directory.
     */
    public static final String DOWNLOAD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    public static String downLoadFromUrl(String urlStr, String fileName) throws IOException{
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        // getResponseCode sends the request, and getInputStream throws an IOException for HTTP
        // error statuses. The nested finally blocks close the stream and disconnect even when that
        // happens.
        try {
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            //得到输入流
            int getrespondcode=conn.getResponseCode();
            InputStream inputStream = conn.getInputStream();
            try {
                String getData=readInputStream(inputStream);
                return getData;
            } finally {
                inputStream.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order and uses the first whose encode-decode
     * round trip gives back s. For GB2312, UTF-8 and GBK, the encoded bytes are reread as
     * ISO-8859-1, one char per byte; the ISO-8859-1 step returns s unchanged. ASCII "abc" passes
     * the first check and comes back as "abc". A null s falls through every catch and is returned
     * as null.
     */
    public static String toUTF8(String s){
        try{
            if(s.equals(new String(s.getBytes("GB2312"),"GB2312"))){
                s=new String(s.getBytes("GB2312"),"ISO-8859-1");
                return s;
            }
        }catch(Exception exception){}
        try{
            if(s.equals(new String(s.getBytes("ISO-8859-1"),"ISO-8859-1"))){
                s=new String(s.getBytes("ISO-8859-1"),"ISO-8859-1");
                return s;
            }
        }catch(Exception exception1){}
        try{
            if(s.equals(new String(s.getBytes("utf-8"),"utf-8"))){
                s=new String(s.getBytes("utf-8"),"ISO-8859-1");
                return s;
            }
        }catch(Exception exception2){}
        try{
            if(s.equals(new String(s.getBytes("GBK"),"GBK"))){
                s=new String(s.getBytes("GBK"),"ISO-8859-1");
            }
        }catch(Exception exception3){}
        return s;
    }
    public static String readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer=new byte[1024];
        int len=0;
        int lenall = 0;
        long tStart = System.currentTimeMillis();
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        // Reads 1024-byte chunks until end of stream, and lenall counts the bytes. The timer
        // starts inside this method, so connection setup is not part of the rate.
        while((len=inputStream.read(buffer))!=-1){
            bos.write(buffer, 0, len);
            lenall += len;
        }
        System.out.println("总计："+lenall);
        bos.close();
        long tEnd = System.currentTimeMillis();
        long tDelta = tEnd - tStart;
        double elapsedSeconds = tDelta / 1000.0;
        // Rate in KB per second. 512000 bytes in 1.0 s gives 500.0, returned as "500kb/s". 2097152
        // bytes in 1.0 s gives 2048.0, which is above 1024, so it becomes "2.00MB/s". A read that
        // finishes within one millisecond divides by zero seconds: the rate is Infinity, or NaN
        // for zero bytes, and NaN fails the comparison and comes out as "0kb/s".
        double NetworkSpeed = lenall / elapsedSeconds / 1024.0;
        DecimalFormat df = new DecimalFormat("######0.00");
        String string;
        if(NetworkSpeed > 1024){
            string = df.format(NetworkSpeed/1024) +"MB/s";
            System.out.println("网速："+ df.format(NetworkSpeed/1024) +"MB/s");
        }else{
            string = (int)NetworkSpeed +"kb/s";
            System.out.println("网速："+(int)NetworkSpeed+"KB/s");
        }
        return string;
    }

    /**
     * Measures how long the server takes to be reached, in milliseconds.
     */
    private double getXmppNetworkSpeed(String server) {
        boolean b = true;
        // The 1,000,000,000 default is returned when the host is not reachable within 30 s or the
        // lookup throws, so one failed probe far outweighs any real timing.
        double elapsedSeconds = 1000000000;
        try {
            long tStart = System.currentTimeMillis();
            // A trailing ":port" is cut off, so "example.org:5222" becomes "example.org". With no
            // colon, or a colon only at index 0, the whole string is used.
            int idx = server.lastIndexOf(':');
            InetAddress ip = InetAddress.getByName(idx > 0? server.substring(0, idx) : server);
            b = ip.isReachable(30000); // timeout 30000ms
            if (b) {
                long tEnd = System.currentTimeMillis();
                long tDelta = tEnd - tStart;
                elapsedSeconds = tDelta;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return elapsedSeconds;
    }

    /**
     * Averages four reachability measurements taken five seconds apart.
     */
    public double GetXmppNetworkSpeed(String server) {
        double allElapsedSeconds = 0;
        // Each of the four rounds sleeps 5 s first, so a call takes at least 20 s. A single
        // unreachable round adds 250,000,000 to the average by itself.
        for ( int i=0; i<4; i++) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            double elapsedSeconds = getXmppNetworkSpeed(server);
            allElapsedSeconds += elapsedSeconds;
        }
        //get average
        return (allElapsedSeconds/4);
    }
    public void GetCountdownSeconds(int cnt) {
        try {
            // cnt*1000 is int arithmetic. An interrupt ends the wait early and is only printed.
            Thread.sleep(cnt*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
