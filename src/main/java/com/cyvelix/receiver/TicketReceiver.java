/*
 * A broadcast receiver that calls its single listener when an intent's "data" extra equals
 * "refresh"; with a missing extra or no listener set, nothing happens.
 */
package com.cyvelix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class TicketReceiver extends BroadcastReceiver{

	private TicketReceiver$RefreshTicketListener refreshListener;

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setRefreshListener(TicketReceiver$RefreshTicketListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onReceive(Context content, Intent intent) {
		String msg = intent.getStringExtra("data");
		if(TextUtils.equals("refresh",msg)) {
			if (refreshListener != null) {
				refreshListener.onTicketRefresh();
			}
		}
	}
}
