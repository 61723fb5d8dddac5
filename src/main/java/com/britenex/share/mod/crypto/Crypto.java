package com.britenex.share.mod.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic encryption of short texts such as the passcode: AES with a key from the SHA-256
 * of key, Base64 output. The same key and text give the same result.
 */
public class Crypto
{
	public static String encrypt(String key, String text) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
