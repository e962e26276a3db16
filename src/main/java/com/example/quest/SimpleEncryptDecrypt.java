/*
 * Decrypts Base64 text with a stream cipher keyed by the hex string of a digest of the key, then
 * verifies a checksum prefix. The first eight output characters must match the first eight hex
 * characters of a digest of the remaining text followed by the hex key. On a match the remainder
 * is returned; otherwise the result is an empty string.
 */
package com.example.quest;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * RC4-style decryption keyed with the hex digest of the key.
 */
public class SimpleEncryptDecrypt {

	public static String decrypt(String text, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return text;
	}

	public static String decrypt(String text, String key, boolean binaryKey) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("");

		// The key's UTF-8 bytes are digested and hex-encoded, and the character codes of that hex
		// text become the cipher key bytes.
		byte[] md5key = md.digest(key.getBytes("UTF-8"));

		String textMD5key = getMD5String(md5key);

		int key_length = textMD5key.length();

		byte[] encryptedText = Base64.decode(text, Base64.DEFAULT);

		int text_length = encryptedText.length;

		char[] result = new char[text_length];

		int[] rndkey = new int[256];
		int[] box = new int[256];

		int i, j, tmp;

		for (i = 0; i <= 255; i++) {
			// The key bytes repeat the hex text cyclically: with a hex key of length n, index i
			// uses character i mod n.
			rndkey[i] = ((int) textMD5key.charAt(i % key_length));
			box[i] = i;
		}

		j = 0;
		// Key scheduling swaps entries driven by the key, so box stays a permutation of 0 to 255.
		for (i = 0; i < 256; i++) {
			j = (j + box[i] + rndkey[i]) % 256;
			tmp = box[i];
			box[i] = box[j];
			box[j] = tmp;
		}

		int a = 0;
		j = 0;
		// One keystream byte is produced per input byte. Because the swaps keep changing box,
		// these steps must run in this order.
		for (i = 0; i < text_length; i++) {
			a = (a + 1) % 256;

			j = (j + box[a]) % 256;

			tmp = box[a];
			box[a] = box[j];
			box[j] = tmp;

			// Each decoded byte becomes one char with a value from 0 to 255; no charset decoding
			// is applied.
			result[i] = (char) (((int) encryptedText[i] & 0xff) ^ box[(box[a] + box[j]) % 256]);
		}

		String resultString = new String(result);

		// the first 8 characters are a checksum of the rest
		String s = resultString.substring(8) + textMD5key;

		// getBytes here uses the platform default charset, unlike the UTF-8 used for the key.
		byte[] bytes = md.digest(s.getBytes());
		String tmString = getMD5String(bytes);

		if (resultString.substring(0, 8).equals(tmString.substring(0, 8)))
			return resultString.substring(8);

		return "";

	}

	private static String getMD5String(byte[] md5key) {
		// Each byte becomes two lowercase hex digits, with a leading zero below 16: 0x0a gives
		// "0a" and 0xff gives "ff".
		StringBuffer bf = new StringBuffer(md5key.length * 2);
		for (int i = 0; i < md5key.length; i++) {
			if ((md5key[i] & 0xFF) < 16)
				bf.append("0");
			bf.append(Long.toString(md5key[i] & 0xFF, 16));
		}

		return bf.toString();
	}
}
