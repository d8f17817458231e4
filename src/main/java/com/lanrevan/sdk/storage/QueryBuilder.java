package com.lanrevan.sdk.storage;

import com.lanrevan.pay.Client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Query text and request signatures for the payment server.
 */
public class QueryBuilder {

	/**
	 * "k=v&k=v" with URL-encoded values; null values are left out.
	 */
	public static String buildQuery(Map<?, ?> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (query.length() > 0) {
				query.append("&");
			}
			query.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return query.toString();
	}

	/**
	 * MD5 of the values joined in the order given, followed by the signing key of Client.init.
	 */
	public static String encrypt(Object... values) {
		StringBuilder joined = new StringBuilder();
		for (Object value : values) {
			joined.append(value);
		}
		return Md5Util.md5OfString(joined.append(Client.getEncrypt()).toString());
	}
}
