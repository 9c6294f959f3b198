/*
 * Sends one file as a single-part multipart/form-data request over a URLConnection. The
 * constructor configures the connection and fixes the body length from the header, the provider's
 * length and the footer. Then upload streams the header, the file bytes and the footer, and
 * readResponse reads the reply afterwards. cancel and pause only set flags, which the copy loop
 * checks between chunks.
 */
package com.bravilia.transfermanager.upload.processor

import android.os.Build
import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.UUID

class HttpUrlUploadProcessor(
        task: IUploadTask,
        fileProvider: IFileProvider
) : IUploadProcessor(task, fileProvider) {

    /**
     * Opened from task.url at construction, so every later call, including addHeader, works on
     * this one connection.
     */
    private val connection: URLConnection = URL(task.url).openConnection()

    init {
        connection.apply {
            doInput = true
            doOutput = true
            useCaches = false
            setRequestProperty("Connection", "Keep-Alive")
            setRequestProperty("Charset", "UTF-8")
            // The boundary here must match the one written in headerBytes and footerBytes, or the
            // server cannot split the body.
            setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
        }
    }

    private val headerBytes: ByteArray
    private val footerBytes: ByteArray

    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    /**
     * Volatile because cancel and pause can be called from another thread while upload is looping,
     * and the loop must see the change.
     */
    @Volatile
    private var cancelled = false
    @Volatile
    private var paused = false

    init {
        // Part headers end with an empty line, after which the raw file bytes follow directly.
        headerBytes = StringBuffer()
                .append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"${task.formFieldName}\";filename=\"${task.fileName}\"\r\n")
                .append("Content-Type: ${task.contentType}\r\n")
                .append("\r\n")
                .toString()
                .toByteArray()
        // The leading CRLF ends the file data, and the trailing "--" after the boundary marks this
        // as the last part.
        footerBytes = ("\r\n--$boundary--\r\n").toByteArray()
        // The declared length must equal every byte written. For example, a 150-byte header, a
        // provider length of 10000 and a 42-byte footer give 10192; on resume the provider reports
        // only the remaining bytes.
        if (connection is HttpURLConnection) {
            // The long overload of setFixedLengthStreamingMode exists from API 19; older devices
            // need the int overload, which narrows the sum.
            if (Build.VERSION.SDK_INT >= 19) {
                connection.setFixedLengthStreamingMode((headerBytes.size + fileProvider.getLength() + footerBytes.size))
            } else {
                connection.setFixedLengthStreamingMode((headerBytes.size + fileProvider.getLength() + footerBytes.size).toInt())
            }
        }
    }

    @Throws(IOException::class)
    fun getResponseCode2(): Int {
        // Returns -1 for a non-HTTP connection, which readResponse treats as below 300 and answers
        // with an empty string.
        return if (connection is HttpURLConnection) connection.responseCode else -1
    }

    @Throws(IOException::class)
    override fun upload(url: String) {
        // The header must be written before any file bytes, and connect comes before the output
        // stream is requested.
        connection.connect()
        outputStream = connection.getOutputStream()
        outputStream!!.write(headerBytes, 0, headerBytes.size)
        inputStream = getFileProvider().openStream()
        // Starts at the already uploaded count, so progress reports absolute file offsets that
        // match the provider's stream, which is positioned at that same offset.
        var total: Long = getTask().uploaded
        // Flags are checked once per 1024-byte chunk, so a pause or cancel stops the copy after at
        // most one more write.
        val bytes = ByteArray(1024)
        var read = inputStream!!.read(bytes, 0, bytes.size)
        while (read != -1 && !cancelled && !paused) {
            outputStream!!.write(bytes, 0, read)
            total += read.toLong()
            getTask().updateUploaded(total)
            read = inputStream!!.read(bytes, 0, bytes.size)
        }
        // the closing boundary is only written when the whole file was sent
        if (!paused && !cancelled) {
            outputStream!!.write(footerBytes, 0, footerBytes.size)
        }
        // Flushed even when stopped early, so the bytes already written are pushed out.
        outputStream!!.flush()
    }

    override fun addHeader(name: String, value: String) {
        connection.addRequestProperty(name, value)
    }

    @Throws(IOException::class)
    override fun readResponse(): String {
        val code = getResponseCode2()
        // Codes 300 and above raise. Any other code except 200 returns an empty string without
        // reading the body.
        if (code >= 300) {
            throw Exception("HTTP Request is failed, Response code is $code")
        }
        val buffer = StringBuffer()
        if (code == 200) {
            var inputStream: InputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var reader: BufferedReader? = null
            try {
                inputStream = connection.getInputStream()
                inputStreamReader = InputStreamReader(inputStream)
                reader = BufferedReader(inputStreamReader)
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    buffer.append(line)
                    buffer.append("\n")
                }
            } finally {
                // Closed in finally, so a failed read still releases the streams.
                inputStream?.close()
                inputStreamReader?.close()
                reader?.close()
            }
        }
        return buffer.toString()
    }

    override fun cancel() {
        // Only sets the flag; the connection stays open until release is called.
        cancelled = true
    }

    override fun pause() {
        paused = true
    }

    override fun release() {
        // Closes the file stream opened in upload and disconnects the connection.
        inputStream?.close()
        (connection as HttpURLConnection).disconnect()
    }

    companion object {
        /**
         * A single boundary per process, shared by all instances, so the Content-Type, header and
         * footer always agree.
         */
        private val boundary = UUID.randomUUID().toString()
    }
}
