/*
 * Converts values to database strings and back. join flattens a string array with a separator.
 * convertToDbValue Java-serializes an object and Base64-encodes it without line breaks.
 * convertToObject reverses that, resolving classes from CoreData.getSerializableClasses() through
 * ObjectInputStreamWrap. Both conversions log any failure and return null, so null stands for
 * absent, empty or unreadable input alike.
 */
package com.zenverel.core.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenverel.core.CoreData;
import com.zenverel.core.io.ObjectInputStreamWrap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 属性与数据库列值之间的转换
 */
public class ConvertUtils {
    private static final String TAG = "ConvertUtils";

    public static String join(String[] values, String separator) {
        // A null array gives null rather than an empty string, so a missing value stays distinct
        // from an empty one.
        return values == null ? null : TextUtils.join(separator, values);
    }

    /**
     * 把可序列化的对象转成存入数据库的字符串（序列化后 Base64）
     */
    public static String convertToDbValue(Object value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffered bytes into the array, so the bytes must be
            // read only after this.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "serialize " + value.getClass().getName() + " failed", e);
            return null;
        }
    }

    /**
     * {@link #convertToDbValue(Object)} 的逆操作
     */
    public static Object convertToObject(String dbValue) {
        if (TextUtils.isEmpty(dbValue)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStreamWrap(new ByteArrayInputStream(Base64.decode(dbValue, Base64.NO_WRAP)), CoreData.getSerializableClasses());
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "deserialize failed", e);
            return null;
        }
    }
}
