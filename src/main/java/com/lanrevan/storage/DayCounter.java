/*
 * Per-day counter packed into one long: bits 0 to 31 hold the count, 32 to 39 the day, 40 to 47
 * the month and 48 to 63 the year. getCount reports the count only when the stored date is today.
 * advance returns the packed value for today with the count raised by one, or restarted at one on
 * a new day.
 */
package com.lanrevan.storage;

import java.util.Calendar;

class DayCounter {

	int count;
	int day;
	int month;
	int year;
	
	/**
	 * Taken once at construction, so a counter kept past midnight still compares against the
	 * earlier date.
	 */
	Calendar calendar;
	
	final LanreVanPrefs owner;
	
	long advance() {
		
		int curYear = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so one is added to store 1 to 12.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		if (year == curYear && month == curMonth && day == curDay) {
			return pack(count + 1, curYear, curMonth, curDay);
		} else {
			return pack(1, curYear, curMonth, curDay);
		}
	}
	
	DayCounter(LanreVanPrefs owner, long packed) {
		this.owner = owner;
		
		count = (int) (0x00000000FFFFFFFFL & packed);
		day = (int) (0x00000000000000FFL & (packed >> 32));
		month = (int) (0x00000000000000FFL & (packed >> 40));
		year = (int) (0x000000000000FFFFL & (packed >> 48));
		
		calendar = Calendar.getInstance();
	}
	
	int getCount() {
		
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		if (year == curYear && month == curMonth && day == curDay) {
			return count;
		} else {
			return 0;
		}
	}
	
	/**
	 * The byte steps amount to (year & 0xFFFF) << 48 | (month & 0xFF) << 40 | (day & 0xFF) << 32 |
	 * (count as unsigned 32 bits), matching the masks in the constructor; only the low 16 bits of
	 * the year are kept.
	 */
	long pack(int count, int year, int month, int day) {
		
		byte[] packedBytes = new byte[8];
		byte[] yearBytes = new byte[4];
		int packedYear = year;
		
		yearBytes[0] = (byte) (packedYear & 0x000000FF);
		yearBytes[1] = (byte) ((packedYear >> 8) & 0x000000FF);
		
		packedBytes[0] = (byte) (count & 0x000000FF);
		packedBytes[1] = (byte) ((count >> 8) & 0x000000FF);
		packedBytes[2] = (byte) ((count >> 16) & 0x000000FF);
		packedBytes[3] = (byte) ((count >> 24) & 0x000000FF);
			
		packedBytes[4] = (byte) (day & 0x000000FF);
		packedBytes[5] = (byte) (month & 0x000000FF);
		packedBytes[6] = (byte) (yearBytes[0] & 0x000000FF);
		packedBytes[7] = (byte) (yearBytes[1] & 0x000000FF);
		
		return ((0xFFL & packedBytes[7]) << 56)
				| ((0xFFL & packedBytes[6]) << 48)
				| ((0xFFL & packedBytes[5]) << 40)
				| ((0xFFL & packedBytes[4]) << 32)
				| ((0xFFL & packedBytes[3]) << 24)
				| ((0xFFL & packedBytes[2]) << 16)
				| ((0xFFL & packedBytes[1]) << 8)
				| ((0xFFL & packedBytes[0]));
	}
}
