/*
 * Connection for one download task: connect runs a blocking GET and keeps the response, the length
 * and stream getters read its body, and close releases it, so the getters must follow a successful
 * connect.
 */
package com.cybezo.io.offline

import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.task.IDownloadTask
import com.cybezo.net.CybezoOkHttpClient
import com.cybezo.net.Header
import com.cybezo.net.NetworkManager
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * Downloads through the app's http client (its cookies and headers) with the session's Auth-Token.
 */
class CybezoOfflineConnection(task: IDownloadTask) : IDownloadConnection(task) {

    private val headers = ArrayList<Header>()
    private var response: Response? = null

    override fun connect(url: String) {
        // Headers added through addHeader before connect follow the Auth-Token header in the
        // request.
        val response = CybezoOkHttpClient.executeGet(url, Header("Auth-Token", NetworkManager.getAuthToken()), *headers.toTypedArray())
        this.response = response
        // The response is stored before the status check, so close can release it even when
        // connect throws.
        if (!response.isSuccessful) {
            throw IOException("download of $url failed: HTTP ${response.code()}")
        }
    }

    override fun addHeader(name: String, value: String) {
        headers.add(Header(name, value))
    }

    /**
     * Throws NullPointerException if connect has not run or the response has no body.
     */
    override fun getContentLength(): Long = response!!.body()!!.contentLength()

    override fun getInputStream(): InputStream = response!!.body()!!.byteStream()

    override fun close() {
        response?.close()
    }

    class Factory : IDownloadConnection.Factory {
        override fun create(task: IDownloadTask): IDownloadConnection = CybezoOfflineConnection(task)
    }
}
