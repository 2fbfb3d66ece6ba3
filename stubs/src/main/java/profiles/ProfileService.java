package profiles;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the player-profile web service, on a free loopback port. A well-formed name (3 to
 * 16 letters, digits or underscores) has the account whose id is the UUID that offline-mode
 * servers give that name; any other name has none (204).
 */
public class ProfileService {
	private static final String PATH = "/users/profiles/minecraft/";

	/** Starts the service and returns the base that a name is appended to. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, exchange -> {
			String name = exchange.getRequestURI().getPath().substring(PATH.length());
			if(name.matches("\\w{3,16}")){
				String id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
				byte[] body = ("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
				exchange.getResponseBody().write(body);
			}else{
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_NO_CONTENT, -1);
			}
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}
}
