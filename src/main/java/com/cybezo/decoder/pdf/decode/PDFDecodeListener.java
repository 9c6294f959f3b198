package com.cybezo.decoder.pdf.decode;

import com.shockwave.pdfium.PdfDocument;

/**
 * Told when a PDF document has been opened, or could not be
 */
public interface PDFDecodeListener {
    void onDecodeComplete(PdfDocument document);

    void onDecodeError(Throwable t);
}
