/*
 * Cache handler that ignores every save and remove, keeping no task state.
 */
package com.bravilia.transfermanager.download.cache

class NoCacheHandler : ICacheHandler {

    override fun save(model: DownloadTaskModel) {}

    override fun remove(url: String) {}
}
