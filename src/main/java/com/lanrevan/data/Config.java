/*
 * Process-wide constants and static switches: result codes, operator ids, network type labels,
 * device build strings and default values, plus mutable flags that choose the server host and port
 * and the AIS mode. All state is static and read or written without locking, so a setter changes
 * the value seen by every caller in the process.
 */
package com.lanrevan.data;

public class Config {

	public static final String VERSION = "2.3";
	
	public final static int WEB_SUCCESS = 200;
	
	public static final int C_SUCCESS = 200;
	public static final int C_SUCCESS_SENT = 202;
	public static final int C_PARAM_WRONG = 400;
	public static final int C_PARAM_AUTH_FAIL = 401;
	public static final int C_JMT_INNER_ERROR = 500;
	public static final int C_JMT_CONN_ERROR = 501;
	public static final int C_JMT_OPERATOR_ERROR = 502;
	public static final int C_OPERATOR_ERROR = 600;
	public static final int C_OPERATOR_NOT_ENOUGH = 601;
	public static final int C_OPERATOR_WRONG_USER_STATE = 602;
	public static final int C_USER_CANCEL = 603;
	
	public static final String SMS_STATE_OK = "200";
	public static final String SMS_STATE_SENDING = "201";
	
	public static final String ERROR_C_LanreVan_Price = "0";
	public static final int ERROR_C_LanreVan_ProductID = 0;
	public static final int ERROR_C_LanreVan_PromotionID = 0;
	public static final String ERROR_C_LanreVan_LAN = "en";
	public static final String ERROR_C_LanreVan_KEY = "";
	public static final String ERROR_C_LanreVan_IMSI = "0000000000";
	
	/**
	 * ReferenceId refuses OPERATOR_CARD (4) in build and buildWith, and packs the operator into a
	 * single character, so an operator id used there must stay between 0 and 9.
	 */
	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_TDP = 1;
	public static final int OPERATOR_AIS = 2;
	public static final int OPERATOR_DTAC = 3;
	public static final int OPERATOR_CARD = 4;
	public static final int OPERATOR_TEST = 9;
	
	
	public static final String NETWORKTYPE_INVALID = "unknow";
	public static final String NETWORKTYPE_WAP = "wap";
	public static final String NETWORKTYPE_2G = "2G";
	public static final String NETWORKTYPE_3G = "3G";
	public static final String NETWORKTYPE_WIFI = "wifi";
	
	/**
	 * These are read from android.os.Build once, when the class is first loaded, and hold the OS
	 * release, the device model and the display build string.
	 */
	public static final String SDK_LEVE = android.os.Build.VERSION.RELEASE;
	public static final String PHONE_TYPE = android.os.Build.MODEL;
	public static final String ROM_VERSION = android.os.Build.DISPLAY;
	
	
	/**
	 * Both flags start false; only addressDebug affects getIp and getPort, choosing between the
	 * default and the debug host and port.
	 */
	private static boolean debug = false;
	private static boolean addressDebug = false;
	
	private static final int DEFAULT_PORT = 80;
	private static final int DEBUG_PORT = 9999;
	private static final String DEFAULT_HOST = "api.paygate.example";
	private static final String DEBUG_HOST = "api.paygate.example";
	
	public static void setDebug(boolean debug) {
		Config.debug = debug;
	}
	
	public static boolean isDebug() {
		return debug;
	}
	
	public static void setAddressDebug(boolean addressDebug) {
		Config.addressDebug = addressDebug;
	}
	
	public static boolean isAddressDebug() {
		return addressDebug;
	}
	
	public static String getIp() {
		// The two host constants hold the same name, so the flag in effect only switches the port,
		// 80 versus 9999.
		return addressDebug ? DEBUG_HOST : DEFAULT_HOST;
	}
	
	public static int getPort() {
		return addressDebug ? DEBUG_PORT : DEFAULT_PORT;
	}
	
	/**
	 * Defaults to Sms until setAisVersionToDcb is called; exactly one of isAisVersionDcb and
	 * isAisVersionSms returns true at any time.
	 */
	private static AisVersion aisVersion = AisVersion.Sms;
	
	public static void setAisVersionToDcb() {
		aisVersion = AisVersion.Dcb;
	}
	
	public static void setAisVersionToSms() {
		aisVersion = AisVersion.Sms;
	}
	
	public static boolean isAisVersionDcb() {
		if (aisVersion == AisVersion.Dcb) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isAisVersionSms() {
		if (aisVersion == AisVersion.Sms) {
			return true;
		}
		
		return false;
	}
}
