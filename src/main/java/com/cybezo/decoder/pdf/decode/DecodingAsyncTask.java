/*
 * Opens a PDF document off the UI thread and reports the outcome to a PDFDecodeListener.
 * doInBackground stores the created document in a field and returns null, or returns whatever
 * Throwable was thrown. onPostExecute hands that result to deliverResult, which picks the error or
 * the completion callback.
 */
package com.cybezo.decoder.pdf.decode;

import android.os.AsyncTask;

import com.cybezo.decoder.pdf.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

/**
 * Async task used to parse the document without blocking the UI thread.
 */
public class DecodingAsyncTask extends AsyncTask<Void, Void, Throwable> {

    /**
     * Set only by onCancelled and read in deliverResult.
     */
    private boolean cancelled;

    private PDFDecodeListener listener;

    private DocumentSource source;

    private String password;

    private PdfiumCore pdfiumCore;
    private PdfDocument document;

    public DecodingAsyncTask(DocumentSource source, String password, PDFDecodeListener listener, PdfiumCore pdfiumCore) {
        this.source = source;
        this.cancelled = false;
        this.listener = listener;
        this.password = password;
        this.pdfiumCore = pdfiumCore;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            document = source.createDocument(pdfiumCore, password);
            return null;
        } catch (Throwable t) {
            // Catching Throwable also turns Errors raised by the native library into a reported
            // result instead of a crash of the worker thread.
            return  t;
        }
    }

    @Override
    protected void onPostExecute(Throwable t) {
        deliverResult(t);
    }

    protected void deliverResult(Throwable t) {
        // An error reaches the listener whatever the flag says; a decoded document is delivered
        // only while cancelled is false.
        if (t != null) {
            listener.onDecodeError(t);
        } else {
            if (!cancelled) {
                listener.onDecodeComplete(document);
            }
        }
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }
}
