package com.lanrevan.pay;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.sdk.exception.ChargeException;

import org.json.JSONObject;

/**
 * Reads the payment server's answers: a JSON object with "code" (200 for success), "desc" and the
 * call's own fields.
 */
class ResponseParser {

	private final JSONObject json;

	private ResponseParser(JSONObject json) {
		this.json = json;
	}

	private static JSONObject parse(String body) throws ChargeException {
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 31), new Object[] { body });
		}
	}

	static boolean parseBoolean(String body) throws ChargeException {
		return parse(body).optInt("code") == Config.C_SUCCESS;
	}

	static ResponseParser parseResult(String body) throws ChargeException {
		JSONObject json = parse(body);
		int code = json.optInt("code");
		if (code != Config.C_SUCCESS) {
			throw new ChargeException(code, json.optString("desc"));
		}
		return new ResponseParser(json);
	}

	/**
	 * The field as text, or null when the answer has none.
	 */
	String getValue(String key) {
		return json.has(key) ? json.optString(key) : null;
	}
}
