// Stand-in for the game's servers (ads.example, adsys.example, update.example), which can't be had here:
// one small HTTP server on port 80 of the address that the hosts file (stubs/hosts) gives those names.
// It answers from the data files in stubs/data: the house ads, the notice ad and its pictures, the newest
// versions; it keeps the daily statistics it is sent.
package com.alnora.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StandInServer {
	public static final File DATA = new File(System.getProperty("stubs.dir", "stubs"), "data");
	private static StandInServer running;

	/** What the notice server answers, gzip'd; null answers 503. */
	public volatile String noticeXml;
	/** Newest version of each package: vcode, vname, force, murl, furl. */
	public final Map<String, String[]> versions = new HashMap<String, String[]>();
	/** Each daily upload received: its form fields. */
	public final List<Map<String, String>> dailyUploads = new ArrayList<Map<String, String>>();

	private StandInServer() throws IOException {
		reload();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("ads.example"), 80), 16);
		http.createContext("/adsys/Iad.php", this::ad);
		http.createContext("/adsys/pic/", this::picture);
		http.createContext("/adsys/get_notify_pv.php", this::notice);
		http.createContext("/adsys/getdailydata_stime.php", this::daily);
		http.createContext("/upgrade.php", this::upgrade);
		http.start();
	}

	/** Starts the server once for this process and returns it. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			running = new StandInServer();
		}
		return running;
	}

	/** Sets the answers back to what the data files hold and forgets the uploads. */
	public synchronized void reload() throws IOException {
		noticeXml = new String(Files.readAllBytes(new File(DATA, "notice.xml").toPath()), StandardCharsets.UTF_8);
		versions.clear();
		for (String line : Files.readAllLines(new File(DATA, "update.txt").toPath())) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 6 && !fields[0].startsWith("#")) {
				versions.put(fields[0], new String[] { fields[1], fields[2], fields[3], fields[4], fields[5] });
			}
		}
		dailyUploads.clear();
	}

	private void ad(HttpExchange exchange) throws IOException {
		String appId = form(exchange.getRequestURI().getRawQuery()).get("appid");
		File file = new File(DATA, "ads/" + appId + ".xml");
		if (appId == null || !appId.matches("[\\w-]+") || !file.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private void picture(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/adsys/pic/".length());
		File file = new File(DATA, "pic/" + name);
		if (!name.matches("[\\w-]+\\.png") || !file.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private void notice(HttpExchange exchange) throws IOException {
		String xml = noticeXml;
		if (xml == null) {
			send(exchange, 503, new byte[0]);
			return;
		}
		ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		send(exchange, 200, gzipped.toByteArray());
	}

	private void daily(HttpExchange exchange) throws IOException {
		Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		synchronized (this) {
			dailyUploads.add(fields);
		}
		System.out.println("[server] daily statistics: rst=" + fields.get("rst") + " est=" + fields.get("est"));
		send(exchange, 200, "<respond>success</respond>".getBytes(StandardCharsets.UTF_8));
	}

	private void upgrade(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String[] newest = versions.get(query.get("pkg"));
		String answer = "";
		if (newest != null && Integer.parseInt(newest[0]) > Integer.parseInt(query.getOrDefault("vcode", "0"))) {
			answer = "{\"force\":" + newest[2] + ",\"pkg\":\"" + query.get("pkg") + "\",\"furl\":\"" + newest[4]
					+ "\",\"murl\":\"" + newest[3] + "\",\"vname\":\"" + newest[1] + "\"}";
		}
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
