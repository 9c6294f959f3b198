/*
 * Mutable record of one download's URL, state, priority, byte length, offset and save location.
 */
package com.bravilia.transfermanager.download.cache

class DownloadTaskModel {

    companion object

    var url: String = ""
    var state: Int = 0
    var priority: Int = 0
    var length: Long = 0
    var offset: Long = 0
    var path: String = ""
    var name: String = ""
}
