/*
 * Charges only through SMS for the operator it is registered under. For PAY_SMS, both mobile and
 * Wi-Fi activation send the request through SmsSender tagged "th#". Every other type does nothing.
 * Both methods always return null, so callers never get a PayResult from this executor.
 */
package com.lanrevan.pay;

import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.storage.SmsSender;

/**
 * Thai Executor
 */
class ThaiExecutor implements ClientExecutor {
    
    /**
     * Send the request via SMS tagged with "th#"
     * 
     * @param request payment request
     * @throws ChargeException
     */
    private void notifyThai(PayRequest request) throws ChargeException {
        // A ChargeException from sending is not caught here and reaches the caller.
        SmsSender.sendSms(request, "th#");
    }
    
    @Override
    public PayResult onMobileActive(PayRequest request, int type) throws ChargeException {
        // Only PAY_SMS is handled; any other type returns null with no side effect.
        switch (type) {
            case LanreVan.PAY_SMS:
                notifyThai(request);
                break;
        }
        
        return null;
    }

    @Override
    public PayResult onWifiActive(PayRequest request, int type) throws ChargeException {
        switch (type) {
            case LanreVan.PAY_SMS:
                notifyThai(request);
                break;
        }
        
        return null;
    }
}
