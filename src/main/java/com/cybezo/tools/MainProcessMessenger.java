package com.cybezo.tools;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.msg.manager.MessageEvent;
import com.cybezo.service.msg.MsgService;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-process end of the link to ToolsService. It binds, registers its reply messenger, and saves
 * push messages forwarded by ToolProcessMessenger.
 */
public class MainProcessMessenger {
    private static MainProcessMessenger instance = new MainProcessMessenger();
    boolean bound;
    Messenger serviceMessenger;
    private boolean bindRequested;
    private ServiceConnection connection = new MainProcessMessenger.ServiceConnectionImpl(this);
    private Messenger clientMessenger = new Messenger(new MainProcessMessenger.ClientHandler
            (this));

    private MainProcessMessenger() {
    }

    public static MainProcessMessenger getInstance() {
        return instance;
    }

    /**
     * Returns true only if the bundle holds a message and both the save and the unread increment
     * succeed. Any exception gives false, so no event is posted.
     */
    private boolean saveMessageFromBundle(Bundle data) {
        try {
            if (data.containsKey("message")) {
                Message message = (Message) data.getSerializable("message");
                MessageService.getInstance().updateMessage(message);
                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl")
                        .navigation();
                msgService.increaseUnreadCount(1);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    void sendRegisterMessage() {
        android.os.Message message = android.os.Message.obtain();
        // Code 1 is the register request. ToolProcessMessenger keeps replyTo as the target for
        // code 2 push messages. serviceMessenger must already be set.
        message.what = 1;
        message.replyTo = this.clientMessenger;

        try {
            this.serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void bindService(Context context) {
        // Skips only when a bind was requested and is still connected. Before the first bind, or
        // after a disconnect, it binds again.
        if (!this.bindRequested || !this.bound) {
            this.bindRequested = true;
            // Flag 1 is BIND_AUTO_CREATE, so ToolsService is created if it isn't running.
            context.bindService(new Intent(context, ToolsService.class), this.connection, 1);
            Storage storage = StorageProvider.get("user_sync_config");
            // Picks up a message stored while no main-process messenger was registered. It is
            // removed after saving so it isn't applied twice.
            Message message = storage.getObject("push_message", Message.class);
            if (message != null) {
                MessageService.getInstance().updateMessage(message);
                storage.remove("push_message");
            }
        }
    }

    static class ServiceConnectionImpl implements ServiceConnection {
        final MainProcessMessenger messenger;

        ServiceConnectionImpl(MainProcessMessenger messenger) {
            this.messenger = messenger;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // serviceMessenger must be set before sendRegisterMessage, which sends through it.
            this.messenger.serviceMessenger = new Messenger(service);
            this.messenger.bound = true;
            this.messenger.sendRegisterMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing bound lets the next bindService call bind again.
            this.messenger.serviceMessenger = null;
            this.messenger.bound = false;
        }
    }

    @SuppressLint({"HandlerLeak"})
    static class ClientHandler extends Handler {
        final MainProcessMessenger messenger;

        ClientHandler(MainProcessMessenger messenger) {
            this.messenger = messenger;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                Bundle data = msg.getData();
                if (data != null && this.messenger.saveMessageFromBundle(data)) {
                    // Listeners reload only when a message was actually saved.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.add));
                }
            }

        }
    }
}
