/*
 * Stand-in for the billing services the SDK talks to, which can't be had here: the payment server
 * (Config's host, paths under /thaiCharge) and the carrier's passkey service (ApiUrls' GSSO URL).
 * It runs in the test JVM on 127.0.0.1:80; stubs/hosts points their host names at it. It answers
 * unpaid (601) until a test calls setPaid(true).
 */
package paygate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PaymentServerStub {

	private static final int PAID = 200;
	private static final int UNPAID = 601;
	private static final int BAD_SIGNATURE = 401;
	private static final int REFUSED = 400;

	private static HttpServer server;
	private static volatile String key;
	private static volatile boolean paid;
	private static volatile String subscriber = "66812345678";
	private static volatile int passkeyStatus = 200;
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
	private static final Map<String, String> passKeys = new ConcurrentHashMap<>();
	private static final Map<String, String> otps = new ConcurrentHashMap<>();
	private static volatile String lastOtp;

	/** Starts the server once for the JVM and returns it; tests may add handlers of their own. */
	public static synchronized HttpServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/thaiCharge/charge/getConfig", signed(PaymentServerStub::config,
					"productId", "promotionId", "imsi", "deviceId"));
			server.createContext("/thaiCharge/dtacSms/mobileRequestDirect", signed(PaymentServerStub::charge,
					"referenceId", "transactionId", "msisdn", "deviceId", "smsId"));
			server.createContext("/thaiCharge/aisNew/mobileRequest3g", signed(PaymentServerStub::passKeyCharge,
					"msisdn", "tsId", "passKey", "transactionId", "referenceId", "deviceId", "smsId"));
			server.createContext("/thaiCharge/aisNew/mobileRequestWifiOtp", signed(PaymentServerStub::sendOtp,
					"msisdn", "deviceId"));
			server.createContext("/thaiCharge/aisNew/mobileRequestWifi", signed(PaymentServerStub::otpCharge,
					"msisdn", "tsId", "otpPwd", "referenceId", "transactionId", "deviceId", "smsId"));
			server.createContext("/thaiCharge/cashcard/onetwocall", handler(PaymentServerStub::card));
			server.createContext("/thaiCharge/cashcard/trueMoney", handler(PaymentServerStub::card));
			server.createContext("/directcharging/gssoweb", handler(PaymentServerStub::generatePasskey));
			server.start();
		}
		return server;
	}

	/** The signing key the SDK was given in Client.init. */
	public static void setKey(String signingKey) {
		key = signingKey;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The number the passkey service reports as the subscriber's. */
	public static void setSubscriber(String msisdn) {
		subscriber = msisdn;
	}

	/** The HTTP status the passkey service answers with; other than 200 it sends no passkey. */
	public static void setPasskeyStatus(int status) {
		passkeyStatus = status;
	}

	/** The query of the last request to a path, such as "/thaiCharge/cashcard/onetwocall". */
	public static Map<String, String> lastRequest(String path) {
		return lastRequests.get(path);
	}

	/** The one-time code of the last mobileRequestWifiOtp, as the user reads it in the SMS. */
	public static String lastOtp() {
		return lastOtp;
	}

	private interface Answer {
		void answer(HttpExchange exchange, Map<String, String> query) throws Exception;
	}

	/** Keeps the request's query for the tests, then answers it. */
	private static HttpHandler handler(Answer answer) {
		return exchange -> {
			try {
				Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
				lastRequests.put(exchange.getRequestURI().getPath(), query);
				answer.answer(exchange, query);
			} catch (Exception e) {
				throw new IOException(e);
			}
		};
	}

	/** Checks encrypt = MD5 of the fields in the order given followed by the key. */
	private static HttpHandler signed(Answer answer, String... fields) {
		return handler((exchange, query) -> {
			StringBuilder signedText = new StringBuilder();
			for (String field : fields) {
				signedText.append(query.get(field));
			}
			if (!md5(signedText + key).equals(query.get("encrypt"))) {
				reply(exchange, BAD_SIGNATURE, "bad signature");
				return;
			}
			answer.answer(exchange, query);
		});
	}

	private static void config(HttpExchange exchange, Map<String, String> query) throws Exception {
		String operator = operatorOf(query.get("imsi"));
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/paygate/charges.json")),
				StandardCharsets.UTF_8)).getJSONObject(operator);
		JSONObject body = new JSONObject().put("code", PAID).put("desc", "ok").put("operator", Integer.parseInt(operator))
				.put("charges", data.getJSONArray("charges")).put("defaultPrice", data.getString("defaultPrice"));
		send(exchange, PAID, body);
	}

	private static String operatorOf(String imsi) {
		String network = imsi == null || imsi.length() < 5 ? "" : imsi.substring(0, 5);
		switch (network) {
		case "52001": case "52003":
			return "2";
		case "52005": case "52018":
			return "3";
		case "52000": case "52004": case "52099":
			return "1";
		case "00101":
			return "9";
		default:
			return "0";
		}
	}

	private static void charge(HttpExchange exchange, Map<String, String> query) throws Exception {
		if (paid) {
			reply(exchange, PAID, "charged");
		} else {
			reply(exchange, UNPAID, "balance not enough");
		}
	}

	private static void passKeyCharge(HttpExchange exchange, Map<String, String> query) throws Exception {
		String passKey = query.get("tsId") == null ? null : passKeys.remove(query.get("tsId"));
		if (passKey == null || !passKey.equals(query.get("passKey"))) {
			reply(exchange, REFUSED, "unknown passKey");
			return;
		}
		charge(exchange, query);
	}

	private static void sendOtp(HttpExchange exchange, Map<String, String> query) throws Exception {
		String tsId = new BigInteger(64, random).toString(16);
		lastOtp = String.format("%04d", random.nextInt(10000));
		otps.put(tsId, lastOtp);
		send(exchange, PAID, new JSONObject().put("code", PAID).put("desc", "code sent").put("tsId", tsId));
	}

	private static void otpCharge(HttpExchange exchange, Map<String, String> query) throws Exception {
		String otp = query.get("tsId") == null ? null : otps.get(query.get("tsId"));
		if (otp == null || !otp.equals(query.get("otpPwd"))) {
			reply(exchange, REFUSED, "wrong one-time code");
			return;
		}
		otps.remove(query.get("tsId"));
		charge(exchange, query);
	}

	/** Card calls sign the query text before "&encrypt=" followed by the key. */
	private static void card(HttpExchange exchange, Map<String, String> query) throws Exception {
		String raw = exchange.getRequestURI().getRawQuery();
		int at = raw == null ? -1 : raw.lastIndexOf("&encrypt=");
		if (at < 0 || !md5(raw.substring(0, at) + key).equals(raw.substring(at + 9))) {
			reply(exchange, BAD_SIGNATURE, "bad signature");
			return;
		}
		charge(exchange, query);
	}

	private static void generatePasskey(HttpExchange exchange, Map<String, String> query) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (passkeyStatus != 200) {
			write(exchange, passkeyStatus, "text/xml;charset=UTF-8", "<error>service unavailable</error>");
			return;
		}
		Matcher matcher = Pattern.compile("<transactionID>(.*?)</transactionID>").matcher(request);
		String transactionId = matcher.find() ? matcher.group(1) : "";
		String passKey = new BigInteger(80, random).toString(36);
		passKeys.put(transactionId, passKey);
		String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns2:generatePasskeyResponse xmlns:ns2=\"http://ws.sso.gsso/\"><return>"
				+ "<code>GSSO-200</code><description>SUCCESS</description><isSuccess>true</isSuccess>"
				+ "<orderRef>" + subscriber + "</orderRef><transactionID>" + transactionId + "</transactionID>"
				+ "<passKey>" + passKey + "</passKey></return></ns2:generatePasskeyResponse></soap:Body></soap:Envelope>";
		write(exchange, 200, "text/xml;charset=UTF-8", body);
	}

	private static Map<String, String> parse(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int code, String desc) throws Exception {
		send(exchange, code, new JSONObject().put("code", code).put("desc", desc));
	}

	private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
		write(exchange, code, "application/json;charset=UTF-8", body.toString());
	}

	private static void write(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
