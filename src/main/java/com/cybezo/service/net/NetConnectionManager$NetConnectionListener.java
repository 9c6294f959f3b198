package com.cybezo.service.net;

public interface NetConnectionManager$NetConnectionListener {
    void onConnectionChanged(boolean connected);
}
