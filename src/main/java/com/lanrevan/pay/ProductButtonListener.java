/*
 * Click handler for the price button. It snapshots the prices in Client.m_hashChargeList, sorts
 * them as numbers and shows them in a list dialog. Picking an entry writes that price text onto
 * the button.
 */
package com.lanrevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.lanrevan.data.MessageCatalog;
import com.lanrevan.sdk.storage.FileUtils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The price button of the price-list dialog: lists the charge points' prices, lowest first, and
 * puts the chosen one on the button.
 */
class ProductButtonListener implements View.OnClickListener {

	private final Activity activity;
	private final Button payBox;

	ProductButtonListener(AlertDialog dialog, Activity activity, Button payBox) {
		this.activity = activity;
		this.payBox = payBox;
	}

	@Override
	public void onClick(View v) {
		// Copied at click time, so a config that arrives later shows up on the next click.
		final String[] prices = Client.m_hashChargeList.keySet().toArray(new String[0]);
		Arrays.sort(prices, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Numeric order rather than text order, so "5" comes before "10".
				return FileUtils.toInt(a, 0) - FileUtils.toInt(b, 0);
			}
		});
		new AlertDialog.Builder(activity)
				.setTitle(MessageCatalog.getText((byte) 36))
				.setItems(prices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						payBox.setText(prices[which]);
					}
				})
				.show();
	}
}
