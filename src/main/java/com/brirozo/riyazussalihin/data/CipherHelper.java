/*
 * Encrypts and decrypts strings with AES in CBC mode, PKCS5 padding and a 128-bit key, taking the
 * key and IV from Constants; clean is simply decrypt applied to stored data text.
 */
package com.brirozo.riyazussalihin.data;

import android.content.Context;

import com.brirozo.riyazussalihin.Constants;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;

import aescipher.AesCipher;
import aescipher.AesCipherBuilder;

public class CipherHelper
{
	/**
	 * Both come from Constants and stay fixed for the instance, so every call uses the same key
	 * and IV.
	 */
	private final String key = Constants.secondString;
	private final String iv = Constants.firstString;
	private Context context;


	public CipherHelper(Context context)
	{
		this.context = context;
	}

	public String encrypt(String plainText) {

		String encryptedText = AesCipher.builder().text(plainText)
				.mode( AesCipherBuilder.Mode.AES_CBC_PKCS5PADDING)
				.key( key )
				.keySize( AesCipherBuilder.KeySize.SIZE_128)
				.iv( iv ).encrypt();
		return encryptedText;
	}

	public String decrypt(String encryptedText){
		String decryptedText = AesCipher.builder().text(encryptedText)
				.mode( AesCipherBuilder.Mode.AES_CBC_PKCS5PADDING)
				.key( key )
				.keySize( AesCipherBuilder.KeySize.SIZE_128)
				.iv( iv ).decrypt();
		return decryptedText;
	}

	/**
	 * Turns stored (encrypted) data text, such as titles and meals, into readable text.
	 */
	public String clean(String storedText) {
		return decrypt(storedText);
	}

	/**
	 * Static shortcuts that go through the application's shared text cleaner instead of a new
	 * CipherHelper, so any code with the application instance can use them.
	 */
	public static String encryptDb( String plainText) {
		return RiyazusSalihinApplication.getInstance().getTextCleaner().encrypt(plainText);
	}

	public static String decryptDb(String encryptedText){
		return RiyazusSalihinApplication.getInstance().getTextCleaner().decrypt(encryptedText);
	}


}
