// Stand-in for Facebook Conceal's com.facebook.crypto.Crypto (conceal aar), whose native library can't load under
// Robolectric. It does Conceal's authenticated encryption with javax.crypto: AES-GCM under the key chain's key, a fresh
// 12-byte IV per stream, the entity's bytes as additional authenticated data, the 16-byte tag after the cipher text.
// Layout: version byte, cipher id byte, IV, cipher text, tag.
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.AndroidCryptoLibrary;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final byte VERSION = 1;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SharedPrefsBackedKeyChain keyChain;
    private final CryptoConfig config;

    /**
     * The library argument is ignored, since this stub loads nothing, whereas Conceal uses it to
     * load its native code.
     */
    public Crypto(SharedPrefsBackedKeyChain keyChain, AndroidCryptoLibrary library, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    /**
     * This stub always returns true, whereas Conceal answers whether its native library could be
     * loaded.
     */
    public boolean isAvailable() {
        return true;
    }

    public OutputStream getCipherOutputStream(OutputStream out, Entity entity) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        out.write(VERSION);
        out.write(config.cipherId);
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv, entity));
    }

    public InputStream getCipherInputStream(InputStream in, Entity entity) throws IOException, GeneralSecurityException {
        int version = in.read();
        int cipherId = in.read();
        if (version != VERSION || cipherId != config.cipherId) {
            throw new IOException("Unexpected crypto version " + version + " or cipher id " + cipherId);
        }
        byte[] iv = new byte[IV_LENGTH];
        for (int n = 0; n < IV_LENGTH; ) {
            int read = in.read(iv, n, IV_LENGTH - n);
            if (read < 0) {
                throw new IOException("Unexpected end of the header");
            }
            n += read;
        }
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    public byte[] encrypt(byte[] plainText, Entity entity) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (OutputStream out = getCipherOutputStream(buffer, entity)) {
            out.write(plainText);
        }
        return buffer.toByteArray();
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
        cipher.updateAAD(new byte[]{VERSION, config.cipherId});
        cipher.updateAAD(entity.getBytes());
        return cipher;
    }
}
