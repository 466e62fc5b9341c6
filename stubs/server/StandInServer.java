/*
 * Stand-in for the app's two servers, the ad service (http://api.example/api/) and the file
 * host (http://files.app-server.example/xingzuo/), which can't be had. It answers both on
 * 127.0.0.1 port 80 from the files in stubs/server/data; stubs/hosts maps the two names here.
 * Start: java stubs/server/StandInServer.java (from the project folder).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
	static final Path DATA = Paths.get("stubs", "server", "data");

	/** The items of every ubapp upload, in order. */
	public static final List<String> uploads = new CopyOnWriteArrayList<>();

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:80/");
	}

	/** Starts the server once; a port already taken means it runs already. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/api/goodapps", ex -> send(ex, 200, Files.readAllBytes(DATA.resolve("goodapps.json"))));
		server.createContext("/api/pushapps", ex -> send(ex, 200, Files.readAllBytes(DATA.resolve("pushapps.json"))));
		server.createContext("/api/ubapp", StandInServer::upload);
		server.createContext("/xingzuo/xz.zip", ex -> send(ex, 200, fortuneZip()));
		server.createContext("/", StandInServer::file);
		server.start();
	}

	/** ubapp: keeps and prints the uploaded items. */
	static void upload(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.startsWith("items=")) {
				String items = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
				uploads.add(items);
				System.out.println("ubapp items: " + items);
			}
		}
		send(ex, 200, "{}".getBytes(StandardCharsets.UTF_8));
	}

	/** xz.zip: the twelve fortune files, dated today. */
	static byte[] fortuneZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.list(DATA.resolve("xz"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
				String xml = Files.readString(file).replace("${today}", LocalDate.now().toString());
				zip.write(xml.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** Icons, banners, apks and the upgrade file, from data/www. */
	static void file(HttpExchange ex) throws IOException {
		Path file = DATA.resolve("www").resolve(ex.getRequestURI().getPath().substring(1)).normalize();
		if (file.startsWith(DATA.resolve("www")) && Files.isRegularFile(file)) {
			send(ex, 200, Files.readAllBytes(file));
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
