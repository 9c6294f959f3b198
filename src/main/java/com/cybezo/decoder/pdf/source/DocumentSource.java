package com.cybezo.decoder.pdf.source;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Where a PDF document is read from
 */
public interface DocumentSource {
    PdfDocument createDocument(PdfiumCore core, String password) throws IOException;
}
