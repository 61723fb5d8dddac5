package com.britenex.share.mod.api.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britenex.share.utils.FileOps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Dropbox account of the online backup, over Dropbox's HTTP API (v2): upload a file and keep a
 * folder in step. Linking is a plain stand-in that calls no sign-in service: the link keeps the
 * account's access token in the preference "key_dropbox_access_token" (made on the first link),
 * the requests send it as a bearer token, and the stand-in server in stubs/ is started with it.
 * After each call errorCode is 0, or the HTTP status (-1 when no answer came) with errorMessage.
 */
public class DropboxApi {
	/**
	 * The one setting for where the requests go: Dropbox's API host by default (uploads then go to
	 * its content host). Tests set the stand-in server's base URL.
	 */
	public static String host = "https://api.dropboxapi.com";

	private static final String TOKEN_KEY = "key_dropbox_access_token";

	private SharedPreferences prefs;
	private String token = "";
	public boolean linked;
	public int errorCode;
	public String errorMessage = "";
	public int uploadCount;
	public int deleteCount;

	public DropboxApi(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Reads the linked account.
	 */
	public void init() {
		token = prefs.getString(TOKEN_KEY, "");
		linked = token.length() > 0;
	}

	/**
	 * Links the account. The stand-in keeps the account's token, or makes one on the first link.
	 */
	public void link(Context context) {
		if (prefs.getString(TOKEN_KEY, "").length() == 0) {
			prefs.edit().putString(TOKEN_KEY, UUID.randomUUID().toString()).commit();
		}
		init();
	}

	/**
	 * Completes a link on return to the screen that started it.
	 */
	public void finishAuthentication() {
		init();
	}

	/**
	 * Uploads the local file to remotePath, replacing a file of that name.
	 */
	public void uploadFile(String localPath, String remotePath) {
		errorCode = 0;
		errorMessage = "";
		try {
			upload(new File(localPath), remotePath);
		} catch (Exception e) {
			fail(e);
		}
	}

	/**
	 * Uploads each file of localDir that the Dropbox folder lacks or holds with another size
	 * (uploadCount); with deleteRemoved, also deletes the Dropbox files that localDir no longer
	 * has (deleteCount). Subfolders are left out. Stops at the first error.
	 */
	public void syncFolder(String localDir, String remoteDir, boolean deleteRemoved) {
		errorCode = 0;
		errorMessage = "";
		uploadCount = 0;
		deleteCount = 0;
		String folder = remoteDir.endsWith("/") ? remoteDir.substring(0, remoteDir.length() - 1) : remoteDir;
		try {
			// name -> size of the files already in the Dropbox folder
			Map<String, Long> remote = new HashMap<String, Long>();
			String listing = post(host + "/2/files/list_folder", null, json(folder));
			if (errorCode == 0) {
				JSONArray entries = new JSONObject(listing).getJSONArray("entries");
				for (int i = 0; i < entries.length(); i++) {
					JSONObject entry = entries.getJSONObject(i);
					if (entry.optString(".tag").equals("file")) remote.put(entry.getString("name"), entry.getLong("size"));
				}
			} else if (errorCode == 409 && errorMessage.contains("not_found")) {
				// the folder is made by the first upload
				errorCode = 0;
				errorMessage = "";
			} else {
				return;
			}

			File[] files = new File(localDir).listFiles();
			if (files != null) {
				for (File file : files) {
					if (!file.isFile()) continue;
					Long size = remote.remove(file.getName());
					if (size == null || size != file.length()) {
						upload(file, folder + "/" + file.getName());
						if (errorCode != 0) return;
						uploadCount++;
					}
				}
			}

			if (deleteRemoved) {
				for (String name : remote.keySet()) {
					post(host + "/2/files/delete_v2", null, json(folder + "/" + name));
					if (errorCode != 0) return;
					deleteCount++;
				}
			}
		} catch (Exception e) {
			fail(e);
		}
	}

	private void upload(File file, String remotePath) throws Exception {
		String arg = new JSONObject().put("path", remotePath).put("mode", "overwrite").toString();
		post(host.replace("//api.", "//content.") + "/2/files/upload", arg, new FileInputStream(file));
	}

	private static InputStream json(String path) throws Exception {
		return new ByteArrayInputStream(new JSONObject().put("path", path).toString().getBytes("UTF-8"));
	}

	/**
	 * POSTs body (a file with arg as its Dropbox-API-Arg, else JSON) and returns the answer's
	 * text. Sets errorCode and errorMessage.
	 */
	private String post(String url, String arg, InputStream body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Authorization", "Bearer " + token);
		connection.setRequestProperty("Content-Type", arg != null ? "application/octet-stream" : "application/json");
		if (arg != null) connection.setRequestProperty("Dropbox-API-Arg", arg);
		FileOps.copyStream(body, connection.getOutputStream());

		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		if (in != null) FileOps.copyStream(in, text);
		connection.disconnect();
		errorCode = code == 200 ? 0 : code;
		errorMessage = code == 200 ? "" : text.toString("UTF-8");
		return text.toString("UTF-8");
	}

	private void fail(Exception e) {
		errorCode = -1;
		errorMessage = e.toString();
	}
}
