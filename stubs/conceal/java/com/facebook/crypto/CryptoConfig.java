// Stand-in for Facebook Conceal's com.facebook.crypto.CryptoConfig (conceal aar): the key length and cipher id
// of the authenticated encryption done by the stand-in Crypto.
package com.facebook.crypto;

public enum CryptoConfig {
    /**
     * Conceal also defines KEY_256; this stub has KEY_128 only.
     */
    KEY_128((byte) 1, 16);

    final byte cipherId;
    public final int keyLength;

    CryptoConfig(byte cipherId, int keyLength) {
        this.cipherId = cipherId;
        this.keyLength = keyLength;
    }
}
