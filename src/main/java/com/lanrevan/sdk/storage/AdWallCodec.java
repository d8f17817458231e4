package com.lanrevan.sdk.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wall ad as DatabaseManager keeps it in a file: its JSON object and that object's text.
 */
public class AdWallCodec {

	public JSONObject ad;

	public AdWallCodec(JSONObject ad) {
		this.ad = ad;
	}

	public static String encode(AdWallCodec adWallCodec) {
		return adWallCodec.ad.toString();
	}

	public static AdWallCodec decode(String text) throws JSONException {
		return new AdWallCodec(new JSONObject(text));
	}
}
