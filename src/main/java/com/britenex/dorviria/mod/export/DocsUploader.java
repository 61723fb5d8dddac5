package com.britenex.dorviria.mod.export;

import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.mod.feed.MultipartBody;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Uploads a file to Google Drive with the bearer token it was made with, in one multipart
 * request: the JSON metadata (title, description, mime type), then the file. resultCode is 0 on
 * success, the HTTP status on a refusal and 532 on an exception; resultMessage tells why.
 */
public class DocsUploader {
	private String accessToken;
	public int resultCode = 999;
	public String resultMessage = "";

	public DocsUploader(String accessToken) {
		this.accessToken = accessToken;
	}

	public void upload(File file, String description, String folder, String mimeType) {
		resultCode = 999;
		resultMessage = "";
		try {
			String boundary = "upload" + System.currentTimeMillis();
			MultipartBody body = new MultipartBody("", boundary);
			JSONObject metadata = new JSONObject();
			metadata.put("title", file.getName());
			metadata.put("description", description);
			metadata.put("mimeType", mimeType);
			body.addFormField(metadata.toString(), "application/json; charset=UTF-8");
			body.addFilePart(file, mimeType);

			String url = DriveClient.host.replace("spreadsheets.google.com", "www.googleapis.com")
					+ "/upload/drive/v2/files?uploadType=multipart";
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Authorization", "Bearer " + accessToken);
			httppost.setHeader("Content-Type", "multipart/related; boundary=" + boundary);
			httppost.setEntity(new ByteArrayEntity(body.getBody()));
			HttpResponse response = new DefaultHttpClient().execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			resultMessage = statusLine.getReasonPhrase();
			if ((statusLine.getStatusCode() >= 200) && (statusLine.getStatusCode() < 300)) {
				resultCode = 0;
			} else {
				resultCode = statusLine.getStatusCode();
			}
		} catch (Exception e) {
			resultCode = 532;
			resultMessage = e.getMessage();
			e.printStackTrace();
		}
	}
}
