/*
 * Holds every endpoint address the SDK calls. Most getters pass a fixed path to buildUrl, which
 * joins the host and port from Config with the shared PATH_PREFIX. Changing Config's host or port
 * therefore redirects all of those endpoints together. The MSISDN lookup, GSSO and server-IP
 * addresses are fixed constants that ignore Config. getStatServerUrl picks one of three statistics
 * hosts by index.
 */
package com.lanrevan.data;

/**
 * API URLs Constants
 */
public class ApiUrls {
    private static final String PATH_PREFIX = "/thaiCharge";
    private static final String MSISDN_URL = "http://www.msisdn-lookup.example/msisdn";
    private static final String SERVER_IP_URL = "http://203.0.113.10/";
    private static final String GSSO_URL = "http://ws1-carrierbill.ais.co.th/directcharging/gssoweb";

    private static String buildUrl(String path) {
        // The port suffix is left out only for port 80, the HTTP default. Port 8080 gives ":8080"
        // and port 80 gives "".
        String portPart = Config.getPort() == 80 ? "" : ":" + Config.getPort();
        return "http://" + Config.getIp() + portPart + PATH_PREFIX + path;
    }

    public static String getConfigUrl() {
        return buildUrl("/charge/getConfig");
    }

    public static String getTdpStatisticsUrl() {
        return buildUrl("/tdp/uploadStatistics");
    }

    public static String getAisStatisticsUrl() {
        return buildUrl("/ais/uploadStatistics");
    }

    public static String getAisChargeUrl() {
        return buildUrl("/ais/getAisCharge");
    }

    public static String getDtacStatisticsUrl() {
        return buildUrl("/dtac/uploadStatistics");
    }

    /**
     * Returned as-is and not built from Config, so moving the configured server has no effect on
     * this address.
     */
    public static String getMsisdnUrl() {
        return MSISDN_URL;
    }

    public static String getDtacSmsUrl() {
        return buildUrl("/dtacSms/mobileRequestDirect");
    }

    public static String getSmsDestinationUrl() {
        return buildUrl("/sms/smsDestination");
    }

    /**
     * Fixed constant like the MSISDN address; Config's host and port are not applied.
     */
    public static String getGssoUrl() {
        return GSSO_URL;
    }

    public static String get3gRequestUrl() {
        return buildUrl("/aisNew/mobileRequest3g");
    }

    public static String getWifiOtpRequestUrl() {
        return buildUrl("/aisNew/mobileRequestWifiOtp");
    }

    public static String getWifiRequestUrl() {
        return buildUrl("/aisNew/mobileRequestWifi");
    }

    public static String getQueryTransUrl() {
        return buildUrl("/service/queryTrans");
    }

    public static String getOneTwoCallUrl() {
        return buildUrl("/cashcard/onetwocall");
    }

    public static String getTrueMoneyUrl() {
        return buildUrl("/cashcard/trueMoney");
    }

    /**
     * Indexes 0 and 1 select the first two hosts. Any other value, negatives included, falls
     * through to the third, so an out-of-range index never fails.
     */
    public static String getStatServerUrl(int index) {
        switch (index) {
            case 0:
                return "http://stat1.paystat.example/";
            case 1:
                return "http://stat2.paystat.example/";
            default:
                return "http://stat3.paystat.example/";
        }
    }

    /**
     * Fixed constant, independent of Config.
     */
    public static String getServerIpUrl() {
        return SERVER_IP_URL;
    }
}
