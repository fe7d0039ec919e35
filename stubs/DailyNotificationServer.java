// Stand-in for the daily-notification server that the app asks (Utils.API_DAILY_NOTIFICATION), which can't be had here.
// Start: java stubs/DailyNotificationServer.java PORT FILE
// It listens on 127.0.0.1:PORT (0: a free one) and prints the URL to set Utils.API_DAILY_NOTIFICATION to.
// FILE: a notification a line, tab-separated: date (yyyy-MM-dd), title, message, url. A POST gets today's as JSON, else 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

public class DailyNotificationServer {

	static final String PATH = "/Android/WebService/DailyNotification/dailynotification.php";

	public static void main(String[] args) throws IOException {
		Path file = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext(PATH, exchange -> answer(exchange, file));
		server.start();
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	static void answer(HttpExchange exchange, Path file) throws IOException {
		byte[] body = new byte[0];
		if (exchange.getRequestMethod().equals("POST")) {
			String today = LocalDate.now().toString();
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				String[] fields = line.split("\t", -1);
				if (fields.length == 4 && fields[0].equals(today)) {
					body = ("{\"NotificationTitle\":" + quote(fields[1]) + ",\"NotificationMessage\":" + quote(fields[2])
							+ ",\"NotificationUrl\":" + quote(fields[3]) + "}").getBytes(StandardCharsets.UTF_8);
					break;
				}
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}
}
