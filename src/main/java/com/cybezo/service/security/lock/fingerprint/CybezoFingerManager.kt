/*
 * Wraps the platform fingerprint API behind a simple callback. startAuthentication checks that
 * fingerprint use is possible, sets the authenticating flag and starts CipherPrepareTask. When the
 * cipher is ready, it is wrapped in a CryptoObject and passed to FingerprintManager.authenticate,
 * and that call's results go to CybezoFingerCallback. The cancellationSignal is shared between
 * cancelAuthentication and authenticate, and failedAttempts counts misses until a success or a
 * lockout. If the key has been invalidated, it is deleted and the flow starts again, so a fresh
 * key is generated.
 */
package com.cybezo.service.security.lock.fingerprint

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.support.annotation.RequiresApi
import com.cybezo.ext.AppDebug
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.Cipher

class CybezoFingerManager(context: Context, private val callback: CybezoFingerCallback?) {
    private val fingerprintManager: FingerprintManager?
    private var cancellationSignal: CancellationSignal?
    private var keyStore: KeyStore? = null
    /**
     * Number of failed matches since the last success or lockout; the callback receives the
     * running total, so after two misses it gets onFailedAttempt(2).
     */
    private var failedAttempts = 0
    /**
     * Blocks a second startAuthentication while a cipher is being prepared or a scan is running;
     * every outcome callback clears it.
     */
    private var authenticating = false
    private val cipherPrepareListener = object : CipherPrepareTask.CipherPrepareListener {
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onError(e: Exception) {
            authenticating = false
            // Deleting the key lets CipherPrepareTask create a new one when authentication
            // restarts.
            if (e is KeyPermanentlyInvalidatedException) {
                // The key has been permanently invalidated.

                // Try to delete the key
                deleteKey()

                // stop the authentication and start over
                cancelAuthentication()
                // authenticating was already cleared above, so this restart is not rejected as a
                // duplicate.
                startAuthentication()
                return
            }
            // All other preparation errors reach the caller as genericCode with an empty message.
            callback?.onError(genericCode, "")
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onSucceed(cipher: Cipher) {
            callback?.onStarted()
            val cryptoObject = FingerprintManager.CryptoObject(cipher)
            // A cancelled signal stays cancelled, so a new one is needed before scanning again;
            // cancelAuthentication then cancels this new signal.
            if (cancellationSignal!!.isCanceled) {
                cancellationSignal = CancellationSignal()
            }
            fingerprintManager!!.authenticate(cryptoObject, cancellationSignal, 0/* flags */, object : FingerprintManager.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationError : $errString   errorCode : $errorCode")
                    // Cancellations, such as those caused by cancelAuthentication, are not
                    // reported to the callback.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        return
                    }
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        // 如果用户多次输入错误, 会锁住, 这时要把当前错误次数归0
                        failedAttempts = 0
                        // The platform's error text is passed on together with lockoutCode, so
                        // callers can tell a lockout from other errors.
                        callback?.onError(lockoutCode, errString)
                        return
                    }
                    callback?.onError(genericCode, errString)
                }

                override fun onAuthenticationFailed() {
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationFailed")
                    // failedAttempts only grows while a callback is set.
                    callback?.apply {
                        failedAttempts++
                        onFailedAttempt(failedAttempts)
                    }
                }

                override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationHelp : $helpString   helpCode : $helpCode")
                    callback?.onHelp(helpString)
                }

                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
                    failedAttempts = 0
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationSucceeded")
                    callback?.onSucceeded()
                }
            }, null)
        }
    }

    init {
        // FingerprintManager exists only on API 23 and later; when it is null,
        // isFingerprintAvailable returns false.
        fingerprintManager = if (Build.VERSION.SDK_INT >= 23) {
            context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        } else {
            null
        }
        cancellationSignal = if (Build.VERSION.SDK_INT >= 16) CancellationSignal() else null
        // If the keystore cannot be obtained it stays null, and isFingerprintAvailable then
        // returns false, so the !! uses after that check are not reached.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }

    }

    /**
     * Removes the key only if the alias exists; a keystore error is printed and otherwise ignored.
     */
    private fun deleteKey() {
        // Try to delete the key
        try {
            if (keyStore!!.containsAlias("cybezo_fingerprint_key")) {
                keyStore!!.deleteEntry("cybezo_fingerprint_key")
            }
        } catch (e1: KeyStoreException) {
            e1.printStackTrace()
        }

    }


    /**
     * True only on API 23 or later, with fingerprint hardware present, at least one enrolled
     * fingerprint, and a keystore.
     */
    fun isFingerprintAvailable(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (fingerprintManager == null) {
                return false
            }
            fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints() && keyStore != null
        } else {
            false
        }
    }

    fun startAuthentication() {
        // Both an unavailable sensor and a start while one is already in progress are reported as
        // genericCode with an empty message.
        if (!isFingerprintAvailable() || authenticating) {
            authenticating = false
            callback?.onError(genericCode, "")
            return
        }
        authenticating = true
        // The key and cipher are prepared off the main thread; cipherPrepareListener continues the
        // flow once the task finishes.
        CipherPrepareTask(keyStore!!, cipherPrepareListener).execute()
    }

    fun cancelAuthentication() {
        authenticating = false
        // The signal is cancelled only once; onSucceed replaces it before the next scan.
        if (Build.VERSION.SDK_INT >= 23 && !cancellationSignal!!.isCanceled) {
            cancellationSignal!!.cancel()
        }
    }

    interface CybezoFingerCallback {
        //start
        fun onStarted()

        // success
        fun onSucceeded()

        //error
        fun onError(errorCode: Int, errString: CharSequence?)

        //help
        fun onHelp(helpString: CharSequence?)

        // failed
        fun onFailedAttempt(mFailedAttempts: Int)
    }

    companion object {
        private val TAG = CybezoFingerManager::class.java.simpleName

        //用户多次指纹错误锁定
        val lockoutCode = FingerprintManager.FINGERPRINT_ERROR_LOCKOUT //7

        /**
         * Used for every error that is not a lockout, including the case where fingerprint use is
         * unavailable.
         */
        val genericCode = -1
    }
}
