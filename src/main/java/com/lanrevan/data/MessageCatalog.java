/*
 * Maps byte ids to fixed English user texts and fills {0} places through java.text.MessageFormat.
 * The static block fills the map once, and after that it is only read. getText turns an unknown id
 * into an empty string, and getFormattedText feeds that lookup into formatText.
 */
package com.lanrevan.data;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's user texts by id, in English (Config.ERROR_C_LanreVan_LAN). Texts with {0} take one
 * detail through the format calls.
 */
public class MessageCatalog {

	/**
	 * Keyed by Byte, so callers pass a cast such as (byte) 17 and autoboxing finds the key the
	 * static block stored. Ids are sparse: 6 to 9, 12 to 15, 19, 20 and 33 have no text.
	 */
	private static final Map<Byte, String> TEXTS = new HashMap<Byte, String>();

	static {
		TEXTS.put((byte) 0, "OK");
		TEXTS.put((byte) 1, "Cancel");
		TEXTS.put((byte) 2, "The phone number must start with 66 and have 11 digits");
		TEXTS.put((byte) 3, "Enter your phone number");
		TEXTS.put((byte) 4, "Enter the one-time code from the SMS");
		TEXTS.put((byte) 5, "The code must have 4 digits");
		TEXTS.put((byte) 10, "Processing the payment...");
		TEXTS.put((byte) 11, "Waiting for the payment result...");
		TEXTS.put((byte) 16, "The payment service is not ready");
		TEXTS.put((byte) 17, "Payment result: {0}");
		TEXTS.put((byte) 18, "Payment request sent");
		TEXTS.put((byte) 21, "SMS sent");
		TEXTS.put((byte) 22, "Payment confirmed");
		TEXTS.put((byte) 23, "No charge point for this price");
		TEXTS.put((byte) 24, "Incomplete answer from the operator");
		TEXTS.put((byte) 25, "Payment cancelled");
		TEXTS.put((byte) 26, "This operator is not supported");
		TEXTS.put((byte) 27, "Could not get a passkey");
		TEXTS.put((byte) 28, "Protocol error: {0}");
		TEXTS.put((byte) 29, "Network error: {0}");
		TEXTS.put((byte) 30, "Encoding error: {0}");
		TEXTS.put((byte) 31, "Invalid data: {0}");
		TEXTS.put((byte) 32, "The handler must not be null");
		TEXTS.put((byte) 34, "Card number");
		TEXTS.put((byte) 35, "Please enter the card number");
		TEXTS.put((byte) 36, "Choose a price");
	}

	/**
	 * An id without text gives "" rather than null, so callers can format or show the result
	 * directly.
	 */
	public static String getText(byte id) {
		String text = TEXTS.get(id);
		return text != null ? text : "";
	}

	/**
	 * The text is parsed as a MessageFormat pattern: text 17 with the detail "timeout" gives
	 * "Payment result: timeout".
	 */
	public static String formatText(String text, Object[] args) {
		return MessageFormat.format(text, args);
	}

	public static String getFormattedText(byte id, Object[] args) {
		return formatText(getText(id), args);
	}
}
