// The stand-in of the KTV box, not the real device: a small working replacement for the app's tests.
// It answers discovery by multicast on 224.1.1.1:8100 and the app's HTTP calls on 127.0.0.1:8080,
// and keeps its catalogue in an in-memory H2 database made from catalogue.sql beside this file.
package ktvbox;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KtvBox {
	static final String SIMPLIFIED = "国粤语", TRADITIONAL = "國粵語";

	public final String password;
	public int chs;
	/** The song numbers ordered this session; the first {@code played} of them are played. */
	public final List<Integer> queue = new ArrayList<Integer>();
	public int played;
	/** How many orders arrived, each counted even when the song was already waiting. */
	public int orders;
	/** Every command received, in order. */
	public final List<String> commands = new ArrayList<String>();

	private final Connection db;

	public KtvBox(String password, int chs) throws Exception {
		this.password = password;
		db = DriverManager.getConnection("jdbc:h2:mem:");
		db.createStatement().execute("RUNSCRIPT FROM 'stubs/ktvbox/catalogue.sql' CHARSET 'UTF-8'");
		setChs(chs);

		final MulticastSocket ms = new MulticastSocket(8100);
		ms.joinGroup(new InetSocketAddress("224.1.1.1", 0), NetworkInterface.getByName("lo"));
		Thread discovery = new Thread(() -> answer(ms));
		discovery.setDaemon(true);
		discovery.start();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** chs 0 serves the language values in their traditional forms, any other value in simplified. */
	public synchronized void setChs(int chs) throws SQLException {
		this.chs = chs;
		PreparedStatement st = db.prepareStatement("UPDATE song SET language = TRANSLATE(language, ?, ?)");
		st.setString(1, chs != 0 ? TRADITIONAL : SIMPLIFIED);
		st.setString(2, chs != 0 ? SIMPLIFIED : TRADITIONAL);
		st.executeUpdate();
	}

	private void answer(MulticastSocket ms) {
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				ms.receive(request);
				if (new String(request.getData(), 0, request.getLength(), UTF_8).equals("REQUESTADDRESS"))
					ms.send(new DatagramPacket("SERVERIP".getBytes(UTF_8), 8, request.getSocketAddress()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body;
		try {
			if (path.equals("/signin"))
				body = password.equals(p.get("passwd")) ? "{\"err\":\"ok\",\"chs\":" + chs + "}" : "{\"err\":\"password\"}";
			else if (!password.equals(p.get("passwd"))) {
				status = 403;
				body = "{\"err\":\"password\"}";
			} else if (path.equals("/query"))
				body = query(p);
			else if (path.equals("/songlist"))
				body = songlist();
			else if (path.equals("/ordersong")) {
				order(Integer.parseInt(p.get("number")), "1".equals(p.get("insert")));
				body = "{\"err\":\"ok\"}";
			} else if (path.equals("/command")) {
				command(p.get("cmd"));
				body = "[]";
			} else {
				status = 404;
				body = "{}";
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** fieldnames, orderby and where are SQL by the protocol; filter, begin and end are parameters. */
	private String query(Map<String, String> p) throws Exception {
		String[] fields = p.get("fieldnames").split(",");
		String contains = "";
		for (String field : fields)
			contains += (contains.isEmpty() ? "" : " OR ") + "CAST(" + field + " AS VARCHAR) LIKE ?";
		String where = p.containsKey("where") ? "(" + p.get("where") + ") AND " : "";
		PreparedStatement st = db.prepareStatement("SELECT " + p.get("fieldnames") + " FROM " + p.getOrDefault("table", "song")
				+ " WHERE " + where + "(" + contains + ") ORDER BY " + p.get("orderby") + " LIMIT ? OFFSET ?");
		int n = 0;
		for (String field : fields)
			st.setString(++n, "%" + p.getOrDefault("filter", "") + "%");
		int begin = Integer.parseInt(p.get("begin"));
		st.setInt(++n, Integer.parseInt(p.get("end")) - begin);
		st.setInt(++n, begin);
		JSONArray data = new JSONArray();
		ResultSet rs = st.executeQuery();
		while (rs.next()) {
			JSONObject row = new JSONObject();
			for (int i = 0; i < fields.length; i++)
				row.put(fields[i], rs.getObject(i + 1));
			data.put(row);
		}
		return new JSONObject().put("data", data).toString();
	}

	private String songlist() throws Exception {
		JSONArray data = new JSONArray();
		PreparedStatement st = db.prepareStatement("SELECT name, artist FROM song WHERE number = ?");
		for (int i = 0; i < queue.size(); i++) {
			st.setInt(1, queue.get(i));
			ResultSet rs = st.executeQuery();
			rs.next();
			data.put(new JSONArray().put(i + 1).put(queue.get(i)).put(rs.getString(1)).put(rs.getString(2)));
		}
		return new JSONObject().put("data", data).put("played", played).toString();
	}

	/** A song already waiting is not added again; insert moves it to the first unplayed place. */
	private void order(int number, boolean insert) {
		orders++;
		int waiting = queue.subList(played, queue.size()).indexOf(number);
		if (waiting >= 0 && !insert)
			return;
		if (waiting >= 0)
			queue.remove(played + waiting);
		queue.add(insert ? played : queue.size(), number);
	}

	private void command(String cmd) {
		commands.add(cmd);
		if (cmd.equals("CALLXMLOBJECT downtab_group_CutSong") && played < queue.size())
			played++;
	}
}
