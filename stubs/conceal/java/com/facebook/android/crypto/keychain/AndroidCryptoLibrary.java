// Stand-in for Facebook Conceal's native crypto library (conceal aar): javax.crypto does the work in the stand-in
// Crypto, so there is no native library to load.
package com.facebook.android.crypto.keychain;

public class AndroidCryptoLibrary {
}
