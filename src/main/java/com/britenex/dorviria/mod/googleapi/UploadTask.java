package com.britenex.dorviria.mod.googleapi;

import com.britenex.dorviria.mod.export.DocsUploader;
import com.britenex.share.mod.api.google.DriveClient;

import java.io.File;

/**
 * One file of an UploaderService run, uploaded to Drive with the signed-in account's token; the
 * outcome goes to the service's resultCode and resultMessage.
 */
public class UploadTask {
	private UploaderService service;
	private File file;
	private String description;
	private int format;

	public UploadTask(UploaderService service, File file, String description, int format) {
		this.service = service;
		this.file = file;
		this.description = description;
		this.format = format;
	}

	public void run() {
		DriveClient auth = new DriveClient(service);
		auth.authenticate();
		service.resultCode = auth.errorCode;
		service.resultMessage = auth.errorMessage;
		if (auth.errorCode == 0) {
			// Formats as in Entry.format: 1 CSV, 4 HTML, the others plain text.
			String mimeType = (format == 1) ? "text/csv" : (format == 4) ? "text/html" : "text/plain";
			DocsUploader uploader = new DocsUploader(auth.authToken);
			uploader.upload(file, description, "TimePunchDemo", mimeType);
			service.resultCode = uploader.resultCode;
			service.resultMessage = uploader.resultMessage;
		}
		service.progress.log(" ." + file.getName() + ": " + service.resultCode + ". " + service.resultMessage);
	}
}
