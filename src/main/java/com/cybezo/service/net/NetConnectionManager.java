package com.cybezo.service.net;

import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.net.monitor.NetType;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetworkMonitor;
import com.cybezo.service.R;

import java.util.HashMap;
import java.util.Map;

public enum  NetConnectionManager {
    INSTANCE;

    private final String tag = "NetConnectionManager";

    private boolean disconnected = true;

    private Map<String, NetConnectionManager.NetConnectionListener> listeners = new HashMap<>();

    NetConnectionManager() {
        NetworkMonitor.INSTANCE.addListener(tag, new NetworkChangeListener() {

            @Override
            public void onNetworkChanged(boolean connected, NetType netType) {
                disconnected = !connected;
                for (NetConnectionManager.NetConnectionListener listener : listeners.values()) {
                    listener.onConnectionChanged(connected);
                }
            }
        });
    }

    public void handleNetDisconnectEvent(final BaseActivity context) {
        if (disconnected) {
            DialogBuilder.builder().setOkText(context.getString(R.string.ok)).setTitle(
                    context.getString(R.string.tips)).
                    setCancelAble(true).setContentHolder(
                    new DialogContent.TextTips(context).text(context.getString(R.string.exception_exception_know_host)))
                    .build().show(context.getSupportFragmentManager(), "show_dialog");
            INSTANCE.disconnected = false;
        } else {
            MessageToast.showTypedToast(context, context.getString(R.string.exception_exception_know_host),
                    ToastType.error);
        }
        AppDebug.debug(tag, "--NetConnectionManager--SHOW_DIALOG " + disconnected);
    }

    public void registerNetConnectionListener(String tag, NetConnectionManager.NetConnectionListener listener) {
        listeners.put(tag, listener);
    }

    public void unregisterNetConnectionListener(String tag) {
        listeners.remove(tag);
    }

    public void notifyConnectionChanged(boolean isConnected) {
        disconnected = !isConnected;
        for (NetConnectionManager.NetConnectionListener listener : listeners.values()) {
            listener.onConnectionChanged(isConnected);
        }
    }

    public interface NetConnectionListener {
        void onConnectionChanged(boolean connected);
    }
}
