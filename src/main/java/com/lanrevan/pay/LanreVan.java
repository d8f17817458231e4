/*
 * Public entry point for starting a payment. payBySMS, payBy12Call and payByTrueMoney all end in
 * startPayment. startPayment checks the handler and the charge state kept in Client, builds a
 * PayRequest, picks a ClientExecutor and runs it on a new thread through runPayAsync. SMS payments
 * use the executor registered for Client.m_iOperatorId. Card payments always use the card
 * executor, and show a card-entry dialog on the UI thread first when no card number was given. A
 * static landscape flag and a static executor map are shared by every call.
 */
package com.lanrevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.data.ReferenceId;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.storage.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Main Payment Class
 */
public class LanreVan {
    private static final String TAG = "LanreVan";
    
    /** SMS payment type */
    public static final int PAY_SMS = 0;
    
    /** 12Call payment type */
    public static final int PAY_12CALL = 1;
    
    /** TrueMoney payment type */
    public static final int PAY_TRUEMON = 2;
    
    /** No dialog */
    public static final int SHOWDIALOG_NO = 0;
    
    /** Portrait dialog */
    public static final int SHOWDIALOG_PORTRAIT = 1;
    
    /** Landscape dialog */
    public static final int SHOWDIALOG_LANDSCAPE = 2;
    
    /**
     * Shared by all later dialogs and read by showOtcDialog and buildDialogLayout. It starts
     * false, which means portrait layouts.
     */
    private static boolean landscape = false;
    /**
     * Keyed by Config operator constants and filled once when the class loads. The shown code only
     * reads it afterwards.
     */
    private static final Map<Integer, ClientExecutor> executors = new HashMap<Integer, ClientExecutor>();
    
    static {
        // SMS payments look up Client.m_iOperatorId here. An operator id with no entry ends with
        // an operator-error callback in startPayment.
        executors.put(Config.OPERATOR_UNKNOWN, new UnknownOperatorExecutor());
        executors.put(Config.OPERATOR_TDP, new TdpExecutor());
        executors.put(Config.OPERATOR_AIS, new AisExecutor());
        executors.put(Config.OPERATOR_DTAC, new DtacExecutor());
        // Every non-SMS payment uses this entry, whatever the current operator is.
        executors.put(Config.OPERATOR_CARD, new CallAndTrueMoneyExecutor());
        executors.put(Config.OPERATOR_TEST, new ThaiExecutor());
    }
    
    /**
     * Set Dialog Show Type
     * @param isLandscape true if landscape, false if portrait
     */
    public static void setLandscape(boolean isLandscape) {
        // Applies only to dialogs shown after the call.
        landscape = isLandscape;
    }

    /**
     * Pay by default (SMS)
     * @param activity activity context
     * @param handler callback handler
     * @param transactionId transaction ID
     * @param price price
     * @param propsName product name
     * @return success status
     */
    private static boolean payDefault(Activity activity, Handler handler, String transactionId, int price, String propsName) {
        // Fixed consumer id "000000", an empty card number, smsId 0 and no loading indicator.
        return startPayment(activity, handler, "000000", transactionId, propsName, "", price, 0, PAY_SMS, false);
    }

    /**
     * Pay by TrueMoney
     * @param activity activity context
     * @param handler callback handler
     * @param consumerId consumer ID
     * @param transactionId transaction ID
     * @param propsName product name
     * @param cardNo card number
     * @return success status
     */
    public static boolean payByTrueMoney(Activity activity, Handler handler, String consumerId, String transactionId, String propsName, String cardNo) {
        // Price and smsId are passed as 0, so the card path does no price validation; loading is
        // false.
        return startPayment(activity, handler, consumerId, transactionId, propsName, cardNo, 0, 0, PAY_TRUEMON, false);
    }

    /**
     * Pay by 12Call
     * @param activity activity context
     * @param handler callback handler
     * @param consumerId consumer ID
     * @param transactionId transaction ID
     * @param propsName product name
     * @param cardNo card number
     * @return success status
     */
    public static boolean payBy12Call(Activity activity, Handler handler, String consumerId, String transactionId, String propsName, String cardNo) {
        // Same arguments as payByTrueMoney except the PAY_12CALL type.
        return startPayment(activity, handler, consumerId, transactionId, propsName, cardNo, 0, 0, PAY_12CALL, false);
    }

    /**
     * Pay by SMS
     * @param activity activity context
     * @param handler callback handler
     * @param transactionId transaction ID
     * @param price price
     * @param smsId SMS ID
     * @param propsName product name
     * @param loading show loading dialog
     * @return success status
     */
	public static boolean payBySMS(Activity activity, Handler handler, String transactionId, int price, int smsId, String propsName, boolean loading) {
        // A price of 0 or below is not charged directly. It opens the product-list dialog only if
        // Client has a non-empty product list and loading is true. Otherwise the handler receives
        // an inner-error callback whose text includes, for example, "price=0 error!".
        if (price < 1) {
            if (Client.m_hashProductList != null && Client.m_hashProductList.size() > 0 && loading) {
                return payBySmsList(activity, handler, transactionId, price, smsId, propsName, loading);
            } else {
                Client.callback(handler, Config.C_JMT_INNER_ERROR, transactionId, propsName, 
                           String.valueOf(price), 
                           MessageCatalog.formatText(MessageCatalog.getText((byte) 31), 
                                          new Object[]{"price=" + price + " error!"}));
                Trace.e(TAG, MessageCatalog.formatText(MessageCatalog.getText((byte) 31), 
                                       new Object[]{"price=" + price + " error!"}));
                return false;
            }
        }
        // SMS payments use consumer id "000000SMS" and no card number.
        return startPayment(activity, handler, "000000SMS", transactionId, propsName, "", price, smsId, PAY_SMS, loading);
    }

    /**
     * Start payment
     * @param activity activity context
     * @param handler callback handler
     * @param consumerId consumer ID
     * @param transactionId transaction ID
     * @param propsName product name
     * @param cardNo card number
     * @param price price
     * @param smsId SMS ID
     * @param byType payment type
     * @param loading show loading dialog
     * @return success status
     */
    static boolean startPayment(Activity activity, Handler handler, String consumerId, 
                               String transactionId, String propsName, String cardNo, 
                               int price, int smsId, int byType, boolean loading) {
        Trace.i(TAG, "||---- LanreVan pay ---- Start ----||");
        // the card number is masked so that it never reaches the log
        Trace.i(TAG, "par :  customId:" + consumerId + " transactionId:" + transactionId + 
              " propsName:" + propsName + " cardNO:" + (cardNo == null || cardNo.length() == 0 ? "" : "****") + " price:" + price + 
              " smsID:" + smsId + " byType" + byType);
        
        // The handler is required because every callback goes through it. Without one, an
        // exception is thrown instead of a callback.
        if (handler == null) {
            throw new NullPointerException(MessageCatalog.getText((byte) 32));
        }
        
        // Only SMS payments require Client's charge list to be non-empty. Card payments skip this
        // check.
        if (PAY_SMS == byType && (Client.m_hashChargeList == null || Client.m_hashChargeList.size() < 1)) {
            Client.callback(handler, Config.C_JMT_INNER_ERROR, transactionId, propsName, 
                       String.valueOf(price), 
                       MessageCatalog.getText((byte) 16));
            Trace.e(TAG, "||---- LanreVan pay ---- ErrorEnd ----|| why: charge is null");
            return false;
        }

        String msisdn = Client.getMsisdn();
        // The reference id combines the current operator, product, price and promotion at the
        // moment of the call.
        ReferenceId ref = new ReferenceId(Client.m_iOperatorId, Client.getProductId(), 2, price, Client.getPromotionId());

        PayRequest request;
        // Every branch passes the same arguments, so byType only affects which executor is chosen
        // below.
        switch (byType) {
            case PAY_12CALL:
                request = new PayRequest(activity, handler, consumerId, 
                                        Client.getProductId(), Client.getPromotionId(), 
                                        transactionId, price, smsId, cardNo, msisdn, propsName, 
                                        ref, loading, Client.m_iOperatorId);
                break;
            case PAY_TRUEMON:
                request = new PayRequest(activity, handler, consumerId, 
                                        Client.getProductId(), Client.getPromotionId(), 
                                        transactionId, price, smsId, cardNo, msisdn, propsName, 
                                        ref, loading, Client.m_iOperatorId);
                break;
            default:
                request = new PayRequest(activity, handler, consumerId, 
                                        Client.getProductId(), Client.getPromotionId(), 
                                        transactionId, price, smsId, cardNo, msisdn, propsName, 
                                        ref, loading, Client.m_iOperatorId);
                break;
        }

        Trace.i(TAG, "set the order is ok!");
        // Checked after the request is built because this callback overload takes the request.
        if (Client.isInitFailed()) {
            Client.callback(request, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 16));
            Trace.e(TAG, MessageCatalog.getText((byte) 16));
            return false;
        }

        // The request's completed flag is seeded from Client.g_bIsShowSecondDialog before any
        // executor sees it.
        request.setCompleted(Client.g_bIsShowSecondDialog);
        
        ClientExecutor executor = null;
        if (PAY_SMS == byType) {
            // The executor comes from the operator detected by Client. Null here means the
            // operator has no registered executor.
            executor = executors.get(Client.m_iOperatorId);
            Trace.i(TAG, "set the operator is ok!" + executor);
            if (executor == null) {
                Client.callback(request, Config.C_JMT_OPERATOR_ERROR, MessageCatalog.getText((byte) 26));
                return false;
            }
            // The loading indicator is shown only for SMS payments, and only when loading is true.
            if (loading) {
                Client.setLoading(true, MessageCatalog.getText((byte) 10));
            }
        } else {
            executor = executors.get(Config.OPERATOR_CARD);
            Trace.i(TAG, "set the operator is ok!" + executor);
            // A null or whitespace-only card number sends the user to an input dialog posted on
            // the UI thread. True then means only that the dialog was scheduled. With no activity,
            // false is returned without any callback.
            if (cardNo == null || cardNo.trim().length() < 1) {
                if (activity != null) {
                    activity.runOnUiThread(new PaymentRunnable(activity, request, executor, byType, loading));
                    return true;
                }
                return false;
            }
        }
        
        // True means the background thread was started, not that the charge succeeded. The outcome
        // arrives later through the handler.
        runPayAsync(executor, request, byType, loading);
        return true;
    }

    /**
     * Pay by SMS List
     * @param activity activity context
     * @param handler callback handler
     * @param transactionId transaction ID
     * @param price price
     * @param smsId SMS ID
     * @param propsName product name
     * @param loading show loading dialog
     * @return success status
     */
    private static boolean payBySmsList(Activity activity, Handler handler, String transactionId, int price, int smsId, String propsName, boolean loading) {
        // show() is called before setContentView because AlertDialog installs its own content when
        // it is first shown. Setting the view earlier would be replaced.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // The layout and view ids are resolved by name at runtime, so the host app must ship
        // resources with exactly these names.
        dialog.getWindow().setContentView(FileUtils.getResourceId(activity, "layout", "bluep_smslist"));
        
        Button payBox = (Button)dialog.getWindow().findViewById(FileUtils.getResourceId(activity, "id", "Bluep_payList"));
        TextView payTips = (TextView)dialog.getWindow().findViewById(FileUtils.getResourceId(activity, "id", "Bluep_payTip"));
        Button payYes = (Button)dialog.getWindow().findViewById(FileUtils.getResourceId(activity, "id", "Bluep_paybyYes"));
        Button payNo = (Button)dialog.getWindow().findViewById(FileUtils.getResourceId(activity, "id", "Bluep_paybyNo"));
        
        payYes.setText(MessageCatalog.getText((byte) 0));
        payNo.setText(MessageCatalog.getText((byte) 1));
        payTips.setText(MessageCatalog.getText((byte) 36));
        
        try {
            // The button is pre-filled from the product list's "LanreVan" entry. A missing entry
            // leaves the layout's text. A non-String value throws a ClassCastException, which is
            // caught and logged.
            String defaultPrice = (String)Client.m_hashProductList.get("LanreVan");
            if (defaultPrice != null) {
                payBox.setText(defaultPrice);
            }
        } catch (Exception e) {
            Trace.i(TAG, "itemPayBtn error!");
        }
        
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        payBox.setOnClickListener(new ProductButtonListener(dialog, activity, payBox));
        // The original price argument is not forwarded; the confirm listener gets the product
        // button instead, along with the order details.
        payYes.setOnClickListener(new ConfirmPayListener(payBox, activity, handler, transactionId, propsName, smsId, loading, dialog));
        payNo.setOnClickListener(new DismissDialogListener(dialog));
        
        // Returns true as soon as the dialog is up. A payment starts only if the user confirms.
        return true;
    }

    /**
     * Show OTC Dialog
     * @param context context
     * @param request payment request
     * @param executor client executor
     * @param byType payment type
     * @param loading show loading dialog
     */
    static void showOtcDialog(Context context, PayRequest request, ClientExecutor executor, int byType, boolean loading) {
        Trace.i(TAG, " show Dialog Begin!");
        // Shown before its content is set, for the same reason as in payBySmsList.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        
        // The global landscape flag picks between two layouts. Both must define the same view ids.
        if (landscape) {
            dialog.getWindow().setContentView(FileUtils.getResourceId(context, "layout", "bluep_by_otc_landscape"));
        } else {
            dialog.getWindow().setContentView(FileUtils.getResourceId(context, "layout", "bluep_by_otc_portrait"));
        }
        
        EditText payBox = (EditText)dialog.getWindow().findViewById(FileUtils.getResourceId(context, "id", "payEdit"));
        TextView payTips = (TextView)dialog.getWindow().findViewById(FileUtils.getResourceId(context, "id", "payTip"));
        Button payYes = (Button)dialog.getWindow().findViewById(FileUtils.getResourceId(context, "id", "paybyYes"));
        Button payNo = (Button)dialog.getWindow().findViewById(FileUtils.getResourceId(context, "id", "paybyNo"));
        ImageView logo = (ImageView)dialog.getWindow().findViewById(FileUtils.getResourceId(context, "id", "tipIv"));
        
        payBox.setHint(MessageCatalog.getText((byte) 34));
        payYes.setText(MessageCatalog.getText((byte) 0));
        payNo.setText(MessageCatalog.getText((byte) 1));
        
        // Any type other than PAY_12CALL, not only PAY_TRUEMON, gets the second logo.
        if (byType == PAY_12CALL) {
            logo.setImageResource(FileUtils.getResourceId(context, "drawable", "bluep_logo_onetwocall"));
        } else {
            logo.setImageResource(FileUtils.getResourceId(context, "drawable", "bluep_logo_truemoney"));
        }
        
        // lets the dialog's input field receive focus and the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The back key and outside touches do not dismiss the dialog, so the user has to choose
        // one of the two buttons.
        dialog.setCancelable(false);
        // The confirm listener receives the request and executor so the payment can continue from
        // the entered card number.
        payYes.setOnClickListener(new InputConfirmListener(payBox, payTips, byType, logo, context, dialog, request, executor, loading));
        // The cancel listener receives the request as well as the dialog.
        payNo.setOnClickListener(new CancelPayListener(request, dialog));
        
        Trace.i(TAG, " show Dialog End!");
    }

    /**
     * Build Dialog Layout
     * @param context context
     * @param payTips tips view
     * @param errTips error tips view
     * @param payBox input view
     * @param logo logo view
     * @return layout view
     */
    private static View buildDialogLayout(Context context, TextView payTips, TextView errTips, EditText payBox, ImageView logo) {
        // Builds the same dialog in code. Landscape puts the logo beside a vertical column of tip,
        // error and input. Portrait stacks the tip, logo, error and input.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        if (landscape) {
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.addView(logo);
            
            LinearLayout childLayout = new LinearLayout(context);
            childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            childLayout.setOrientation(LinearLayout.VERTICAL);
            
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipParams.setMargins(10, 5, 5, 5);
            payTips.setTextColor(Color.WHITE);
            payTips.setTextSize(18.0F);
            payTips.setLayoutParams(tipParams);
            childLayout.addView(payTips);
            
            LinearLayout.LayoutParams errParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            errParams.setMargins(20, 5, 20, 5);
            errTips.setLayoutParams(errParams);
            // The error line starts hidden (GONE) and takes no space until made visible.
            errTips.setVisibility(View.GONE);
            errTips.setTextColor(Color.RED);
            childLayout.addView(errTips);
            
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            boxParams.setMargins(20, 5, 20, 5);
            payBox.setLayoutParams(boxParams);
            childLayout.addView(payBox);
            mainLayout.addView(childLayout);
        } else {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipParams.setMargins(20, 5, 20, 5);
            payTips.setTextColor(Color.WHITE);
            payTips.setTextSize(20.0F);
            payTips.setLayoutParams(tipParams);
            mainLayout.addView(payTips);
            mainLayout.addView(logo);
            
            LinearLayout.LayoutParams errParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            errParams.setMargins(20, 5, 20, 5);
            errTips.setLayoutParams(errParams);
            errTips.setVisibility(View.GONE);
            errTips.setTextColor(Color.RED);
            mainLayout.addView(errTips);
            
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            boxParams.setMargins(20, 5, 20, 5);
            payBox.setLayoutParams(boxParams);
            mainLayout.addView(payBox);
        }
        
        return mainLayout;
    }

    /**
     * Run Pay Async
     * @param executor client executor
     * @param request payment request
     * @param byType payment type
     * @param loading show loading dialog
     */
    static void runPayAsync(ClientExecutor executor, PayRequest request, int byType, boolean loading) {
        // Each call starts a new thread, so the executor's network or SMS work never runs on the
        // caller's thread.
        new Thread(new PayProcessRunnable(request, executor, byType, loading)).start();
    }
}
