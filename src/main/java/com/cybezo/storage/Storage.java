/*
 * Wraps a SharedPreferences instance supplied by a subclass with typed getters and setters. A
 * generic put routes each value by its runtime class and turns other objects into JSON through the
 * processor, and getObject parses that JSON back. Every write goes through getEditor, which
 * returns the shared transaction editor between beginTransaction and commitTransaction and a fresh
 * editor otherwise. Subclasses provide getPreferences and may prepare it in init, which the
 * provider calls once a context is available.
 */
package com.cybezo.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cybezo.storage.processor.IJsonProcessor;

import java.util.Set;

public abstract class Storage {
    @NonNull
    private final StorageInfo info;
    /**
     * Converts objects to and from JSON for put and getObject; strings, sets and boxed primitives
     * never reach it.
     */
    private IJsonProcessor processor;

    public Storage(@NonNull StorageInfo info, @NonNull IJsonProcessor processor) {
        this.info = info;
        this.processor = processor;
    }

    /**
     * An absent key yields 0; the one-argument getLong and getBoolean likewise default to 0 and
     * false.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public String getGroup() {
        return info.group;
    }

    public void putBoolean(String key, boolean b) {
        getEditor().putBoolean(key, b).apply();
    }

    public void clear() {
        getEditor().clear().apply();
    }


    public long getLong(String key) {
        return getLong(key, 0);
    }

    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    @Nullable
    public Set<String> getStringSet(String key) {
        return getStringSet(key, null);
    }

    public void putInt(String key, int i) {
        getEditor().putInt(key, i).apply();
    }

    public void putLong(String key, long l) {
        getEditor().putLong(key, l).apply();
    }

    public void putString(String key, @Nullable String s) {
        getEditor().putString(key, s).apply();
    }

    public void putFloat(String key, float f) {
        getEditor().putFloat(key, f).apply();
    }

    /**
     * A null value deletes the key instead of storing null, so put(key, null) followed by
     * contains(key) returns false.
     */
    public void put(String key, @Nullable Object o) {
        if (o == null) {
            remove(key);
        } else {
            Class aClass = o.getClass();
            if (aClass == int.class || aClass == Integer.class) {
                putInt(key, (int) o);
            } else if (aClass == long.class || aClass == Long.class) {
                putLong(key, (long) o);
            } else if (aClass == float.class || aClass == Float.class) {
                putFloat(key, (float) o);
            } else if (aClass == boolean.class || aClass == Boolean.class) {
                putBoolean(key, (boolean) o);
            } else {
                String s;
                // Strings are stored as they are, while any other type that is not a Set, such as
                // a plain object, becomes JSON text stored with putString so getObject can read it
                // back.
                if (aClass == String.class) {
                    s = (String) o;
                } else if (o instanceof Set) {
                    // Any Set is handed to putStringSet as a set of strings; the early return
                    // skips the putString below.
                    putStringSet(key, (Set<String>) o);
                    return;
                } else {
                    s = processor.toJson(o);
                }
                putString(key, s);
            }
        }
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void commitTransaction() {
        // Ending without an open transaction throws; resetting the field afterwards sends
        // getEditor back to fresh editors and allows beginTransaction again.
        if (editor == null) {
            throw new IllegalStateException("没有开始一个事务，无法结束");
        }
        editor.apply();
        editor = null;
    }

    /**
     * Non-null only while a transaction is open, and shared by every write made in that window.
     */
    private SharedPreferences.Editor editor;

    // 事务进行中时返回事务的 editor，否则新建一个
    protected SharedPreferences.Editor getEditor() {
        if (editor != null) {
            return editor;
        } else
            return getPreferences().edit();
    }

    public long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    protected abstract
    @NonNull
    SharedPreferences getPreferences();

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void putStringSet(String key, @Nullable Set<String> stringSet) {
        getEditor().putStringSet(key, stringSet).apply();
    }

    public String getStorageName() {
        return info.name;
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    @Nullable
    public String getString(String key) {
        return getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * 子类在拿到 context 后做初始化
     *
     * @param context
     */
    protected void init(Context context) {
    }

    @SuppressLint("CommitPrefEdits")
    public void beginTransaction() {
        // Transactions do not nest: a second begin before commitTransaction throws.
        if (editor != null) {
            throw new IllegalStateException("已经处于一个事务当中");
        }
        editor = getPreferences().edit();
    }

    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return getPreferences().getStringSet(key, defValues);
    }

    @Nullable
    public <T> T getObject(String key, Class<T> aClass) {
        String s = getString(key);
        // A missing key or an empty string gives null without calling the processor; a parse
        // failure is printed and also gives null.
        if (!TextUtils.isEmpty(s)) {
            try {
                return processor.fromJson(s, aClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }
}
