package com.lanrevan.sdk.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
		case -1:
			Client.callback(request, 202,
					MessageCatalog.getText((byte)21));
			break;
		case 1:
			System.out.println("[… generic failure actions … ];");
			break;
		case 2:
			System.out.println("[… radio off failure actions … ];");
			break;
		case 3:
			System.out.println("[… null PDU failure actions … ];");
		}
	}
}
