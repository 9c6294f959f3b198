/*
 * Holds a stored password for a file version key and turns it back into plain text.
 * decryptPassword maps the URL-safe Base64 alphabet back to standard Base64 and passes the result
 * to decrypt with the class KEY. decrypt runs AES in CBC mode with PKCS5 padding, using the bytes
 * of the class IV.
 */
package com.cybezo.model.item;

import android.util.Base64;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.AppDebug;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Entity
public class EncryptRepretation {
    public String fileVersionKey;
    public String password;

    public EncryptRepretation() {
    }

    public EncryptRepretation(String fileVersionKey, String password) {
        this.fileVersionKey = fileVersionKey;
        this.password = password;
    }

    /**
     * Any failure, such as bad Base64 or a key whose UTF-8 bytes are not a valid AES key length,
     * is printed and yields an empty string rather than an exception. The decrypted bytes are read
     * with the platform default charset.
     */
    public static String decrypt(String value, String key) {
        String decrypt = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(Arrays.copyOf(IV.getBytes(), IV.getBytes().length));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decryptResultData = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            decrypt = new String(decryptResultData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decrypt;
    }

    private static String IV = "RELEASE_IV_PLACEHOLDER";
    private static String KEY = "RELEASE_KEY_PLACEHOLDER";

    static {
        // This block runs after the two field initializers above, so in debug builds these values
        // replace them before any method can read them.
        if (AppDebug.isDebug()) {
            IV = "DEBUG_IV_PLACEHOLDER";
            KEY = "DEBUG_KEY_PLACEHOLDER";
        }
    }

    public String decryptPassword() {
        String result = "";
        try {
            // For example, 'ab-c_d~' becomes 'ab+c/d='. A null password throws here, and the
            // method then returns an empty string.
            String password = this.password.replace('-', '+').replace('_', '/').replace('~', '=');
            result = decrypt(password, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
