/*
 * Callback that receives a device's identity and network details as five strings in one call.
 */
package com.lanrevan.interfaceClass;

/**
 * Info Callback Interface
 */
public interface InfoCallback {
    
    void onResult(String imei, String ip, String msisdn, String type, String iccid);
}
