package com.cybezo.msg.manager;

import com.cybezo.model.config.SettingProvider;
import com.cybezo.storage.StorageProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 未读消息数：保存在 user_sync_config 中（推送进程收到消息时也会累加），变化时通知主界面的消息角标
 */
public class MessageUnReadManager {
    private static final String KEY_UNREAD_COUNT = "unread_message_count";
    private static final MessageUnReadManager instance = new MessageUnReadManager();
    private final CopyOnWriteArrayList<OnUnreadCountChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageUnReadManager getInstance() {
        return instance;
    }

    public int getUnreadCount() {
        return StorageProvider.get(SettingProvider.USER_SYNC_CONFIG).getInt(KEY_UNREAD_COUNT);
    }

    public void setUnreadCount(int count) {
        int unreadCount = Math.max(count, 0);
        StorageProvider.get(SettingProvider.USER_SYNC_CONFIG).putInt(KEY_UNREAD_COUNT, unreadCount);
        for (OnUnreadCountChangeListener listener : listeners) {
            listener.onUnreadCountChanged(unreadCount);
        }
    }

    public void increaseUnreadCount(int count) {
        setUnreadCount(getUnreadCount() + count);
    }

    public void decreaseUnreadCount(int count) {
        setUnreadCount(getUnreadCount() - count);
    }

    public void clearUnreadCount() {
        setUnreadCount(0);
    }

    public void addListener(OnUnreadCountChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnUnreadCountChangeListener listener) {
        listeners.remove(listener);
    }

    public interface OnUnreadCountChangeListener {
        void onUnreadCountChanged(int unreadCount);
    }
}
