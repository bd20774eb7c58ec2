package com.dranelia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers that can't be had here, on loopback: the quiz server (wslist.aspx,
 * wslistqq.aspx, wslistqs.aspx and the registration endpoint), built from
 * stubs/quizserver-data.txt, and the Twitter OAuth and status endpoints that twitter4j calls.
 * start() sets the settings that point the app and twitter4j at it.
 */
public class QuizServer {
	private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static String running;

	private final Map<String, List<String[]>> classesByCategory = new LinkedHashMap<String, List<String[]>>();
	private final Map<String, List<String[]>> questionsByQuiz = new HashMap<String, List<String[]>>();
	private final Map<String, String> registrations = new HashMap<String, String>();
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	private final Set<String> statuses = new HashSet<String>();
	private int issued;

	/** Starts the server once on a free loopback port and returns its base URL. */
	public static synchronized String start() throws IOException {
		if (running == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			final QuizServer server = new QuizServer("stubs/quizserver-data.txt");
			http.createContext("/", exchange -> server.handle(exchange));
			http.start();
			running = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			System.setProperty("cna.baseWork", running);
			System.setProperty("cna.registerURL", running + "register");
			System.setProperty("twitter4j.oauth.requestTokenURL", running + "oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", running + "oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", running + "oauth/access_token");
			System.setProperty("twitter4j.restBaseURL", running + "1/");
		}
		return running;
	}

	QuizServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("class")) {
				if (!classesByCategory.containsKey(f[1])) {
					classesByCategory.put(f[1], new ArrayList<String[]>());
				}
				classesByCategory.get(f[1]).add(f);
			} else if (f[0].equals("question")) {
				if (!questionsByQuiz.containsKey(f[1])) {
					questionsByQuiz.put(f[1], new ArrayList<String[]>());
				}
				questionsByQuiz.get(f[1]).add(f);
			}
		}
	}

	/**
	 * No OAuth signature or consumer key is ever checked here, unlike Twitter, which rejects badly
	 * signed requests; any request with the expected token values is accepted.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		// twitter4j sends its OAuth values in the Authorization header, some in the form
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null) {
			Matcher m = OAUTH_PARAM.matcher(authorization);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		List<String[]> questions = questionsByQuiz.get(params.get("QuizId"));
		if (questions == null) {
			questions = new ArrayList<String[]>();
		}
		StringBuilder body = new StringBuilder();
		if (path.equals("/wslist.aspx")) {
			int count = 0;
			for (List<String[]> classes : classesByCategory.values()) {
				for (String[] c : classes) {
					body.append(c[2]).append('%').append(c[1]).append('%').append(c[3]).append('%');
					count++;
				}
			}
			send(exchange, 200, XML + "<classes>\n" + count + ";" + body + "</classes>");
		} else if (path.equals("/wslistqq.aspx")) {
			for (String[] q : questions) {
				body.append(q[8]).append('~').append(q[3]).append('~').append(q[4]).append('~').append(q[5])
						.append('~').append(q[6]).append('~').append(q[7]).append("~\n").append(q[2]).append('~')
						.append(q[9]).append('~');
			}
			send(exchange, 200, XML + "<quiz>\n" + questions.size() + ";" + body + "</quiz>");
		} else if (path.equals("/wslistqs.aspx")) {
			for (String[] q : questions) {
				String answer = q[4 + "ABCD".indexOf(q[8])];
				body.append(q[2]).append('~').append(q[3]).append('~').append(q[8]).append('~').append(q[9])
						.append('~').append(answer).append('~');
			}
			send(exchange, 200, XML + "<class>\n" + questions.size() + ";" + body + "</class>");
		} else if (path.equals("/register")) {
			send(exchange, 200, register(params.get("json")));
		} else if (path.equals("/oauth/request_token") && params.containsKey("oauth_callback")) {
			String token = "request" + (++issued);
			callbacks.put(token, params.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret" + issued
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(params.get("oauth_token"))) {
			String token = params.get("oauth_token");
			String verifier = "verifier" + (++issued);
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location",
					callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		} else if (path.equals("/oauth/access_token") && params.get("oauth_verifier") != null
				&& params.get("oauth_verifier").equals(verifiers.remove(params.get("oauth_token")))) {
			String token = "access" + (++issued);
			accessTokens.add(token);
			send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret" + issued
					+ "&user_id=1&screen_name=student");
		} else if (path.equals("/1/statuses/update.json") && accessTokens.contains(params.get("oauth_token"))) {
			String status = params.get("status");
			if (!statuses.add(status)) {
				send(exchange, 403, "{\"request\":\"/1/statuses/update.json\",\"error\":\"Status is a duplicate.\"}");
			} else {
				// The reply carries a fixed created_at rather than the posting time, and its id is
				// just the count of distinct statuses, unlike Twitter's own ids.
				send(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(status)
						+ ",\"created_at\":\"Sat Dec 12 12:00:00 +0000 2026\",\"source\":\"web\","
						+ "\"truncated\":false,\"favorited\":false,\"user\":{\"id\":1,\"name\":\"student\","
						+ "\"screen_name\":\"student\",\"created_at\":\"Sat Dec 12 12:00:00 +0000 2026\"}}");
			}
		} else if (path.startsWith("/oauth/") || path.startsWith("/1/")) {
			send(exchange, 401, "{\"error\":\"Could not authenticate you.\"}");
		} else {
			send(exchange, 404, "");
		}
	}

	/** Takes a registration JSON object with an email that is not registered yet. */
	private String register(String json) {
		JSONObject answer = new JSONObject();
		try {
			String email = json == null ? "" : new JSONObject(json).optString("email");
			if (email.equals("")) {
				answer.put("status", false).put("message", "Email is required");
			} else if (registrations.containsKey(email)) {
				answer.put("status", false).put("message", "Email already registered");
			} else {
				String id = String.valueOf(registrations.size() + 1);
				registrations.put(email, id);
				answer.put("status", true).put("id", id).put("result", "Registered successfully");
			}
		} catch (JSONException e) {
			try {
				answer.put("status", false).put("message", "Invalid registration data");
			} catch (JSONException unreachable) {
				throw new IllegalStateException(unreachable);
			}
		}
		return new JSONArray().put(answer).toString();
	}

	private static void decode(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
