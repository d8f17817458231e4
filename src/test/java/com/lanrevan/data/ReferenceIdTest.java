/*
 * Checks ReferenceId both ways. Building from operator, product, type, price and promotion gives
 * 22 characters that parse back to the same fields. A card operator, over-wide fields, an
 * over-long short message and malformed text are refused with IllegalArgumentException.
 */
package com.lanrevan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ReferenceIdTest {

	@Test
	public void buildAndParseRoundTrip() {
		ReferenceId reference = new ReferenceId(Config.OPERATOR_AIS, 15, 1, 500, 7);
		String built = reference.build();
		assertEquals(22, built.length());
		// Only the first 18 of the 22 characters are pinned; the last four are left unchecked
		// here.
		assertEquals("12A151AAAAA500AAA7", built.substring(0, 18));

		ReferenceId parsed = new ReferenceId(built);
		assertEquals(ReferenceId.CURRENT_VERSION, parsed.getVersion());
		assertEquals(Config.OPERATOR_AIS, parsed.getOperator());
		assertEquals(15, parsed.getProductId());
		assertEquals(1, parsed.getType());
		assertEquals(500, parsed.getPrice());
		assertEquals(7, parsed.getPromotionId());
		// Rebuilding the parsed value must give the whole text again, which also covers the four
		// characters not pinned above.
		assertEquals(built, parsed.build());
	}

	@Test
	public void cardOperatorAndTooWideFieldsAreRefused() {
		assertRefused(new ReferenceId(Config.OPERATOR_CARD, 15, 1, 500, 0), null);
		assertRefused(new ReferenceId(Config.OPERATOR_CARD, 15, 1, 500, 0), "short");
		assertRefused(new ReferenceId(Config.OPERATOR_DTAC, 15, 1, 100000000, 0), null);
		assertRefused(new ReferenceId(Config.OPERATOR_DTAC, 1000, 1, 500, 0), null);
		assertRefused(new ReferenceId(Config.OPERATOR_DTAC, 15, 1, 500, 0), "message longer than twenty");
	}

	@Test
	public void parseRefusesWrongLengthAndEmptyFields() {
		// The first text is 14 characters, short of 22; the second is all letters A.
		for (String text : new String[] { "12A151AAAAA500", "AAAAAAAAAAAAAAAAAAAAAA" }) {
			try {
				new ReferenceId(text);
				fail("parsed " + text);
			} catch (IllegalArgumentException expected) {
				// NumberFormatException is one too
			}
		}
	}

	/**
	 * Passes only if building throws IllegalArgumentException: a null shortMessage tests build(),
	 * any other value tests buildWith(shortMessage). The AssertionError from fail is not caught,
	 * so a build that succeeds fails the test.
	 */
	private static void assertRefused(ReferenceId reference, String shortMessage) {
		try {
			if (shortMessage == null) {
				reference.build();
			} else {
				reference.buildWith(shortMessage);
			}
			fail("built " + reference);
		} catch (IllegalArgumentException expected) {
		}
	}
}
