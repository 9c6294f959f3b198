/*
 * Like the url-only id, but keyed on url and path joined with '#'.
 */
package com.bravilia.transfermanager.id

class UrlPathIdGenerator(private val url: String, private val path: String) : IdGenerator {

    override fun generateId(): Int = IdGenerator.generateKey("$url#$path").hashCode()
}
