package com.lanrevan.interfaceClass;

import com.lanrevan.data.PayRequest;
import com.lanrevan.sdk.exception.ChargeException;

/**
 * Payment Execution Interface
 */
public interface ClientExecutor {
    
    /**
     * Mobile payment activation
     * 
     * @param request payment request
     * @param type payment type
     * @return payment result, may be null
     * @throws ChargeException
     */
    PayResult onMobileActive(PayRequest request, int type) throws ChargeException;

    /**
     * Wifi-based payment activation
     * 
     * @param request payment request
     * @param type payment type
     * @return payment result, may be null
     * @throws ChargeException
     */
    PayResult onWifiActive(PayRequest request, int type) throws ChargeException;
}
