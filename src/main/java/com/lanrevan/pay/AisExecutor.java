/*
 * Carries out SMS-type payments for one operator in one of two configured modes: a plain SMS
 * through SmsSender, or a direct-billing flow. Over mobile data, direct billing runs processDcb on
 * the payment worker thread. It asks a SOAP service for a passkey, sends the returned number, ids
 * and passkey with a signature to the payment server, and reports through Client.callback. Over
 * wifi, the same mode posts a phone-number dialog to the UI thread instead, and the listeners
 * built with a reference to this executor take over from there. A number the server accepted is
 * kept in KeyValueStore and prefills that dialog next time.
 */
package com.lanrevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevan.data.AisGeneratePasskeyResponse;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.data.ReferenceId;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.log.KeyValueStore;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.QueryBuilder;
import com.lanrevan.sdk.storage.SmsSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

class AisExecutor implements ClientExecutor {

	private static final String TAG = "ClientAis";

	/**
	 * Preference key written by processDcb after the server accepts a request and read back by
	 * showMsisdnDialog.
	 */
	private static final String MSISDN_KEY = "ais_msisdn";

	/**
	 * Gives each passkey request a digits-only timestamp as its transactionID, running from the
	 * year down to milliseconds; SSSS pads the milliseconds to four digits.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSSS");

	private void sendSms(PayRequest payInfo) throws ChargeException {
		SmsSender.sendSms(payInfo);
	}

	/**
	 * Each early return follows exactly one Client.callback. A ChargeException from requestPasskey
	 * or ResponseParser propagates to the caller instead, which reports it.
	 */
	private void processDcb(PayRequest payInfo) throws ChargeException {
		ReferenceId reference = payInfo.getReference();
		String deviceId = Client.getUid();
		String transactionId = payInfo.getTransactionId();
		String referenceId = reference.build();
		AisGeneratePasskeyResponse response = requestPasskey();
		Log.d(TAG, response + "");
		// A SOAP answer that parsed but reports failure is sent with text 17 and the service's
		// description as its {0} detail.
		if (!response.isSuccess()) {
			Client.callback(payInfo, Config.C_OPERATOR_ERROR, MessageCatalog.getText((byte) 17), response.getDescription());
			return;
		}
		// From here on the orderRef value is treated as the phone number: it is sent as msisdn and
		// stored under MSISDN_KEY.
		String msisdn = response.getOrderRef();
		String tsId = response.getTransactionId();
		String passkey = response.getPasskey();
		// All three feed the signature and the server call; a whitespace-only value counts as
		// missing and is reported with text 24.
		if (isBlank(msisdn) || isBlank(tsId) || isBlank(passkey)) {
			Client.callback(payInfo, Config.C_OPERATOR_ERROR, MessageCatalog.getText((byte) 24));
			return;
		}
		int smsId = payInfo.getSmsId();
		// The seven values are joined in this argument order, followed by the init key, before
		// hashing, so reordering them changes the signature.
		String encrypt = QueryBuilder.encrypt(msisdn, tsId, passkey, transactionId, referenceId, deviceId, smsId);
		String url = ApiUrls.get3gRequestUrl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("msisdn", msisdn);
		params.put("tsId", tsId);
		params.put("passKey", passkey);
		params.put("transactionId", transactionId);
		params.put("referenceId", referenceId);
		params.put("deviceId", deviceId);
		params.put("smsId", smsId);
		params.put("encrypt", encrypt);
		// getDesc() is the JSON body that ResponseParser reads; a body whose code is not
		// Config.C_SUCCESS ends the flow with the whole body as the {0} detail.
		String result = HttpUtil.httpGetFormParams(url, params).getDesc();
		boolean is3GSuccess = ResponseParser.parseBoolean(result);
		if (!is3GSuccess) {
			Client.callback(payInfo, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 17), result);
			return;
		}
		// Stored only after the server accepted the request, so the wifi dialog is prefilled with
		// a number that was accepted.
		KeyValueStore.put(MSISDN_KEY, msisdn);
		// Only with the loading flag does the host receive C_SUCCESS_SENT; otherwise this method
		// returns without any callback.
		if (payInfo.isLoading()) {
			Client.setLoading(true, MessageCatalog.getText((byte) 11));
			Client.callback(payInfo, Config.C_SUCCESS_SENT, MessageCatalog.getText((byte) 17), response.toString());
		}
	}

	/**
	 * Builds and shows an AlertDialog, so it must run on the UI thread. The hidden message view
	 * and the input are handed to OtpConfirmListener together with the number and tsId from the
	 * passkey flow.
	 */
	final void showOtpDialog(Context context, PayRequest payInfo, String msisdn, String tsId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(MessageCatalog.getText((byte) 4));
		TextView v = new TextView(context);
		EditText e = new EditText(context);
		// Not cancelable, so back or a touch outside cannot close it; only the two buttons can.
		builder.setCancelable(false);
		builder.setView(buildDialogView(context, v, e));
		builder.setPositiveButton(MessageCatalog.getText((byte) 0), new OtpConfirmListener(this, e, v, payInfo, msisdn, tsId));
		builder.setNegativeButton(MessageCatalog.getText((byte) 1), new OtpCancelListener(this, payInfo));
		builder.create().show();
	}

	/**
	 * Called from the payment worker thread, so the dialog is posted to the activity's UI thread
	 * rather than built here.
	 */
	private void postMsisdnDialog(PayRequest payInfo) {
		Activity activity = payInfo.getActivity();
		activity.runOnUiThread(new ShowMsisdnRunnable(this, payInfo));
	}

	final void showMsisdnDialog(PayRequest payInfo) {
		Activity activity = payInfo.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(MessageCatalog.getText((byte) 3));
		final TextView v = new TextView(activity);
		final EditText e = new EditText(activity);
		// Prefill with the number remembered from the last successful payment
		String msisdn = KeyValueStore.get(MSISDN_KEY, null);
		// A null or whitespace-only stored value is skipped, leaving the field empty.
		if ((msisdn != null) && (!"".equals(msisdn.trim()))) {
			e.setText(msisdn);
		}
		builder.setCancelable(false);
		builder.setView(buildDialogView(activity, v, e));
		builder.setPositiveButton(MessageCatalog.getText((byte) 0), new MsisdnInputListener(this, e, v, payInfo, activity));

		builder.setNegativeButton(MessageCatalog.getText((byte) 1), new MsisdnCancelListener(this, payInfo));

		builder.create().show();
	}

	/**
	 * Stacks a message line above the input. The message starts GONE, so it takes no space until
	 * something makes it visible. The margins are raw pixels.
	 */
	private View buildDialogView(Context context, TextView msg, EditText editText) {
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(20, 5, 20, 5);
		msg.setLayoutParams(p);
		msg.setVisibility(View.GONE);
		msg.setTextColor(Color.WHITE);
		ll.addView(msg);

		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(20, 5, 20, 5);
		editText.setLayoutParams(p);
		ll.addView(editText);
		return ll;
	}

	/**
	 * Sets the dialog's private mShowing flag: false keeps it open after a button click, true lets
	 * it close again.
	 */
	static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			// Looks only one class above the dialog's runtime class, so the field must be declared
			// on the direct superclass. Any failure, such as a missing field or refused access, is
			// just logged, and the dialog keeps its default close-on-click behaviour.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	private boolean isBlank(String str) {
		return (str == null) || ("".equals(str.trim()));
	}

	/**
	 * Synchronous SOAP call on the caller's thread. Every failure ends in a ChargeException with
	 * C_OPERATOR_ERROR and text 27; the non-success exception thrown inside the try is caught
	 * below and rewrapped with the same code and text.
	 */
	private AisGeneratePasskeyResponse requestPasskey() throws ChargeException {
		String url = ApiUrls.getGssoUrl();
		PrintWriter pw = null;
		InputStream in = null;
		try {
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.setDoOutput(true);
			// Only connecting is limited, to 30 000 ms; reading the answer uses the connection's
			// default read timeout.
			connection.setConnectTimeout(30 * 1000);
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			connection.setRequestProperty("SOAPAction", "");

			// SOAP generatePasskey request
			pw = new PrintWriter(connection.getOutputStream());
			pw.write("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://ws.sso.gsso/\">");
			pw.write("<soapenv:Header/>");
			pw.write("<soapenv:Body>");
			pw.write("<ws:generatePasskey>");
			// Sent empty, like orderName and orderRef; transactionID is the only field that
			// changes between requests.
			pw.write("<msisdn></msisdn>");
			pw.write("<transactionID>" + DATE_FORMAT.format(new Date()) + "</transactionID>");
			pw.write("<service>DirectCharging</service>");
			pw.write("<orderName></orderName>");
			pw.write("<orderRef></orderRef>");
			pw.write("</ws:generatePasskey>");
			pw.write("</soapenv:Body>");
			pw.write("</soapenv:Envelope>");
			pw.flush();
			// The body must be written and closed before getResponseCode, which waits for the
			// server's status.
			pw.close();
			int statusCode = connection.getResponseCode();
			// Both 200 and 201 count as success; for any other status the error stream is taken
			// only so finally can close it.
			boolean isSuccess = statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED;
			in = isSuccess ? connection.getInputStream() : connection.getErrorStream();
			if (!isSuccess) {
				Log.w("ClientAis", "generate passKey ,status code:" + statusCode);
				throw new ChargeException(Config.C_OPERATOR_ERROR, MessageCatalog.getText((byte) 27));
			}
			return parsePasskeyResponse(in);
		} catch (Exception e) {
			throw new ChargeException(e, Config.C_OPERATOR_ERROR, MessageCatalog.getText((byte) 27), new Object[0]);
		} finally {
			// On the success path pw is already closed; closing a PrintWriter a second time has no
			// effect.
			if (pw != null) {
				pw.close();
			}
			if (in != null)
				try {
					in.close();
				} catch (IOException ignored) {
				}
		}
	}

	/**
	 * getResult is read only after parse returns, once the whole document has passed through the
	 * handler.
	 */
	private AisGeneratePasskeyResponse parsePasskeyResponse(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		ResponseXmlHandler handler = new ResponseXmlHandler(this);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		parser.parse(in, handler);
		return handler.getResult();
	}

	@Override
	public PayResult onMobileActive(PayRequest payInfo, int active) throws ChargeException {
		switch (active) {
		case LanreVan.PAY_SMS:
			if (Config.isAisVersionDcb()) {
				processDcb(payInfo);
			} else if (Config.isAisVersionSms()) {
				sendSms(payInfo);
			}
			break;
		}
		return null;
	}

	@Override
	public PayResult onWifiActive(PayRequest payInfo, int active) throws ChargeException {
		switch (active) {
		case LanreVan.PAY_SMS:
			if (Config.isAisVersionDcb()) {
				postMsisdnDialog(payInfo);
			} else if (Config.isAisVersionSms()) {
				sendSms(payInfo);
			}
			break;
		}
		return null;
	}
}
