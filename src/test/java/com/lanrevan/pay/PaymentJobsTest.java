/*
 * Runs LanreVan's payment calls end to end under Robolectric against PaymentServerStub, which is
 * started once per JVM and keeps its key, paid and passkey state in static fields. Each test sets
 * the SIM, device, phone number and network through startOn, which reinitializes Client. It then
 * calls a payment method and polls the main looper for one of three things: the BlueMessage posted
 * to the test handler, the SMS recorded by the SmsManager shadow, or the next alert dialog. The
 * last tests call HttpUtil, QueryBuilder and ResponseParser directly.
 */
package com.lanrevan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrevan.R;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.ReferenceId;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.Md5Util;
import com.lanrevan.sdk.storage.QueryBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import paygate.PaymentServerStub;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	/**
	 * Given to both Client.init and PaymentServerStub.setKey, so the SDK's signatures match the
	 * ones the server checks; tests also recompute MD5 signatures with it.
	 */
	private static final String KEY = "host-signing-key";
	/**
	 * Reported as the device ID; DTAC SMS texts and signatures are expected to contain it.
	 */
	private static final String DEVICE = "356938035643809";
	private static final String PHONE = "66898765432";
	/**
	 * Subscriber IDs that startOn hands to the telephony shadow. They share their last ten digits
	 * and differ only in the first five, which decide the payment path each test expects.
	 */
	private static final String DTAC = "520051234567890";
	private static final String AIS = "520011234567890";
	private static final String TDP = "520991234567890";
	private static final String TEST_NETWORK = "001011234567890";
	private static final String UNKNOWN = "456001234567890";

	private Activity activity;
	/**
	 * Every BlueMessage the handler gets, in arrival order. Tests clear it between payments
	 * because awaitResult returns as soon as the list is non-empty and would otherwise see an old
	 * result.
	 */
	private final List<BlueMessage> results = new ArrayList<BlueMessage>();
	private Handler handler;

	@BeforeClass
	public static void startServer() throws Exception {
		// start() creates the server only on its first call in the JVM, so other test classes
		// reuse it; the key stays set for the whole class.
		PaymentServerStub.start();
		PaymentServerStub.setKey(KEY);
	}

	@Before
	public void setUp() {
		// A fresh activity per test; dialogs, broadcasts and system services below are taken from
		// it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Grants the phone-state permissions so that the values startOn puts on the telephony
		// shadow can be read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS, "android.permission.READ_PRIVILEGED_PHONE_STATE");
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Requires msg.what to equal the BlueMessage's own code, so every result seen also
				// checks that pairing. A mismatch throws inside the looper and fails the test from
				// idle().
				assertEquals(msg.what, ((BlueMessage) msg.obj).getCode());
				results.add((BlueMessage) msg.obj);
			}
		};
		// PaymentServerStub state is static, so each test starts unpaid with a working passkey
		// service, whatever the previous test set.
		PaymentServerStub.setPaid(false);
		PaymentServerStub.setPasskeyStatus(200);
		// Config is static as well; the AIS carrier-billing tests switch to DCB, so each test
		// starts back on the SMS version.
		Config.setAisVersionToSms();
		// Clears the last recorded SMS so that awaitSms waits for one sent by this test.
		shadowSms().clearLastSentTextMessageParams();
	}

	// ---- SMS payments

	@Test
	public void dtacOverWifiSendsTheSmsAndItsSentResultGives202() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_WIFI);
		// The SMS text must start with the first 18 characters of a reference built for DTAC.
		// Product 15 and promotion 3 are the values startOn passes to Client.init, with type 2 and
		// price 30; the last four characters are not compared.
		String reference = new ReferenceId(Config.OPERATOR_DTAC, 15, 2, 30, 3).build().substring(0, 18);
		// Paying twice on the same init with new transaction IDs shows that the second payment
		// gives the same SMS and result.
		for (String transactionId : new String[] { "tx-1", "tx-1b" }) {
			shadowSms().clearLastSentTextMessageParams();
			results.clear();
			LanreVan.payBySMS(activity, handler, transactionId, 30, 1, "Gold", false);
			ShadowSmsManager.TextSmsParams sms = awaitSms("4303030", "DTAC30 " + reference);
			// The text ends with the transaction ID, the device ID and 1, each set off by @. No
			// result is posted until the sent broadcast below.
			assertTrue(sms.getText(), sms.getText().endsWith("@" + transactionId + "@" + DEVICE + "@1@"));
			assertTrue(results.isEmpty());

			// Replays the sent PendingIntent's saved intent as an ordered broadcast with
			// RESULT_OK, which is what makes the SDK post its result.
			Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
			activity.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
			BlueMessage result = awaitResult();
			assertEquals(Config.C_SUCCESS_SENT, result.getCode());
			assertEquals(transactionId, result.getTransactionId());
			assertEquals("Gold", result.getPropsName());
			// The price comes back as the text "30", not as a number.
			assertEquals("30", result.getPrice());
			assertEquals(MessageCatalog.getText((byte) 21), result.getDesc());
		}
	}

	@Test
	public void dtacOverMobileSendsTheSignedRequest() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_MOBILE);
		LanreVan.payBySMS(activity, handler, "tx-2", 10, 2, "Gold", true);
		assertEquals(Config.C_SUCCESS_SENT, awaitResult().getCode());
		// The server checks an MD5 over referenceId, transactionId, line number, device ID and
		// "2", in that order, followed by the key; the test rebuilds that string from the startOn
		// values.
		Map<String, String> request = PaymentServerStub.lastRequest("/thaiCharge/dtacSms/mobileRequestDirect");
		String referenceId = request.get("referenceId");
		assertEquals(Config.OPERATOR_DTAC, new ReferenceId(referenceId).getOperator());
		assertEquals(10, new ReferenceId(referenceId).getPrice());
		assertEquals(Md5Util.md5OfString(referenceId + "tx-2" + PHONE + DEVICE + "2" + KEY), request.get("encrypt"));
	}

	@Test
	public void tdpAndTheTestNetworkSendTheSms() throws Exception {
		// startOn reinitializes Client on each SIM. The SMS record is cleared in between so that
		// the second awaitSms cannot match the first message.
		startOn(TDP, ConnectivityManager.TYPE_MOBILE);
		LanreVan.payBySMS(activity, handler, "tx-3", 20, 1, "Gold", false);
		awaitSms("4101020", "TDP20 ");

		shadowSms().clearLastSentTextMessageParams();
		startOn(TEST_NETWORK, ConnectivityManager.TYPE_WIFI);
		LanreVan.payBySMS(activity, handler, "tx-4", 10, 1, "Gold", false);
		awaitSms("4909010", "th#TEST10 ");
	}

	@Test
	public void unknownSimIsRefusedWith502() throws Exception {
		startOn(UNKNOWN, ConnectivityManager.TYPE_MOBILE);
		LanreVan.payBySMS(activity, handler, "tx-5", 10, 1, "Gold", false);
		BlueMessage result = awaitResult();
		assertEquals(Config.C_JMT_OPERATOR_ERROR, result.getCode());
		assertEquals(MessageCatalog.getText((byte) 26), result.getDesc());
		// setUp cleared the SMS record, so null here shows nothing was sent for the unknown SIM.
		assertNull(shadowSms().getLastSentTextMessageParams());
	}

	@Test
	public void noChargePointForThePriceGives500() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_WIFI);
		// Price 99 is expected to match no charge point in the configuration Client loaded for
		// this SIM.
		LanreVan.payBySMS(activity, handler, "tx-6", 99, 1, "Gold", false);
		BlueMessage result = awaitResult();
		assertEquals(Config.C_JMT_INNER_ERROR, result.getCode());
		assertEquals(MessageCatalog.getText((byte) 23), result.getDesc());
	}

	// ---- AIS carrier billing

	@Test
	public void aisOnMobileChargesWithThePasskey() throws Exception {
		// setUp switches back to the SMS version before the next test.
		Config.setAisVersionToDcb();
		startOn(AIS, ConnectivityManager.TYPE_MOBILE);
		PaymentServerStub.setPasskeyStatus(503);
		LanreVan.payBySMS(activity, handler, "tx-7a", 10, 1, "Gold", true);
		BlueMessage noPasskey = awaitResult();
		assertEquals(Config.C_OPERATOR_ERROR, noPasskey.getCode());
		assertEquals(MessageCatalog.getText((byte) 27), noPasskey.getDesc());

		PaymentServerStub.setPasskeyStatus(200);
		results.clear();
		// The passkey service works again but the server is still unpaid, so its 601 answer is
		// expected to appear in the description.
		LanreVan.payBySMS(activity, handler, "tx-7", 10, 1, "Gold", true);
		BlueMessage unpaid = awaitResult();
		assertEquals(Config.C_JMT_INNER_ERROR, unpaid.getCode());
		assertTrue(unpaid.getDesc(), unpaid.getDesc().contains("601"));

		PaymentServerStub.setPaid(true);
		results.clear();
		LanreVan.payBySMS(activity, handler, "tx-8", 10, 1, "Gold", true);
		BlueMessage paid = awaitResult();
		assertEquals(Config.C_SUCCESS_SENT, paid.getCode());
		assertFalse(paid.getDesc(), paid.getDesc().contains("failed"));
		// msisdn is PaymentServerStub's default subscriber, not PHONE from startOn, so it must
		// come from the passkey answer; no SMS goes out on this path.
		Map<String, String> request = PaymentServerStub.lastRequest("/thaiCharge/aisNew/mobileRequest3g");
		assertEquals("66812345678", request.get("msisdn"));
		assertEquals("tx-8", request.get("transactionId"));
		assertNull(shadowSms().getLastSentTextMessageParams());
	}

	@Test
	public void aisOverWifiAsksTheNumberThenTheOneTimeCode() throws Exception {
		Config.setAisVersionToDcb();
		startOn(AIS, ConnectivityManager.TYPE_WIFI);
		PaymentServerStub.setPaid(true);
		LanreVan.payBySMS(activity, handler, "tx-9", 10, 1, "Gold", true);
		// The number dialog's view holds a message TextView at index 0 and an EditText at 1, and
		// the field starts empty.
		AlertDialog numberDialog = awaitDialog(null);
		ViewGroup numberView = (ViewGroup) shadowOf(numberDialog).getView();
		TextView numberMessage = (TextView) numberView.getChildAt(0);
		EditText number = (EditText) numberView.getChildAt(1);
		assertEquals("", number.getText().toString());

		// Kept to show below that a refused number sends no OTP request: the server stores a new
		// map for each request, so the same object means no call was made.
		Map<String, String> lastOtpRequest = PaymentServerStub.lastRequest("/thaiCharge/aisNew/mobileRequestWifiOtp");
		// This number is expected to be refused in the dialog, with catalog text 2 made visible in
		// the message view.
		number.setText("08123456789");
		click(numberDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MessageCatalog.getText((byte) 2), numberMessage.getText().toString());
		assertEquals(View.VISIBLE, numberMessage.getVisibility());
		assertSame(lastOtpRequest, PaymentServerStub.lastRequest("/thaiCharge/aisNew/mobileRequestWifiOtp"));

		// The form the server reports as the subscriber. Accepting it closes the number dialog and
		// opens the code dialog.
		number.setText("66812345678");
		click(numberDialog, AlertDialog.BUTTON_POSITIVE);
		AlertDialog codeDialog = awaitDialog(numberDialog);
		assertFalse(numberDialog.isShowing());
		ViewGroup codeView = (ViewGroup) shadowOf(codeDialog).getView();
		EditText code = (EditText) codeView.getChildAt(1);
		// A three-character code is expected to be refused in the dialog with catalog text 5.
		code.setText("123");
		click(codeDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MessageCatalog.getText((byte) 5), ((TextView) codeView.getChildAt(0)).getText().toString());

		// The code the server generated for this transaction's tsId; only that code passes its
		// check.
		code.setText(PaymentServerStub.lastOtp());
		click(codeDialog, AlertDialog.BUTTON_POSITIVE);
		BlueMessage result = awaitResult();
		assertEquals(Config.C_SUCCESS_SENT, result.getCode());
		assertEquals(MessageCatalog.getText((byte) 22), result.getDesc());

		// A second payment reopens the number dialog with the last accepted number already filled
		// in.
		LanreVan.payBySMS(activity, handler, "tx-10", 10, 1, "Gold", true);
		AlertDialog again = awaitDialog(codeDialog);
		assertEquals("66812345678", ((EditText) ((ViewGroup) shadowOf(again).getView()).getChildAt(1)).getText().toString());

		click(again, AlertDialog.BUTTON_POSITIVE);
		AlertDialog wrongCodeDialog = awaitDialog(again);
		// Confirming requested a new OTP. Entering any other code makes the server refuse the
		// charge. results was not cleared after tx-9, so this refusal is the second entry.
		String otp = PaymentServerStub.lastOtp();
		((EditText) ((ViewGroup) shadowOf(wrongCodeDialog).getView()).getChildAt(1)).setText(otp.equals("0000") ? "1111" : "0000");
		click(wrongCodeDialog, AlertDialog.BUTTON_POSITIVE);
		await(() -> results.size() == 2);
		assertEquals(Config.C_PARAM_WRONG, results.get(1).getCode());
	}

	@Test
	public void aisSmsVersionSendsTheSms() throws Exception {
		// Without setAisVersionToDcb, the SMS version from setUp applies, so the AIS SIM sends an
		// SMS.
		startOn(AIS, ConnectivityManager.TYPE_MOBILE);
		LanreVan.payBySMS(activity, handler, "tx-12", 50, 1, "Gold", false);
		awaitSms("4202050", "AIS50 ");
	}

	// ---- cash cards

	@Test
	public void oneTwoCallAsksForTheCardAndReportsTheServersCode() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_WIFI);
		// An empty card number makes the SDK show the card dialog instead of calling the server.
		LanreVan.payBy12Call(activity, handler, "customer-1", "tx-13", "Gold Pack", "");
		AlertDialog dialog = awaitDialog(null);
		Button ok = (Button) dialog.findViewById(R.id.paybyYes);
		// OK with an empty field keeps the dialog open, shows tip text 35 and reports nothing.
		ok.performClick();
		idle();
		assertEquals(MessageCatalog.getText((byte) 35), ((TextView) dialog.findViewById(R.id.payTip)).getText().toString());
		assertTrue(dialog.isShowing());
		assertTrue(results.isEmpty());

		((EditText) dialog.findViewById(R.id.payEdit)).setText("12345678901234");
		// The server answers 601 while unpaid, and the SDK is expected to report that as
		// C_OPERATOR_NOT_ENOUGH.
		ok.performClick();
		assertEquals(Config.C_OPERATOR_NOT_ENOUGH, awaitResult().getCode());
		Map<String, String> request = PaymentServerStub.lastRequest("/thaiCharge/cashcard/onetwocall");
		assertEquals("12345678901234", request.get("cardNo"));
		assertEquals("Gold Pack", request.get("propsName"));
		assertEquals("customer-1", request.get("customerId"));

		PaymentServerStub.setPaid(true);
		results.clear();
		// With a card number given there is no dialog; the result comes straight from the server,
		// which is now paid.
		LanreVan.payBy12Call(activity, handler, "customer-1", "tx-14", "Gold Pack", "12345678901234");
		assertEquals(Config.C_SUCCESS, awaitResult().getCode());

		results.clear();
		LanreVan.payBy12Call(activity, handler, "customer-1", "tx-15", "Gold Pack", "");
		// awaitDialog skips the earlier dialog object, so this is the new one for tx-15; its No
		// button reports a user cancel with that transaction ID.
		AlertDialog cancelled = awaitDialog(dialog);
		cancelled.findViewById(R.id.paybyNo).performClick();
		BlueMessage result = awaitResult();
		assertEquals(Config.C_USER_CANCEL, result.getCode());
		assertEquals("tx-15", result.getTransactionId());
	}

	@Test
	public void trueMoneyWithACardGoesStraightToTheServer() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_MOBILE);
		// A card number is given, so no dialog appears and the unpaid answer comes back directly.
		LanreVan.payByTrueMoney(activity, handler, "customer-2", "tx-16", "Gold", "98765432109876");
		assertEquals(Config.C_OPERATOR_NOT_ENOUGH, awaitResult().getCode());
		assertEquals("98765432109876", PaymentServerStub.lastRequest("/thaiCharge/cashcard/trueMoney").get("cardNo"));
	}

	// ---- price list

	@Test
	public void priceListSendsTheChosenPrice() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_WIFI);
		// Price 0 here is expected to open the price dialog, whose button starts at 30.
		LanreVan.payBySMS(activity, handler, "tx-17", 0, 1, "Gold", true);
		AlertDialog dialog = awaitDialog(null);
		Button price = (Button) dialog.findViewById(R.id.Bluep_payList);
		assertEquals("30", price.getText().toString());

		price.performClick();
		AlertDialog list = awaitDialog(dialog);
		// The list holds three prices. Picking index 2, which is 100, changes the button text, and
		// confirming sends the SMS for 100.
		assertEquals(3, list.getListView().getCount());
		assertEquals("100", list.getListView().getItemAtPosition(2));
		shadowOf(list).clickOnItem(2);
		assertEquals("100", price.getText().toString());

		dialog.findViewById(R.id.Bluep_paybyYes).performClick();
		ShadowSmsManager.TextSmsParams sms = awaitSms("4303100", "DTAC100 ");
		assertTrue(sms.getText(), sms.getText().contains("@tx-17@"));
	}

	// ---- refusals

	@Test
	public void paymentsAreRefusedBeforeInitAndOnBadArguments() throws Exception {
		startOn(DTAC, ConnectivityManager.TYPE_WIFI);
		// The same price 0 with false as the last argument opens no dialog and fails with a
		// description naming price=0.
		LanreVan.payBySMS(activity, handler, "tx-18", 0, 1, "Gold", false);
		BlueMessage noList = awaitResult();
		assertEquals(Config.C_JMT_INNER_ERROR, noList.getCode());
		assertTrue(noList.getDesc(), noList.getDesc().contains("price=0"));

		// A null handler is refused by a NullPointerException carrying catalog text 32, since
		// there is no handler to post a result to.
		try {
			LanreVan.payBySMS(activity, null, "tx-19", 10, 1, "Gold", false);
			fail("a null handler was taken");
		} catch (NullPointerException expected) {
			assertEquals(MessageCatalog.getText((byte) 32), expected.getMessage());
		}

		results.clear();
		// Reinitializing with a wrong key is expected to make a payment started meanwhile fail
		// with text 16.
		Client.init(activity, 15, 3, "not-the-key");
		LanreVan.payByTrueMoney(activity, handler, "customer-3", "tx-20", "Gold", "98765432109876");
		BlueMessage refused = awaitResult();
		assertEquals(Config.C_JMT_INNER_ERROR, refused.getCode());
		assertEquals(MessageCatalog.getText((byte) 16), refused.getDesc());
		// isInitFailed is checked only after a pause, because init is expected to finish in the
		// background.
		Thread.sleep(500);
		assertTrue(Client.isInitFailed());
	}

	// ---- HttpUtil

	@Test
	public void httpCallsReturnTheServersStatusAndBody() throws Exception {
		// Adds an /echo context to the shared server that sends back the request body with status
		// 201. A response length of 0 makes HttpServer stream the body until close.
		PaymentServerStub.start().createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(201, 0);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		// The null value is left out and the space becomes +, so the echoed form is exactly
		// "name=a+b".
		form.put("name", "a b");
		form.put("skipped", null);
		PayResult posted = HttpUtil.httpPostForm("http://localhost/echo", form);
		assertEquals(201, posted.getCode());
		assertEquals("name=a+b", posted.getDesc());
		// A null form posts an empty body.
		assertEquals("", HttpUtil.httpPostForm("http://localhost/echo", null).getDesc());
		// Non-ASCII text must go out and come back unchanged in the JSON body.
		PayResult json = HttpUtil.httpPostJson("http://localhost/echo", "{\"a\":\"\u0e17\u0e2d\u0e07\"}");
		assertEquals(201, json.getCode());
		assertEquals("{\"a\":\"\u0e17\u0e2d\u0e07\"}", json.getDesc());
		assertEquals(201, HttpUtil.httpGetQuery("http://localhost/echo", new LinkedHashMap<String, Object>()).getCode());

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("productId", 15);
		params.put("promotionId", 3);
		params.put("imsi", DTAC);
		params.put("deviceId", DEVICE);
		// Signed over productId, promotionId, imsi and deviceId in that order, so 15 and 3 start
		// the text as "153", and the key follows; these are the fields the server checks for
		// getConfig.
		params.put("encrypt", Md5Util.md5OfString("153" + DTAC + DEVICE + KEY));
		PayResult query = HttpUtil.httpGetQuery("http://api.paygate.example/thaiCharge/charge/getConfig", params);
		assertEquals(200, query.getCode());
		assertEquals(Config.OPERATOR_DTAC, new JSONObject(query.getDesc()).getInt("operator"));

		String url = "http://api.paygate.example/thaiCharge/charge/getConfig?" + QueryBuilder.buildQuery(params);
		assertEquals(200, HttpUtil.httpGet(url).getCode());
		// Changing the first IMSI digit without signing again must give C_PARAM_AUTH_FAIL, both as
		// the PayResult code and inside the JSON body.
		PayResult unsigned = HttpUtil.httpGet(url.replace("imsi=5", "imsi=4"));
		assertEquals(Config.C_PARAM_AUTH_FAIL, unsigned.getCode());
		assertEquals(Config.C_PARAM_AUTH_FAIL, new JSONObject(unsigned.getDesc()).getInt("code"));
	}

	// ---- the rules the jobs rest on

	@Test
	public void signaturesAndQueriesFollowTheFieldOrder() throws Exception {
		// QueryBuilder.encrypt is expected to sign with the key given to Client.init: "a", 1 and 2
		// join as "a12", then KEY, then MD5.
		Client.init(activity, 15, 3, KEY);
		assertEquals(Md5Util.md5OfString("a12" + KEY), QueryBuilder.encrypt("a", 1, 2));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("card", "12 34&5");
		params.put("msisdn", null);
		params.put("productId", 15);
		// The null value is dropped, the space becomes + and & becomes %26; the LinkedHashMap
		// keeps the field order.
		assertEquals("card=12+34%265&productId=15", QueryBuilder.buildQuery(params));
	}

	@Test
	public void responseParserTellsSuccessAndRefusesOtherAnswers() throws Exception {
		// Code 200 parses as true and 601 as false.
		assertTrue(ResponseParser.parseBoolean("{\"code\":200,\"desc\":\"ok\"}"));
		assertTrue(!ResponseParser.parseBoolean("{\"code\":601,\"desc\":\"balance\"}"));
		ResponseParser ok = ResponseParser.parseResult("{\"code\":200,\"desc\":\"ok\",\"tsId\":\"t1\",\"operator\":3}");
		assertEquals("t1", ok.getValue("tsId"));
		assertEquals("3", ok.getValue("operator"));
		assertNull(ok.getValue("passKey"));
		// A 601 answer throws ChargeException carrying the server's code and desc.
		try {
			ResponseParser.parseResult("{\"code\":601,\"desc\":\"balance not enough\"}");
			fail("601 parsed");
		} catch (ChargeException e) {
			assertEquals(601, e.getCode());
			assertEquals("balance not enough", e.getMessage());
		}
		// A non-JSON body and a null body both give C_JMT_INNER_ERROR; concatenating null makes
		// the message "Invalid data: null".
		for (String body : new String[] { "<html>busy</html>", null }) {
			try {
				ResponseParser.parseBoolean(body);
				fail("parsed " + body);
			} catch (ChargeException e) {
				assertEquals(Config.C_JMT_INNER_ERROR, e.getCode());
				assertEquals("Invalid data: " + body, e.getMessage());
			}
		}
	}

	// ---- helpers

	private void startOn(String imsi, int networkType) {
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		phone.setSubscriberId(imsi);
		phone.setDeviceId(DEVICE);
		phone.setLine1Number(PHONE);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
		Client.init(activity, 15, 3, KEY);
		await(() -> !Client.isInitFailed());
	}

	private static ShadowSmsManager shadowSms() {
		return shadowOf(SmsManager.getDefault());
	}

	/**
	 * Waits until any SMS is recorded, then requires it to go to destination and start with
	 * textStart; only the last SMS sent is seen.
	 */
	private ShadowSmsManager.TextSmsParams awaitSms(String destination, String textStart) {
		await(() -> shadowSms().getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sms = shadowSms().getLastSentTextMessageParams();
		assertEquals(destination, sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().startsWith(textStart));
		return sms;
	}

	/**
	 * Returns the newest result as soon as there is at least one, which is why tests clear the
	 * list before a payment whose result they check.
	 */
	private BlueMessage awaitResult() {
		await(() -> !results.isEmpty());
		return results.get(results.size() - 1);
	}

	/**
	 * Waits for a newest alert dialog that is neither previous nor a ProgressDialog, so progress
	 * dialogs are skipped. Passing the last dialog waits for the next one; null accepts any.
	 */
	private AlertDialog awaitDialog(AlertDialog previous) {
		await(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest != previous && !(latest instanceof ProgressDialog);
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(previous, dialog);
		return dialog;
	}

	/**
	 * Runs the main looper after the click so that the dialog's listeners and the work they post
	 * finish before the test checks state.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 10 ms for up to 10 seconds. It idles the main looper before each check, because
	 * handler results and dialogs from background work arrive there. On timeout assertTrue fails
	 * with "timed out".
	 */
	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
