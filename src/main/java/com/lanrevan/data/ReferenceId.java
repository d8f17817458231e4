/*
 * Encodes payment fields into a fixed 22-character string and parses it back. build() left-pads
 * version, operator, product id, type, price, promotion id and a reserve value with the letter A
 * to widths 1, 1, 3, 1, 8, 4 and 4. The string constructor splits those same widths with a regex
 * and strips the padding. buildWith() makes a separate 25-character form from the version, the
 * product id and a caller message.
 */
package com.lanrevan.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferenceId {
	
	private static final String PAD_CHAR = "A";
	public static final int CURRENT_VERSION = 1;
	private static final int VERSION_FLAG = 1;
	
	private final int version;
	private final int operator;
	private final int productId;
	private final int type;
	private final int price;
	private final int promotionId;
	private final String reserve;
	
	public ReferenceId(int operator, int productId, int type, int price, int promotionId) {
		this.version = CURRENT_VERSION;
		this.operator = operator;
		this.productId = productId;
		this.type = type;
		this.price = price;
		this.promotionId = promotionId;
		// The current time in milliseconds modulo 10000, so 0 to 9999, which always fits the
		// four-character reserve field; 42 becomes AA42.
		this.reserve = String.valueOf(System.currentTimeMillis() % 10000); 
	}
	
	public ReferenceId(String referenceId) {
		// The group widths must match build(): any input whose length is not 22 fails the match
		// and throws IllegalArgumentException.
		Pattern p = Pattern.compile("^(.{" + VERSION_FLAG + "})(.{1})(.{3})(.{1})(.{8})(.{4})(.{4})$");
		Matcher m = p.matcher(referenceId);
		if (m.matches()) {
			// Padding is removed before parsing; a non-digit character left in a field makes
			// Integer.parseInt throw NumberFormatException.
			this.version = Integer.parseInt(stripPad(m.group(1)));
			this.operator = Integer.parseInt(stripPad(m.group(2)));
			this.productId = Integer.parseInt(stripPad(m.group(3)));
			this.type = Integer.parseInt(stripPad(m.group(4)));
			this.price = Integer.parseInt(stripPad(m.group(5)));
			this.promotionId = Integer.parseInt(stripPad(m.group(6)));
			this.reserve = stripPad(m.group(7));
		} else {
			throw new IllegalArgumentException("referenceId: " + referenceId + " is not right");
		}
	}
	
	public String build() {
		if (this.operator == Config.OPERATOR_CARD) {
			throw new IllegalArgumentException("not support operator");
		}

		// Example: version 1, operator 2, product 7, type 1, price 500, promotion 0, reserve 1234
		// gives 12AA71AAAAA500AAA01234. A value wider than its slot, such as product 1000 or price
		// 123456789, makes padLeft throw IllegalArgumentException.
		StringBuilder builder = new StringBuilder();
		int versionLength = VERSION_FLAG;
		int typeLength = 1;
		int productIdLength = 3;
		int operatorLength = 1;
		int priceLength = 8;
		int promotionIdLength = 4;
		int reserveLength = 4;

		String versionStr = padLeft(String.valueOf(version), versionLength);
		String operatorStr = padLeft(String.valueOf(operator), operatorLength);
		String productIdStr = padLeft(String.valueOf(productId), productIdLength);
		String typeStr = padLeft(String.valueOf(type), typeLength);
		String priceStr = padLeft(String.valueOf(price), priceLength);
		String promotionIdStr = padLeft(String.valueOf(promotionId), promotionIdLength);
		String reserveStr = padLeft(reserve, reserveLength);
		
		builder.append(versionStr).append(operatorStr).append(productIdStr).append(typeStr).append(priceStr).append(promotionIdStr).append(reserveStr);
		
		return builder.toString();
	}
	
	/**
	 * Format: 1 character of $version, then 4 of $productId, then 20 of $shortMessage.
	 */
	public String buildWith(String shortMessage) {
		if (this.operator == Config.OPERATOR_CARD) {
			throw new IllegalArgumentException("not support operator");
		}
		
		StringBuilder builder = new StringBuilder();
		int versionLength = VERSION_FLAG;
		int productIdLength = 4;
		int shortMessageLength = 20;

		String versionStr = padLeft(String.valueOf(version), versionLength);
		String productIdStr = padLeft(String.valueOf(productId), productIdLength);
		// The message is padded to 20 characters, or rejected if it is longer. The resulting
		// 25-character string cannot be read back by the string constructor, which expects 22.
		String shortMessageStr = padLeft(shortMessage, shortMessageLength);
		
		builder.append(versionStr).append(productIdStr).append(shortMessageStr);
		
		return builder.toString();
	}
	
	private String stripPad(String padded) {
		// Removes every A in the field, not just the leading ones; numeric text never contains A,
		// so digits pass through unchanged.
		return padded.replaceAll(PAD_CHAR, "");
	}
	
	private String padLeft(String original, int length) {
		if (original.length() > length) {
			throw new IllegalArgumentException(original + " length can not be more than " + length);
		}
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length - original.length(); i++) {
			builder.append(PAD_CHAR);
		}
		
		builder.append(original);
		return builder.toString();
	}
	
	@Override
	public String toString() {
		return "Reference [version=" + version + ", operator=" + operator
				+ ", productId=" + productId + ", type=" + type + ", price="
				+ price + ", promotionId=" + promotionId + ", reserve="
				+ reserve + "]";
	}

	public int getVersion() {
		return version;
	}
	
	public int getOperator() {
		return operator;
	}

	public int getProductId() {
		return productId;
	}

	public int getType() {
		return type;
	}

	public int getPrice() {
		return price;
	}

	public int getPromotionId() {
		return promotionId;
	}
	
}
