/*
 * Task id is the hashCode of IdGenerator.generateKey(url); the companion function computes it
 * without an instance.
 */
package com.bravilia.transfermanager.id

class UrlIdGenerator(private val url: String) : IdGenerator {

    override fun generateId(): Int = generateId(url)

    companion object {
        fun generateId(url: String): Int = IdGenerator.generateKey(url).hashCode()
    }
}
