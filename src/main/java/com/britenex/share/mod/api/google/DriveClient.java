package com.britenex.share.mod.api.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Google sign-in of the spreadsheet import and the Drive upload. A plain stand-in that calls no
 * sign-in service. Signing in keeps the account's access token in the preference
 * "google_auth_token" (made on the first sign-in); the Google requests send it as a bearer token,
 * and the stand-in server in stubs/ is started with the same token.
 */
public class DriveClient {
	/**
	 * The one setting for where the Google requests go: Google's spreadsheets host by default (the
	 * Drive upload then goes to www.googleapis.com). Tests set the stand-in server's base URL.
	 */
	public static String host = "https://spreadsheets.google.com";

	private static final String TOKEN_KEY = "google_auth_token";

	private SharedPreferences prefs;
	public boolean connected;
	public String authToken;
	public int errorCode;
	public String errorMessage = "";

	public DriveClient(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		resume();
	}

	/**
	 * Reads the signed-in state again, e.g. after the accounts screen.
	 */
	public void resume() {
		connected = prefs.getString(TOKEN_KEY, "").length() > 0;
	}

	/**
	 * Signs in. The stand-in keeps the account's token, or makes one on the first sign-in.
	 */
	public void connect() {
		if (!connected) {
			prefs.edit().putString(TOKEN_KEY, UUID.randomUUID().toString()).commit();
			connected = true;
		}
	}

	/**
	 * Blocking: puts the signed-in account's token in authToken, or sets errorCode when signed out.
	 */
	public void authenticate() {
		resume();
		authToken = prefs.getString(TOKEN_KEY, "");
		errorCode = connected ? 0 : 401;
		errorMessage = connected ? "" : "Not signed in";
	}
}
