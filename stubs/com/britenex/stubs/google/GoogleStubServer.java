package com.britenex.stubs.google;

import com.opencsv.CSVReader;
import com.britenex.stubs.StubServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for Google's spreadsheet feeds and Drive upload (not part of the app; compiled for tests
 * and the start only). Those servers can't be had here, so this small local HTTP server answers the
 * requests the app sends, with one folder as its store:
 * <ul>
 * <li>{@code <store>/sheets/<key>/<worksheet>.csv}: a spreadsheet is a folder and each CSV file one
 * of its worksheets, the first row holding the column titles. They are served as the Atom feeds the
 * app reads: {@code GET /feeds/spreadsheets/private/full} (the spreadsheets),
 * {@code /feeds/worksheets/<key>/private/full} (the worksheets, with {@code gs:colCount}) and
 * {@code /feeds/list/<key>/<worksheet>/private/full} (one entry per row, a {@code gsx:} child per
 * column, named like Google's: the title lowercased, without spaces and punctuation).</li>
 * <li>{@code POST /upload/drive/v2/files}: the multipart upload (JSON metadata with title,
 * description and mimeType, then the file) is stored as {@code <store>/drive/<title>}, its metadata
 * beside it as {@code <title>.json}.</li>
 * </ul>
 * Every request must carry {@code Authorization: Bearer <token>} with the token the server was
 * started with (the one the app's sign-in stand-in, DriveClient, keeps in its preferences).
 * The app reaches the server when {@code DriveClient.host} is set to {@link #url()}.
 * From a shell: {@code java ... com.britenex.stubs.google.GoogleStubServer <store> <token> [port]}.
 */
public class GoogleStubServer extends StubServer {

	public GoogleStubServer(File store, String token, int port) throws IOException {
		super(store, token, port);
	}

	public static void main(String[] args) throws IOException {
		GoogleStubServer s = new GoogleStubServer(new File(args[0]), args[1],
				args.length > 2 ? Integer.parseInt(args[2]) : 8080);
		s.start();
		System.out.println("Google stand-in at " + s.url() + ", store " + args[0]);
	}

	@Override
	protected void serve(HttpExchange ex) throws Exception {
		String[] p = ex.getRequestURI().getPath().split("/");
		// /feeds/spreadsheets/private/full, /feeds/worksheets/K/private/full, /feeds/list/K/W/private/full
		if (ex.getRequestMethod().equals("GET") && p.length > 1 && p[1].equals("feeds")) {
			if (p.length == 5 && p[2].equals("spreadsheets")) {
				send(ex, 200, "application/atom+xml", spreadsheetFeed());
			} else if (p.length == 6 && p[2].equals("worksheets") && sheetDir(p[3]).isDirectory()) {
				send(ex, 200, "application/atom+xml", worksheetFeed(p[3]));
			} else if (p.length == 7 && p[2].equals("list") && sheetFile(p[3], p[4]).isFile()) {
				send(ex, 200, "application/atom+xml", listFeed(p[3], p[4]));
			} else {
				send(ex, 404, "text/plain", "Not found");
			}
		} else if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/upload/drive/v2/files")) {
			upload(ex);
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private File sheetDir(String key) {
		return new File(new File(store, "sheets"), key);
	}

	private File sheetFile(String key, String worksheet) {
		return new File(sheetDir(key), worksheet + ".csv");
	}

	private static String feed(StringBuilder entries) {
		return "<?xml version='1.0' encoding='UTF-8'?>\n<feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:gs='http://schemas.google.com/spreadsheets/2006'"
				+ " xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>\n" + entries + "</feed>\n";
	}

	private String entry(String id, File file, String extra) {
		return "<entry><id>" + url() + id + "</id><updated>" + Instant.ofEpochMilli(file.lastModified())
				+ "</updated><title>" + esc(name(file)) + "</title>" + extra + "</entry>\n";
	}

	private String spreadsheetFeed() {
		StringBuilder b = new StringBuilder();
		for (File dir : list(new File(store, "sheets"))) {
			if (dir.isDirectory()) {
				b.append(entry("/feeds/spreadsheets/private/full/" + dir.getName(), dir, ""));
			}
		}
		return feed(b);
	}

	private String worksheetFeed(String key) throws Exception {
		StringBuilder b = new StringBuilder();
		for (File f : list(sheetDir(key))) {
			if (f.getName().endsWith(".csv")) {
				List<String[]> rows = read(f);
				b.append(entry("/feeds/worksheets/" + key + "/private/full/" + name(f), f,
						"<gs:colCount>" + (rows.isEmpty() ? 0 : rows.get(0).length) + "</gs:colCount>"));
			}
		}
		return feed(b);
	}

	private String listFeed(String key, String worksheet) throws Exception {
		List<String[]> rows = read(sheetFile(key, worksheet));
		StringBuilder b = new StringBuilder();
		for (int r = 1; r < rows.size(); r++) {
			b.append("<entry>");
			for (int c = 0; c < rows.get(0).length && c < rows.get(r).length; c++) {
				String tag = rows.get(0)[c].toLowerCase().replaceAll("[^a-z0-9.-]", "");
				if (tag.length() > 0)
					b.append("<gsx:").append(tag).append('>').append(esc(rows.get(r)[c])).append("</gsx:").append(tag).append('>');
			}
			b.append("</entry>\n");
		}
		return feed(b);
	}

	/** Multipart body: parts split at "--boundary"; the first is the JSON metadata, the next the file. */
	private void upload(HttpExchange ex) throws IOException {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		List<String> parts = new ArrayList<>();
		if (m.find()) {
			for (String part : body.split("(\r\n)?--" + Pattern.quote(m.group(1)))) {
				int start = part.indexOf("\r\n\r\n");
				if (start >= 0 && !part.startsWith("--"))
					parts.add(part.substring(start + 4));
			}
		}
		Matcher title = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]+)\"").matcher(parts.isEmpty() ? "" : parts.get(0));
		if (parts.size() < 2 || !title.find()) {
			send(ex, 400, "text/plain", "Expected JSON metadata with a title, then the file");
			return;
		}
		File dir = new File(store, "drive");
		dir.mkdirs();
		String name = new File(title.group(1)).getName();
		Files.write(new File(dir, name).toPath(), parts.get(1).getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(dir, name + ".json").toPath(), parts.get(0).getBytes(StandardCharsets.ISO_8859_1));
		send(ex, 200, "application/json", "{\"id\":\"" + name + "\",\"title\":\"" + name + "\"}");
	}

	private static List<String[]> read(File f) throws Exception {
		List<String[]> rows = new ArrayList<>();
		try (CSVReader reader = new CSVReader(new FileReader(f))) {
			String[] row;
			while ((row = reader.readNext()) != null)
				rows.add(row);
		}
		return rows;
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return new File[0];
		java.util.Arrays.sort(files);
		return files;
	}

	private static String name(File f) {
		return f.getName().replaceFirst("\\.csv$", "");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

}
