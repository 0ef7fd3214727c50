package raltedex;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * What the job tests share: a fresh working folder, a local endpoint that records each POST and
 * answers "ok <path>", and bounded polling of the files the program writes.
 */
class Jobs {
	static final Map<String, String> posted = new ConcurrentHashMap<String, String>();

	/** A working folder inside a fresh folder, so that no stray ../app.js is found. */
	static File workDir() throws IOException {
		File dir = new File(Files.createTempDirectory("back-end").toFile(), "work");
		dir.mkdir();
		System.setProperty("user.dir", dir.getPath());
		return dir;
	}

	static int serve() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			posted.put(exchange.getRequestMethod() + " " + path,
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = ("ok " + path).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	static String day(int shift) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, shift);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	static String hourDir() {
		return "logs/" + day(0) + "/" + new SimpleDateFormat("HH").format(new Date());
	}

	static void write(File dir, String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File dir, String name) throws IOException {
		File file = new File(dir, name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Polls for up to 20 seconds until the file holds the pattern. */
	static void waitFor(File dir, String name, String regex) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			String text = read(dir, name);
			if (text.matches("(?s).*" + regex + ".*")) {
				return;
			}
		}
		fail(name + " never held " + regex + ", it holds: " + read(dir, name));
	}
}
