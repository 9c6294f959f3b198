/*
 * Supplies integer ids through implementations, and through its companion a hex MD5 key derived
 * from any string.
 */
package com.bravilia.transfermanager.id

import java.security.MessageDigest

interface IdGenerator {

    fun generateId(): Int

    companion object {
        /** MD5 of [key] as a hex string. */
        fun generateKey(key: String): String =
                MessageDigest.getInstance("MD5").digest(key.toByteArray())
                        .joinToString("") { String.format("%02x", it.toInt() and 0xff) }
    }
}
