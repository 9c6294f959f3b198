/*
 * Shows a PDF in a vertically scrolling view inside a fragment, and wires a seek-style scroll
 * handle, a page-number label and a thumbnail grid adapter to that one view. onCreateView must run
 * first, because it binds pdfView, scrollHandle and pageNumberText, and applyPreviewParams, the
 * tap handler and createAdapter all dereference them. applyPreviewParams builds a Configurator
 * from the preview's URI and passes it to pdfView.load. Page changes then come back through
 * onPageChanged, which updates the label and currentPage. Taps toggle the handle and the label,
 * and onDestroyView frees the view, the adapter and the handle.
 */
package com.cybezo.decoder.pdf;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ThumbSeekScrollHandle;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.source.UriSource;
import com.cybezo.decoder.pdf.vertical.VerticalPDFView;
import com.cybezo.decoder.thumb.PreviewItemViewHolder.OnItemClickListener;

public class VerticalPDFFragment extends PDFDecodeFragment implements OnPageChangeListener, OnPageErrorListener {

    VerticalPDFView pdfView;
    ThumbSeekScrollHandle scrollHandle;
    TextView pageNumberText;
    View rootView;
    /**
     * Zero-based index of the last page reported to onPageChanged; it stays 0 until the first
     * report.
     */
    int currentPage = 0;
    private PDFGridPagerAdapter pageAdapter;

    @Override
    public int getPreviewType() {
        // Before onCreateView has bound the view this returns 1; after that it returns whatever
        // page count the view reports.
        return pdfView == null ? 1 : pdfView.getPageCount();
    }

    @Override
    public RecyclerView.Adapter createAdapter(final OnItemClickListener listener, int widthPx, int heightPx) {
        // With no loaded document there is nothing to draw thumbnails from, so callers must accept
        // a null adapter. pdfView itself is dereferenced here, so this must not run before
        // onCreateView.
        if (pdfView.getPdfFile() == null) {
            return null;
        }
        pageAdapter = new PDFGridPagerAdapter(getActivity(), pdfView.getPdfFile());
        pageAdapter.setItemSize(widthPx, heightPx);
        // The wrapper moves the PDF view to the tapped thumbnail first and only then forwards the
        // click to the caller's listener, which may be null.
        pageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pdfView.jumpTo(position);
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return pageAdapter;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Pages arrive zero-based and are shown one-based: page 0 of 12 becomes " 1 / 12 ".
        String pageNumberHint = String.format(" %d / %d ", page + 1, pageCount);
        pageNumberText.setText(pageNumberHint);
        currentPage = page;
    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    @Override
    public boolean applyPreviewParams(PreviewParams previewParams) {
        super.applyPreviewParams(previewParams);
        String filePath = previewParams.getFilePath();
        Log.d(getLogTag(), "Trying to open path" + filePath);
        FragmentActivity context = getActivity();
        try {
            // Any exception thrown while building the source, configuring or calling load is
            // printed and turned into a false result. True only means that load returned without
            // throwing.
            UriSource uriSource = new UriSource(context, previewParams.getUri());
            // The document opens at page 0 with 10 units of spacing between pages, and this
            // fragment receives both page-change and page-error callbacks.
            Configurator configurator = new Configurator(uriSource)
                .defaultPage(0)
                .onPageChange(VerticalPDFFragment.this)
                .fileName(previewParams.getFileName())
                .enabled(true)
                .scrollHandle(scrollHandle)
                .spacing(10)
                .onPageError(this)
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // With a touchPageListener, that listener owns the chrome state: after
                        // onPageTap, a hidden chrome hides the handle and the label, and otherwise
                        // both are shown. Without one, the handle's own visibility is toggled.
                        // Every path returns true, so the tap is always consumed.
                        if (touchPageListener != null) {
                            touchPageListener.onPageTap(rootView);
                            if (!touchPageListener.isChromeHidden()) {
                                scrollHandle.show();
                            } else {
                                scrollHandle.hide();
                                pageNumberText.setVisibility(View.GONE);
                                return true;
                            }
                        } else {
                            if (scrollHandle.isVisible()) {
                                scrollHandle.hide();
                                pageNumberText.setVisibility(View.GONE);
                                return true;
                            } else {
                                scrollHandle.show();
                            }
                        }
                        // Only the two "show" branches reach this point; both hide branches have
                        // already returned.
                        pageNumberText.setVisibility(View.VISIBLE);
                        return true;
                    }
                })
                .linkHandler(new OnHandlerLinkListener() {
                    @Override
                    public void onLinkToPage(int page) {
                        // Internal document links move the same view to the target page.
                        pdfView.jumpTo(page);
                    }

                    /**
                     * 响应Link点击
                     * @param uri the link target
                     */
                    @Override
                    public void onLinkToUri(String uri) {
                        // Open the link with an activity that can view it
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // Checking resolveActivity first avoids an ActivityNotFoundException when
                        // no installed app can open the URI; the link is logged instead.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        } else {
                            Log.w("VerticalPDFFragment", "No activity found for URI: " + uri);
                        }
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                });
            pdfView.load(configurator);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void setControlsVisible(boolean isControlsVisible) {
        // Requests made before a document is loaded are ignored, so the handle keeps its layout
        // visibility until then.
        if(pdfView.getPdfFile() != null) {
            scrollHandle.setVisibility(isControlsVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public AbsPdfFile getLoadedDocument() {
        // Returns null before onCreateView and while no document is loaded.
        return pdfView == null ? null : pdfView.getPdfFile();
    }

    public String getLogTag() {
        return VerticalPDFFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.decoder_layout_vertical_pdf_view, container, false);
        pdfView = (VerticalPDFView) rootView.findViewById(R.id.pdf_view);
        scrollHandle = (ThumbSeekScrollHandle) rootView.findViewById(R.id.scroll_handler);
        pageNumberText = (TextView) rootView.findViewById(R.id.tv_number);
        pdfView.setBackgroundColor(Color.BLACK);
        // Dragging the handle jumps the view straight to the chosen page.
        scrollHandle.setOnScrollListener(new ThumbSeekScrollHandle.OnScrollListener() {
            @Override
            public void onScroll(int toPage) {
                pdfView.jumpTo(toPage);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pdfView.recycle();
        // pageAdapter stays null if createAdapter never ran or returned early, hence the check;
        // pdfView is recycled unconditionally.
        if(pageAdapter != null) {
            pageAdapter.release();
        }
        if(scrollHandle != null) {
            scrollHandle.release();
        }
    }
}
