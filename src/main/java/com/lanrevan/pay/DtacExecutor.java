/*
 * Handles only PAY_SMS. Over mobile data, sendSmsRequest sends the reference, transaction id,
 * number, device id and SMS id with a signature to the payment server; over wifi, SmsSender sends
 * the SMS itself. Both handlers return null, so results reach the host through Client.callback or
 * a ChargeException from SmsSender.
 */
package com.lanrevan.pay;

import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.QueryBuilder;
import com.lanrevan.sdk.storage.SmsSender;

import java.util.HashMap;
import java.util.Map;

/**
 * DTAC: over mobile data the payment server is asked directly, over wifi the payment goes out as
 * an SMS.
 */
class DtacExecutor implements ClientExecutor {
    
    /**
     * Send SMS request
     * 
     * @param request payment request
     */
    private void sendSmsRequest(PayRequest request) {
        String url = ApiUrls.getDtacSmsUrl();
        String referenceId = request.getReference().build();
        String transactionId = request.getTransactionId();
        String msisdn = request.getMsisdn();
        String uid = Client.getUid();
        int smsId = request.getSmsId();

        // smsId is signed as its decimal text while the parameter below carries the int; both give
        // the same digits, for example 3 and "3".
        String encrypt = QueryBuilder.encrypt(referenceId, transactionId, msisdn, uid, String.valueOf(smsId));
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("referenceId", referenceId);
        params.put("transactionId", transactionId);
        params.put("msisdn", msisdn);
        params.put("deviceId", uid);
        params.put("smsId", smsId);
        params.put("encrypt", encrypt);
        
        try {
            // The reply is not read: any answer counts as sent. Only an exception is reported,
            // with C_JMT_CONN_ERROR and the exception message as the {0} detail.
            HttpUtil.httpGetFormParams(url, params);
        } catch (Exception e) {
            Client.callback(request, Config.C_JMT_CONN_ERROR, 
                       MessageCatalog.getText((byte) 17), 
                       e.getMessage());
            return;
        }
        
        // Without the loading flag a successful send produces no callback here.
        if (request.isLoading()) {
            Client.setLoading(true, MessageCatalog.getText((byte) 11));
            Client.callback(request, Config.C_SUCCESS_SENT, MessageCatalog.getText((byte) 18));
        }
    }
    
    @Override
    public PayResult onMobileActive(PayRequest request, int type) {
        switch (type) {
            case LanreVan.PAY_SMS:
                sendSmsRequest(request);
                break;
        }
        
        return null;
    }

    @Override
    public PayResult onWifiActive(PayRequest request, int type) throws ChargeException {
        switch (type) {
            case LanreVan.PAY_SMS:
                SmsSender.sendSms(request);
                break;
        }
        
        return null;
    }
}
