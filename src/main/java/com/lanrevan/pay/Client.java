/*
 * Holds the SDK's static state and its path for reporting results. init stores the host's
 * activity, ids and signing key, then starts a worker thread that fetches the operator config;
 * isInitFailed stays true until that fetch succeeds. Payment code reads the charge list and
 * operator id filled here and shows progress through setLoading. It reports results with callback,
 * which wraps them into a Message for the host's Handler.
 */
package com.lanrevan.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.data.PriceNode;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.storage.FileUtils;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.QueryBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's state: what the host gave Client.init, and the payment server's config for this SIM.
 */
public class Client {

	private static final String TAG = "LanreVan";

	/** price text to its charge point */
	public static HashMap<String, PriceNode> m_hashChargeList = new HashMap<String, PriceNode>();
	/** "LanreVan" to the default price of the price-list dialog */
	public static HashMap<String, String> m_hashProductList = new HashMap<String, String>();
	/** one of Config.OPERATOR_* */
	public static int m_iOperatorId;
	public static boolean g_bIsShowSecondDialog;

	private static Activity activity;
	private static int productId;
	private static int promotionId;
	private static String encrypt;
	/**
	 * volatile so that the worker thread's final write is seen by the threads that call
	 * isInitFailed.
	 */
	private static volatile boolean initFailed = true;
	/**
	 * Created lazily on the UI thread by setLoading; init resets it.
	 */
	private static ProgressDialog loadingDialog;

	/**
	 * Called once by the host. The config is fetched on a worker thread; payments are refused until
	 * it has come.
	 */
	public static void init(Activity activity, int productId, int promotionId, String key) {
		Client.activity = activity;
		Client.productId = productId;
		Client.promotionId = promotionId;
		Client.encrypt = key;
		// Reset on every call, so a second init refuses payments again until its own fetch
		// succeeds.
		initFailed = true;
		loadingDialog = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestConfig();
			}
		}).start();
	}

	/**
	 * Any failure, such as a network error, a non-success code from ResponseParser, bad JSON or a
	 * missing or non-numeric operator, is only logged. It leaves initFailed true and the earlier
	 * charge list in place.
	 */
	private static void requestConfig() {
		try {
			String imsi = FileUtils.getImsiOrDefault(activity);
			String deviceId = getUid();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productId);
			params.put("promotionId", promotionId);
			params.put("imsi", imsi);
			params.put("deviceId", deviceId);
			// Signature over these four values in this order, followed by the init key.
			params.put("encrypt", QueryBuilder.encrypt(productId, promotionId, imsi, deviceId));
			ResponseParser config = ResponseParser.parseResult(HttpUtil.httpGetFormParams(ApiUrls.getConfigUrl(), params).getDesc());
			HashMap<String, PriceNode> charges = new HashMap<String, PriceNode>();
			// "charges" is a JSON array held as text, for example
			// [{"price":"10","upNum":…,"stringPre":…}]. Each price text becomes a map key, so a
			// repeated price keeps only its last entry.
			JSONArray array = new JSONArray(config.getValue("charges"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject charge = array.getJSONObject(i);
				String price = charge.getString("price");
				charges.put(price, new PriceNode(price, charge.getString("upNum"), charge.getString("stringPre")));
			}
			// The new values are published only after every charge has parsed, and initFailed is
			// cleared last. A thread that reads initFailed as false therefore also sees the new
			// map and operator id.
			m_iOperatorId = Integer.parseInt(config.getValue("operator"));
			m_hashChargeList = charges;
			// The existing map is kept; only this one entry is replaced.
			m_hashProductList.put("LanreVan", config.getValue("defaultPrice"));
			initFailed = false;
		} catch (Exception e) {
			Trace.e(TAG, "init failed: " + e.getMessage());
		}
	}

	public static boolean isInitFailed() {
		return initFailed;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static String getUid() {
		return FileUtils.getImei(activity);
	}

	public static String getMsisdn() {
		return FileUtils.getPhoneNumberSafe(activity);
	}

	public static int getProductId() {
		return productId;
	}

	public static int getPromotionId() {
		return promotionId;
	}

	public static String getEncrypt() {
		return encrypt;
	}

	/**
	 * Shows the progress dialog with text, or dismisses it, on the activity's UI thread.
	 */
	public static void setLoading(final boolean show, final String text) {
		// Before init there is no activity, and the request is dropped.
		if (activity == null) {
			return;
		}
		// Posted to the UI thread, so calls from a worker thread run in the order they were
		// posted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					// One dialog is reused across calls; only its message changes.
					if (loadingDialog == null) {
						loadingDialog = new ProgressDialog(activity);
						loadingDialog.setCancelable(false);
					}
					loadingDialog.setMessage(text);
					loadingDialog.show();
				} else if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Shows or hides the dialog with text 10.
	 */
	public static void setLoadingOnUi(boolean show) {
		setLoading(show, MessageCatalog.getText((byte) 10));
	}

	/**
	 * Transaction id, item name and price come from the request, so the host can match the result
	 * to its call.
	 */
	public static void callback(PayRequest request, int code, String desc) {
		callback(request.getHandler(), code, request.getTransactionId(), request.getPropsName(),
				String.valueOf(request.getPrice()), desc);
	}

	/**
	 * text is a pattern with one {0}: text 29 with the detail "timeout" gives "Network error:
	 * timeout".
	 */
	public static void callback(PayRequest request, int code, String text, String detail) {
		callback(request, code, MessageCatalog.formatText(text, new Object[] { detail }));
	}

	/**
	 * Dismisses the progress dialog and hands the host's Handler the result: what is the code, obj
	 * a BlueMessage.
	 */
	public static void callback(Handler handler, int code, String transactionId, String propsName, String price, String desc) {
		// Dismissing first closes any progress dialog shown for this payment once its result is
		// sent.
		setLoading(false, null);
		BlueMessage message = new BlueMessage();
		message.setCode(code);
		message.setTransactionId(transactionId);
		message.setPropsName(propsName);
		message.setPrice(price);
		message.setDesc(desc);
		// The code also becomes Message.what, so the host can switch on it; sendToTarget queues
		// the message on the Handler's own thread.
		Message.obtain(handler, code, message).sendToTarget();
	}
}
