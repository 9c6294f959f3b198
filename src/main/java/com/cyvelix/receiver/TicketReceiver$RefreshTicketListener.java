/*
 * The callback that TicketReceiver runs when it gets a refresh broadcast.
 */
package com.cyvelix.receiver;

public interface TicketReceiver$RefreshTicketListener {

	void onTicketRefresh();
}
