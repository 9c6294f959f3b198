/*
 * Shows a PDF as horizontally swiped pages and keeps a page counter, a thumbnail seek handle and
 * an optional thumbnail grid in step with it. onCreateView must run first: it inflates the layout
 * and links the pager and seek handle to each other. applyPreviewParams then builds a Configurator
 * from the preview Uri, creates the PDFAdapter and starts loading. Page moves from the seek
 * handle, the grid and internal links all go through viewPager, and onPageChanged writes the
 * one-based counter text and stores the zero-based page. Taps toggle the seek handle and counter,
 * and onDestroyView releases the adapter, grid adapter and handle.
 */
package com.cybezo.decoder.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.pdf.horizontal.PDFAdapter;
import com.cybezo.decoder.pdf.horizontal.PDFViewPager;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ThumbSeekScrollHandle;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.source.UriSource;
import com.cybezo.decoder.pdf.util.Util;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

/**
 * PDF 横向预览
 */
public class HorizontalPDFFragment extends PDFDecodeFragment implements OnPageChangeListener, OnPageErrorListener {
    /**
     * Zero-based index of the page last reported through onPageChanged.
     */
    int                    currentPage  = 0;
    PDFViewPager           viewPager;
    ThumbSeekScrollHandle  scrollHandle;
    PDFAdapter             adapter;
    TextView              pageNumberText;
    View                  rootView;
    /**
     * Replaced on each createAdapter call and kept so that onDestroyView can release its thumbnail
     * bitmaps.
     */
    private PDFGridPagerAdapter gridAdapter;

    @Override
    public int getPreviewType() {
        // Returns the adapter's page count, or 0 before applyPreviewParams has created the
        // adapter.
        if (adapter == null) {
            return 0;
        }
        return adapter.getPageCount();
    }

    @Override
    public RecyclerView.Adapter createAdapter(final PreviewItemViewHolder.OnItemClickListener listener, int pageWidth, int pageHeight) {
        // Returns null while the adapter has no document; otherwise builds a new grid adapter over
        // the same AbsPdfFile the pager renders, sized to the given thumbnail cell.
        if (adapter.getPdfFile() == null) {
            return null;
        }
        gridAdapter = new PDFGridPagerAdapter(getActivity(), adapter.getPdfFile());
        gridAdapter.setItemSize(pageWidth, pageHeight);
        // Clicking a thumbnail first moves the pager to that page, then passes the click on to the
        // caller's listener if one was given.
        gridAdapter.setOnItemClickListener(new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewPager.setCurrentItem(position);
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return gridAdapter;
    }


    @Override
    public void onPageChanged(int currentPage, int pageCount) {
        // The pager reports zero-based pages, so page 0 of 12 shows as " 1 / 12 ".
        final String text = String.format(" %d / %d ", currentPage + 1, pageCount);
        pageNumberText.setText(text);
        this.currentPage = currentPage;
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }

    @Override
    public boolean applyPreviewParams(PreviewParams previewDownloadParams) {
        // The base class gets the params before the document is opened.
        super.applyPreviewParams(previewDownloadParams);
        String filePath = previewDownloadParams.getFilePath();
        Log.d(getLogTag(), "Trying to open path" + filePath);
        FragmentActivity activity = getActivity();
        try {
            UriSource uriSource = new UriSource(activity, previewDownloadParams.getUri());
            // Opens at page 0 with swiping on, a spacing of 4 and this fragment as page-change and
            // page-error listener; the seek handle found in onCreateView is handed over here, so
            // onCreateView must already have run.
            Configurator configurator = new Configurator(uriSource).
                defaultPage(0).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {

                }
            }).onPageChange((OnPageChangeListener) this).fileName(previewDownloadParams.getFileName()).enableSwipe(true).scrollHandle(scrollHandle).spacing(4).
                onPageError(this).
                onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // With a touchPageListener, onPageTap runs first, and then a hidden chrome
                        // hides both handle and counter while a shown chrome shows them. Without
                        // one, each tap flips them based on whether the handle is visible now.
                        // Every path consumes the tap.
                        if (touchPageListener != null) {
                            touchPageListener.onPageTap(rootView);
                            if (touchPageListener.isChromeHidden()) {
                                scrollHandle.hide();
                                pageNumberText.setVisibility(View.GONE);
                                return true;
                            } else {
                                scrollHandle.show();
                            }
                        } else if (scrollHandle.isVisible()) {
                            scrollHandle.hide();
                            pageNumberText.setVisibility(View.GONE);
                            return true;
                        } else {
                            scrollHandle.show();
                        }
                        pageNumberText.setVisibility(View.VISIBLE);
                        return true;
                    }
                }).linkHandler(new OnHandlerLinkListener() {
                @Override
                public void onLinkToPage(int page) {
                    // Internal links move the same pager, so the pager's onPageSelected handler
                    // updates the adapter and seek handle as for a swipe.
                    viewPager.setCurrentItem(page);
                }

                @Override
                public void onLinkToUri(String uri) {
                    Uri webpage = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // The ACTION_VIEW intent is started only when some activity can handle the
                    // link; otherwise the link is logged and nothing opens.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    } else {
                        Log.w("VerticalPDFFragment", "No activity found for URI: " + uri);
                    }
                }
            });
            // The adapter is given the pager it fills, and load is called only after the adapter
            // is attached to that pager.
            adapter = new PDFAdapter(getContext(), configurator, viewPager);
            viewPager.setAdapter(adapter);
            adapter.load();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // With no adapter or a single page the seek handle's visibility is left as it is.
        if (adapter != null && adapter.getPageCount() > 1) {
            scrollHandle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }


    @Override
    public AbsPdfFile getLoadedDocument() {
        // Null until applyPreviewParams has created the adapter.
        return adapter == null ? null : adapter.getPdfFile();
    }

    public String getLogTag() {
        return HorizontalPDFFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.decoder_layout_horizontal_pdf_view, container, false);
        viewPager = (PDFViewPager) rootView.findViewById(R.id.vp_pdf);
        scrollHandle = (ThumbSeekScrollHandle) rootView.findViewById(R.id.scroll_handler);
        pageNumberText = (TextView) rootView.findViewById(R.id.tv_number);
        // Adds a 10 dp gap between pages, converted to pixels for this screen.
        viewPager.setPageMargin(Util.dpToPx(getContext(), 10));
        viewPager.addPageChangeListener(new PDFViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A selected page is passed to the adapter and the seek handle, so both follow
                // swipes as well as programmatic moves.
                adapter.onPageSelected(position);
                scrollHandle.setPage(position);
            }

            @Override
            public void onScrollChanged(int oldX, int oldY, int x, int y) {
                // Scroll offsets are forwarded only once the adapter exists.
                if (adapter != null) {
                    adapter.onScrolled(oldX, oldY);
                }
            }
        });
        // 滑动改变页面
        scrollHandle.setOnScrollListener(
            new ThumbSeekScrollHandle.OnScrollListener() {
                @Override
                public void onScroll(int position) {
                    // Dragging the seek handle jumps the pager to that page without animation.
                    viewPager.scrollToPage(position, false);
                }
            }
        );
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releasing here frees page bitmaps whenever the view is torn down; each object is
        // null-checked because applyPreviewParams or createAdapter may never have run.
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
        if (gridAdapter != null) {
            gridAdapter.release();
        }
        if (scrollHandle != null) {
            scrollHandle.release();
        }
    }
}
