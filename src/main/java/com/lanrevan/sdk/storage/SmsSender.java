/*
 * Sends a payment SMS. The PriceNode for the request's price is looked up in
 * Client.m_hashChargeList, and the message goes to the node's up number. The text is the caller's
 * prefix, then the node's string pre, then an "@"-separated suffix of reference, transaction id,
 * user id and SMS id. Before sending, a new SmsSentReceiver is registered for a package-restricted
 * sent broadcast, so it receives the send result. A price missing from the map ends in
 * ChargeException with C_JMT_INNER_ERROR, and no message is sent.
 */
package com.lanrevan.sdk.storage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.UUID;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.data.PriceNode;
import com.lanrevan.data.ReferenceId;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.log.Trace;

public class SmsSender {

    /**
     * The random UUID is fixed once when the class loads. The action stays the same for every send
     * in this process but differs from other processes, so their broadcasts do not match this
     * filter.
     */
    private static final String SMS_SENT_ACTION = "SENT_SMS_ACTION." + UUID.randomUUID().toString();
    private static final String SMS_DELIVERED_ACTION = "sms_delivered";

    public static void sendSms(final PayRequest payment, final String messagePrefix) throws ChargeException {
        Trace.i("LanreVan", " send sms Start!");
        // The key is the price converted to its string form, so a price of 200 looks up the key
        // "200".
        if (Client.m_hashChargeList.containsKey(payment.getPrice() + "")) {
            PriceNode node = Client.m_hashChargeList.get(payment.getPrice() + "");
            sendWithPrefix(payment, node.getUpNum(), messagePrefix, node.getStringPre());
            Trace.i("LanreVan", " send sms End!");
            return;
        }
        throw new ChargeException(Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 23));
    }

    /**
     * Same as the overload above, with an empty prefix, so the message starts directly with the
     * node's string pre.
     */
    public static void sendSms(final PayRequest payment) throws ChargeException {
        Trace.i("LanreVan", " send sms Start!");
        if (Client.m_hashChargeList.containsKey(payment.getPrice() + "")) {
            PriceNode node = Client.m_hashChargeList.get(payment.getPrice() + "");
            sendWithPrefix(payment, node.getUpNum(), "", node.getStringPre());
            Trace.i("LanreVan", " send sms End!");
            return;
        }
        throw new ChargeException(Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 23));
    }

    private static void sendWithPrefix(PayRequest payment, String destPort, String messagePrefix, String messageText) {
        SmsManager smsManager = SmsManager.getDefault();
        Activity activity = payment.getActivity();
        Intent sentIntent = new Intent(SMS_SENT_ACTION);
        // Restricting the intent to this app's package keeps the sent-status broadcast from being
        // delivered to other apps.
        sentIntent.setPackage(activity.getPackageName());
        // With request code 0 and no flags, PendingIntent.getBroadcast returns any matching
        // PendingIntent that already exists instead of creating a new one.
        PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, sentIntent, 0);
        // The receiver is registered before sendTextMessage so that it exists before the sent
        // result can be broadcast.
        registerSentReceiver(payment, activity);
        // Builds stringPre + suffix. Pre "P", reference "R1", transaction "T9", uid "U" and SMS id
        // "S" give "PR1@T9@U@S@", and the prefix is put in front of that when sending.
        String message = messageText + buildMessageSuffix(payment);
        // A null service-center address uses the device default. A null delivery intent means only
        // the sent result is reported, not delivery.
        smsManager.sendTextMessage(destPort, null, messagePrefix + message, sentPI, null);
    }

    /**
     * Holds only the most recently registered receiver; each send overwrites it.
     */
    static BroadcastReceiver sentReceiver = null;

    private static void registerSentReceiver(final PayRequest payment, Context activity) {
        // a new receiver for every SMS, so that its result goes to this payment's request
        boolean loading = payment.isLoading();
        // The payment's loading flag is captured here, at registration time, and handed to the
        // receiver together with the payment.
        sentReceiver = new SmsSentReceiver(loading, payment);
        activity.registerReceiver(sentReceiver, new IntentFilter(SMS_SENT_ACTION));
    }

    /**
     * Every field, including the last, is followed by "@", so the suffix always ends in "@".
     */
    private static String buildMessageSuffix(PayRequest payment) {
        ReferenceId reference = payment.getReference();
        StringBuilder buffer = new StringBuilder();
        buffer.append(reference.build());
        buffer.append("@");
        buffer.append(payment.getTransactionId());
        buffer.append("@");
        buffer.append(Client.getUid());
        buffer.append("@");
        buffer.append(payment.getSmsId());
        buffer.append("@");
        return buffer.toString();
    }
}
