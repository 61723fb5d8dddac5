package com.britenex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN plumbing (not part of the app; compiled for tests and the start only): the base of the
 * local HTTP servers that replace outside services. It listens on 127.0.0.1 over one folder, its
 * store; a request without {@code Authorization: Bearer <token>} (the token the server was
 * started with) gets 401, a request that fails gets 500 with the error.
 */
public abstract class StubServer {
	protected final File store;
	private final HttpServer server;

	protected StubServer(File store, String token, int port) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization")))
					send(ex, 401, "text/plain", "Unauthorized");
				else
					serve(ex);
			} catch (Exception e) {
				send(ex, 500, "text/plain", String.valueOf(e));
			}
		});
	}

	/** Answers one request that carries the token. */
	protected abstract void serve(HttpExchange ex) throws Exception;

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the app's host setting is set to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	protected static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
