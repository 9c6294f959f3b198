/*
 * Opens a PDF at a uri as a read-only file descriptor and passes it, with the password, to Pdfium.
 */
package com.cybezo.decoder.pdf.source;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * A PDF document at a file or content uri
 */
public class UriSource implements DocumentSource {
    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public PdfDocument createDocument(PdfiumCore core, String password) throws IOException {
        // file uris are opened straight from their path; any other scheme goes through the content
        // resolver. Both throw FileNotFoundException, an IOException, when the target can't be
        // opened.
        ParcelFileDescriptor pfd = "file".equals(uri.getScheme())
                ? ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY)
                : context.getContentResolver().openFileDescriptor(uri, "r");
        // The descriptor is not closed here.
        return core.newDocument(pfd, password);
    }
}
