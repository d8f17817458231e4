/*
 * Two modes, Dcb and Sms; Config holds one of them as the current AIS mode.
 */
package com.lanrevan.data;

public enum AisVersion {
	Dcb,
	Sms
}
