package com.cybezo.model.conceal;

import android.content.Context;
import android.util.Log;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.filecache.CybezoFileCache;
import com.facebook.android.crypto.keychain.AndroidCryptoLibrary;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.soloader.SoLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * Description:文件加密工具类
 */
public class ConcealUtils {

    private static final int BUFFER_SIZE = 1024;

    public static final String TAG = "ConcealUtils";
    /**
     * Set only by init; newCrypto reads it, so init must run before any other method here.
     */
    private static Context applicationContext;

    //解密字节缓存
    public static synchronized byte[] decrypting(String encryptedPath, String secret) {
        Crypto crypto = newCrypto();
        try {
            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
                return null;
            }
            /**
             * The cipher stream decrypts the data as read() passes through it.
             * It can't verify integrity by itself.
             */
            InputStream fis = crypto.getCipherInputStream(
                    new FileInputStream(encryptedPath),
                    newEntity(secret));
            // The whole plaintext is held in memory, so this suits only files that fit in the
            // heap.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int read;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Reading to the end is what triggers Conceal's integrity check, so a wrong secret or
            // altered file throws here and the method returns null.
            while ((read = fis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            fis.close();
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //解密文件 返回字节数组
    public static synchronized byte[] decryptingFileToByte(String encryptedPath, String secret) {
        Crypto crypto = newCrypto();
        try {
            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable.");
                return null;
            }
            /**
             * The cipher stream decrypts the data as read() passes through it.
             * It can't verify integrity by itself.
             */
            InputStream fis = crypto.getCipherInputStream(
                    new FileInputStream(encryptedPath),
                    newEntity(secret));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int read;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((read = fis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            fis.close();
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "EXCEPTION decryptingFileToByte: " + e.getMessage());
            return null;
        }
    }

    /**
     * 读取encryptedPath ，返回解密数据流
     *
     * @param encryptedPath
     * @param secret
     * @return
     */
    public static synchronized InputStream decryptingFileToStream(String encryptedPath, String secret) {
        Crypto crypto = newCrypto();
        try {
            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
                return null;
            }
            /**
             * The cipher stream decrypts the data as read() passes through it.
             * It can't verify integrity by itself.
             */
            InputStream inputStream = crypto.getCipherInputStream(
                    new FileInputStream(encryptedPath),
                    newEntity(secret));
            // The caller owns this stream and must close it; reads happen outside the class lock
            // once this returns.
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //解密文件 保存到指定路径
    public static synchronized void decryptingFileToTmpCache(final String sourcePath, final String secret, final OnDecryptingStateUpdateListener updateListener) {
        // The cache name is built from the file name only, so sources with the same name in
        // different folders map to one temp file.
        final String tmpPath = CybezoFileCache.getCybezoTemp() + "/._" + SystemHelper.getFileName(sourcePath);
        AppDebug.debug(TAG, "============================>>>>>>>>>>>> decryptingFileToTmpCache " + tmpPath);
        // Callbacks run on this background thread, not the caller's; the class lock covers only
        // starting it.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // An existing temp file is taken as already decrypted and reported at once
                    // without re-reading the source.
                    if (!SystemHelper.fileExists(tmpPath)) {
                        // A null stream here makes the read below throw, which goes to the catch
                        // and onFailed.
                        InputStream inputStream = decryptingFileToStream(sourcePath, secret);
                        FileOutputStream fio = new FileOutputStream(tmpPath);
                        int read;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        // This is the encrypted size, which includes Conceal's header and tag, so
                        // the final progress stays a little below total.
                        long total = SystemHelper.getFileSize(sourcePath);
                        int progress = 0;
                        while ((read = inputStream.read(buffer)) != -1) {
                            fio.write(buffer, 0, read);
                            progress = progress + read;
                            if (null != updateListener) {
                                updateListener.onUpdate(total, progress);
                            }
                        }
                        fio.flush();
                        inputStream.close();
                        fio.close();
                        if (null != updateListener) {
                            updateListener.onSucceed(tmpPath);
                        }
                    } else {
                        if (null != updateListener) {
                            updateListener.onSucceed(tmpPath);
                        }
                    }
                } catch (Exception e) {
                    // Deleting the partial output keeps the existence check above from accepting a
                    // half-written file next time.
                    new File(tmpPath).delete();
                    if (null != updateListener) {
                        updateListener.onFailed(e);
                    }
                }
            }
        };
        t.start();
    }

    // 解密监听器
    public interface OnDecryptingStateUpdateListener {
        /**
         * Shared by encryption and decryption; onUpdate fires once per buffer copied.
         */
        void onUpdate(long total, long progress);

        void onSucceed(String tmpPath);

        void onFailed(Exception e);
    }

    /**
     * @param fileByte 待加密数据
     * @param secret   秘钥
     * @return 加密数据Byte
     */
    public static synchronized byte[] encryptByte(byte[] fileByte, String secret) {
        Crypto crypto = newCrypto();
        // Check for whether the crypto functionality is available
        // This might fail if Android does not load libaries correctly.
        if (!crypto.isAvailable()) {
            Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
            return null;
        }
        try {
            return crypto.encrypt(fileByte, newEntity(secret));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //编码加密内容流
    public static synchronized OutputStream encryptFileToStream(String filePath, String secret) {
        Crypto crypto = newCrypto();
        try {
            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
                return null;
            }
            // Conceal writes its trailing tag on close, so the file is complete only after the
            // caller closes this stream.
            OutputStream fo = crypto.getCipherOutputStream(
                    new FileOutputStream(filePath),
                    newEntity(secret));
            return fo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //加密文件 保存到指定路径
    public static synchronized void encryptingFileToCache(final String sourcePath, final String secret, final ConcealUtils.OnDecryptingStateUpdateListener updateListener) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    File inputFile = new File(sourcePath);
                    FileInputStream fis = new FileInputStream(inputFile);
                    // Encrypting into a side file keeps the source intact while it is still being
                    // read.
                    final String tmpPath = sourcePath + "_temp";
                    File outputFile = new File(tmpPath);
                    // Leftovers from an earlier failed run are removed first.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    outputFile.createNewFile();
                    OutputStream fio = ConcealUtils.encryptFileToStream(tmpPath, secret);
                    int read;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long total = SystemHelper.getFileSize(sourcePath);
                    int progress = 0;
                    while ((read = fis.read(buffer)) != -1) {
                        fio.write(buffer, 0, read);
                        progress = progress + read;
                        if (null != updateListener) {
                            updateListener.onUpdate(total, progress);
                        }
                    }
                    fio.flush();
                    fis.close();
                    // Closing before the rename writes the tag, so the renamed file is complete.
                    fio.close();
                    // The source is replaced only after the encrypted copy is fully written.
                    SystemHelper.deleteFile(sourcePath);
                    SystemHelper.renameFile(tmpPath, sourcePath);
                    if (null != updateListener) {
                        updateListener.onSucceed(sourcePath);
                    }
                } catch (Exception e) {
                    // Failures before the delete leave the source untouched.
                    if (null != updateListener) {
                        updateListener.onFailed(e);
                    }
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    //获取加密流
    @SneakyThrows
    public static synchronized OutputStream getEncryptStream(String sourcePath, String secret) {

        Crypto crypto = newCrypto();
        // Check for whether the crypto functionality is available
        // This might fail if Android does not load libaries correctly.
        if (!crypto.isAvailable()) {
            Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
            return null;
        }
        try {
            /**
             * The cipher stream encrypts the data as write() passes through it.
             */
            OutputStream fio = crypto.getCipherOutputStream(
                    new BufferedOutputStream(new FileOutputStream(sourcePath)),
                    newEntity(secret));
            return fio;
        } catch (Exception e) {
            throw e;
        }
    }


    //判断手机上面是否有相关文件
    public static synchronized boolean hasdecyptedFile(String sourcePath) {
        // Looks for the "._" file next to the source, in its parent folder.
        return SystemHelper.fileExists(SystemHelper.getParentPath(sourcePath) + "/._" + SystemHelper.getFileName(sourcePath));
    }

    /**
     * Loads Conceal's native libraries; without this isAvailable returns false and every method
     * returns null.
     */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
        SoLoader.init(applicationContext, false);
    }

    /**
     * Creates a new Crypto object using a SharedPrefsBackedKeyChain,
     * which stores the key in private SharedPreferences, with 128-bit keys.
     */
    private static Crypto newCrypto() {
        // The key lives in this app's SharedPreferences, so clearing app data makes previously
        // encrypted files unreadable.
        return new Crypto(
                new SharedPrefsBackedKeyChain(applicationContext, CryptoConfig.KEY_128),
                new AndroidCryptoLibrary(), CryptoConfig.KEY_128);
    }

    /**
     * Creates an Entity object, which is used to determine
     * the scope of encryption.
     */
    private static Entity newEntity(String name) {
        // The secret is bound in as the entity, so decryption needs the same string used to
        // encrypt or the integrity check fails.
        return Entity.utf16(name);
    }
}
