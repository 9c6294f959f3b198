package com.cybezo.decoder.pdf.navigation;

import com.cybezo.decoder.pdf.source.AbsPdfFile;

/**
 * The page navigation bar of a PDF view
 */
public interface ScrollHandle {
    void setPdfFile(AbsPdfFile pdfFile);

    void setPage(int pageNumber);
}
