/*
 * Process-wide singleton that carries push messages to another process over a Messenger.
 * ToolsService hands out its binder. A client sends what 1 with replyTo set, the handler stores
 * that as serviceMessenger, and later pushes go out as what 2. Until that handshake, or if sending
 * fails, the message is written to the user_sync_config storage and the unread count is raised
 * instead.
 */
package com.cybezo.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.cybezo.model.message.Message;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

public class ToolProcessMessenger {
    private static final ToolProcessMessenger instance = new ToolProcessMessenger();
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have one.
     */
    private Messenger messenger = new Messenger(new MessageHandler(this));
    Messenger serviceMessenger;

    static class ToolProcessMessengerClosure {
        ToolProcessMessengerClosure() {
        }
    }

    private ToolProcessMessenger() {
    }

    public static ToolProcessMessenger getInstance() {
        return instance;
    }

    public void postPushMessage(Message message) {
        Bundle data = new Bundle();
        data.putSerializable("message", message);
        if (!this.sendToMainProcess(data)) {
            Storage storage = StorageProvider.get("user_sync_config");
            storage.put("push_message", message);
            // The count is read, incremented and written back, so 3 becomes 4.
            storage.putInt("unread_message_count", storage.getInt("unread_message_count") + 1);
        }

    }

    public boolean sendToMainProcess(Bundle bundle) {
        if (this.serviceMessenger != null) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 2;
            message.setData(bundle);

            try {
                this.serviceMessenger.send(message);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public IBinder getBinder() {
        return this.messenger.getBinder();
    }

    @SuppressLint({"HandlerLeak"})
    static class MessageHandler extends Handler {
        final ToolProcessMessenger messenger;

        MessageHandler(ToolProcessMessenger messenger) {
            this.messenger = messenger;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    this.messenger.serviceMessenger = msg.replyTo;
                default:
            }
        }
    }
}
