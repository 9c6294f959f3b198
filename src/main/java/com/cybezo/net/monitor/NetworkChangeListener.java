package com.cybezo.net.monitor;

/**
 * Told by {@link NetworkMonitor} when the connection changes: whether it was and is connected, and on wifi.
 */
public interface NetworkChangeListener {

    void onNetChanged(boolean wasConnect, boolean wasWifi, boolean connect, boolean wifi);
}
