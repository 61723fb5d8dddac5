package com.britenex.stubs.dropbox;

import com.britenex.stubs.StubServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for Dropbox's HTTP API (not part of the app; compiled for tests and the start only).
 * Dropbox can't be had here, so this small local HTTP server answers the requests the app's
 * DropboxApi sends, with one folder as its store: the Dropbox path {@code /a/b} is the file
 * {@code <store>/a/b}.
 * <ul>
 * <li>{@code POST /2/files/upload}: the body is written to the path of the
 * {@code Dropbox-API-Arg} header's JSON ({@code {"path": ..., "mode": "overwrite"}}), folders
 * made as needed.</li>
 * <li>{@code POST /2/files/list_folder} with {@code {"path": ...}}: the folder's entries
 * ({@code .tag}, {@code name}, {@code size} of files), all in one page;
 * 409 {@code path/not_found/} when there is no such folder.</li>
 * <li>{@code POST /2/files/delete_v2} with {@code {"path": ...}}: deletes the file; 409
 * {@code path_lookup/not_found/} when there is none.</li>
 * </ul>
 * Every request must carry {@code Authorization: Bearer <token>} with the token the server was
 * started with (the one the app's link stand-in keeps in the preference
 * "key_dropbox_access_token"). The app reaches the server when {@code DropboxApi.host} is set to
 * {@link #url()}.
 * From a shell: {@code java ... com.britenex.stubs.dropbox.DropboxStubServer <store> <token> [port]}.
 */
public class DropboxStubServer extends StubServer {

	public DropboxStubServer(File store, String token, int port) throws IOException {
		super(store, token, port);
	}

	public static void main(String[] args) throws IOException {
		DropboxStubServer s = new DropboxStubServer(new File(args[0]), args[1],
				args.length > 2 ? Integer.parseInt(args[2]) : 8081);
		s.start();
		System.out.println("Dropbox stand-in at " + s.url() + ", store " + args[0]);
	}

	@Override
	protected void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (!ex.getRequestMethod().equals("POST")) {
			send(ex, 404, "text/plain", "Not found");
		} else if (path.equals("/2/files/upload")) {
			File file = file(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), ex.getRequestBody().readAllBytes());
			send(ex, 200, "application/json", metadata(file));
		} else if (path.equals("/2/files/list_folder")) {
			File[] files = file(body(ex)).listFiles();
			if (files == null) {
				send(ex, 409, "application/json", "{\"error_summary\": \"path/not_found/\"}");
				return;
			}
			StringBuilder entries = new StringBuilder();
			for (File f : files) {
				entries.append(entries.length() > 0 ? ", " : "").append(metadata(f));
			}
			send(ex, 200, "application/json", "{\"entries\": [" + entries + "]}");
		} else if (path.equals("/2/files/delete_v2")) {
			File file = file(body(ex));
			String meta = metadata(file);
			if (!file.isFile() || !file.delete()) {
				send(ex, 409, "application/json", "{\"error_summary\": \"path_lookup/not_found/\"}");
				return;
			}
			send(ex, 200, "application/json", "{\"metadata\": " + meta + "}");
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The store file of the "path" of a JSON argument. */
	private File file(String json) {
		Matcher m = Pattern.compile("\"path\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(String.valueOf(json));
		if (!m.find())
			throw new IllegalArgumentException("No path in " + json);
		String path = m.group(1).replaceAll("\\\\(.)", "$1");
		if (!path.startsWith("/") || path.contains(".."))
			throw new IllegalArgumentException("Bad path " + path);
		return new File(store, path);
	}

	private static String metadata(File f) {
		return "{\".tag\": \"" + (f.isDirectory() ? "folder" : "file") + "\", \"name\": \"" + esc(f.getName()) + "\""
				+ (f.isDirectory() ? "" : ", \"size\": " + f.length()) + "}";
	}

	private static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
