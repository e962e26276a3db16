/*
 * Decrypts Base64 text with an RC4-like keystream, validates the plaintext against a short MD5
 * check prefix, and returns the text after that prefix. The keystream key is not the caller's key
 * but the lowercase hex form of its MD5 digest. getMD5String makes that hex form both for the
 * cipher key and for the check value.
 */
package com.ixlalor.viewer;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleEncryptDecrypt {
	
	public static String decrypt(String data, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		return data;
	}
	
	// RC4-style stream cipher keyed by the hex digest of the key; the first 8 chars of the
	// plain text are a digest check over the rest, an empty string is returned on mismatch.
	public static String decrypt(String data, String key, boolean ignore) throws NoSuchAlgorithmException, UnsupportedEncodingException{
        MessageDigest md;
        String tmp;
        md = MessageDigest.getInstance("MD5");
        byte[] keys=md.digest(key.getBytes("UTF-8"));
        // The 32-character hex string, not the 16 raw digest bytes, becomes the key, so rndkey
        // repeats character codes of hex digits: 48..57 for '0'..'9' and 97..102 for 'a'..'f'.
        key=getMD5String(keys);
        int key_length=key.length();
        byte [] data_bytes=Base64.decode(data, Base64.DEFAULT);
        int string_length=data_bytes.length;
        int i;
        // Each decrypted byte is stored as one char holding its value 0..255.
        char [] result=new char[string_length];
        int [] rndkey= new int[256];
        int [] box=new int[256];
        for(i=0;i<=255;i++){
                rndkey[i] = ((int)key.charAt(i % key_length));
                box[i] = i;
        }
        int j=0;
        // Key scheduling permutes box with the repeated key codes; j carries over between
        // iterations, so every swap depends on all earlier ones.
        for(i=0;i<256;i++){
                j=(j + box[i] + rndkey[i]) % 256;
                int tmps = box[i];
                box[i]=box[j];
                box[j]=tmps;
        }
        int a=0;
        j=0;
        // Each step swaps entries in box, so bytes must be processed in order from the first; the
        // &255 undoes Java's sign extension for bytes above 127.
        for(i=0;i<string_length;i++){
                a=(a + 1) % 256;
                j=(j + box[a]) % 256;
                int tmps =box[a];
                box[a] = box[j];
                box[j]=tmps;                          
                int k = box[((box[a] + box[j]) % 256)];
                result[i] = ((char)(((int)data_bytes[i])&255 ^ k));           
        }
        String resultString = new String(result);
        // The check value is MD5 of the body plus the hex key, and its first 8 hex characters must
        // equal the first 8 decrypted characters; a result shorter than 8 characters makes
        // substring throw.
        byte [] des=md.digest((resultString.substring(8)+key).getBytes());
        tmp=getMD5String(des);
        if(resultString.substring(0,8).equals(tmp.substring(0,8))){        
                return resultString.substring(8);
        }else{   
                return "";  
        }	
	}
	
    private static String getMD5String(byte[] bytes ){
        // Each byte becomes exactly two lowercase hex digits; the added zero keeps values under
        // 0x10 two wide, so 0x0a gives "0a" rather than "a".
        StringBuffer bf=new StringBuffer(bytes.length*2);
        for(int i=0;i<bytes.length;i++){
            if((bytes[i]&0xff)<0x10){
                bf.append("0");
            }
            bf.append(Long.toString(bytes[i]&0xff,16));
        }
        return bf.toString();
    }
}
