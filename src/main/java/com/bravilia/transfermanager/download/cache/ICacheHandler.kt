package com.bravilia.transfermanager.download.cache

/** Keeps the state of unfinished tasks. */
interface ICacheHandler {

    fun save(model: DownloadTaskModel)

    fun remove(url: String)
}
