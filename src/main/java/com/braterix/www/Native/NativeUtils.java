package com.braterix.www.Native;

import android.content.Context;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the app's protocol bodies: AES-256 in CBC mode with PKCS#5 padding, the AES key
 * being the SHA-256 of the key string (UTF-8) and the 16-byte IV, chosen at random, put before the
 * cipher text. The servers read and write bodies with the same two methods.
 */
public class NativeUtils {
	public interface SendRequestCallback {
		void callback(SendRequestCallbackData data);
	}

	/** Returns IV + cipher text, or an empty array when the data cannot be encoded. */
	public static byte[] encryptData(Context context, String key, byte[] data) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv)).doFinal(data);
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return out;
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** Returns the plain data, or an empty array when the data is not encoded with this key. */
	public static byte[] decryptData(Context context, String key, byte[] data) {
		try {
			return cipher(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16)).doFinal(data, 16, data.length - 16);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static Cipher cipher(int mode, String key, IvParameterSpec iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, "AES"), iv);
		return cipher;
	}
}
