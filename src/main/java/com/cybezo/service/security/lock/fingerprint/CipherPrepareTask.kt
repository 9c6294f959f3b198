/*
 * Makes sure an AES key under the fixed alias exists in the Android keystore and creates it if it
 * is missing. It then sets up an AES/CBC/PKCS7 cipher in encrypt mode with that key. This work
 * runs on a background thread. The cipher, or any exception thrown on the way, is wrapped in a
 * ResultBundle. onPostExecute passes it to the listener on the main thread.
 */
package com.cybezo.service.security.lock.fingerprint

import android.annotation.TargetApi
import android.os.AsyncTask
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

/**
 * Prepares Cipher asynchronously,
 * and delivers the readily initialised Cipher or Exception to the listener provided.
 */
@TargetApi(Build.VERSION_CODES.M)
internal class CipherPrepareTask(private val keyStore: KeyStore, private val listener: CipherPrepareListener) : AsyncTask<Void, Void, CipherPrepareTask.ResultBundle>() {

    interface CipherPrepareListener {
        fun onError(exception: Exception)
        fun onSucceed(cipher: Cipher)
    }

    /**
     * Only the two factory methods can build a bundle, so exactly one of cipher or exception is
     * non-null; onPostExecute relies on this when it applies !! to cipher.
     */
    class ResultBundle private constructor(val cipher: Cipher?, val exception: Exception?) {

        companion object {
            fun fromException(e: Exception) = ResultBundle(null, e)
            fun fromCipher(cipher: Cipher) = ResultBundle(cipher, null)
        }
    }

    /**
     * The key is created with user authentication required, so it can only encrypt or decrypt
     * after the user has authenticated.
     */
    private fun createKey() {
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyStore.load(null)
        val paramsBuilder = KeyGenParameterSpec.Builder("cybezo_fingerprint_key", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)

        paramsBuilder
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        keyGen.init(paramsBuilder.build())
        keyGen.generateKey()
    }

    override fun doInBackground(vararg params: Void?): ResultBundle {
        try {
            keyStore.load(null)
            // A new key is generated only when the alias is absent, for example on first use or
            // after the manager has deleted it; otherwise the stored key is reused.
            if (!keyStore.containsAlias("cybezo_fingerprint_key")) {
                createKey()
            }
            val key = keyStore.getKey("cybezo_fingerprint_key", null)
            val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // Failures here, such as a key that has been permanently invalidated, are caught below
            // and reported through onError instead of crashing the background thread.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return ResultBundle.fromCipher(cipher)
        } catch (e: Exception) {
            // Every exception ends up in the bundle, so the listener always gets exactly one
            // callback.
            return ResultBundle.fromException(e)
        }
    }

    override fun onPostExecute(result: ResultBundle) {
        val exception = result.exception
        if (exception != null) {
            listener.onError(exception)
        } else {
            listener.onSucceed(result.cipher!!)
        }
    }

    companion object {
        private val TAG = CipherPrepareTask::class.java.simpleName
    }
}
