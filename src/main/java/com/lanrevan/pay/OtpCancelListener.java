package com.lanrevan.pay;

import android.content.DialogInterface;
import android.util.Log;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;

import java.lang.reflect.Field;

class OtpCancelListener implements DialogInterface.OnClickListener {
	
	final AisExecutor executor;
	
	private final PayRequest payment;

	OtpCancelListener(AisExecutor executor, PayRequest payment) {
		super();
		this.executor = executor;
		this.payment = payment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			Log.w("ClientAis", e);
		}
		Client.callback(payment, Config.C_USER_CANCEL, MessageCatalog.getText((byte) 25));
		dialog.cancel();
	}
}
