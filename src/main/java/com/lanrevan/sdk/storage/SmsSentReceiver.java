package com.lanrevan.sdk.storage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.pay.Client;

class SmsSentReceiver extends BroadcastReceiver {
	private final PayRequest request;
	private final boolean loading;
	

	SmsSentReceiver(boolean loading, PayRequest request) {
		this.loading = loading;
		this.request = request;
	}

	public void onReceive(Context ctx, Intent i) {
		ctx.unregisterReceiver(SmsSender.sentReceiver);

		if (this.loading) {
			Client.setLoading(true, MessageCatalog.getText((byte)11));
		}

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Client.callback(request, Config.C_SUCCESS_SENT,
					MessageCatalog.getText((byte)21));
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			System.out.println("[… generic failure actions … ];");
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			System.out.println("[… radio off failure actions … ];");
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			System.out.println("[… null PDU failure actions … ];");
		}
	}
}
