/*
 * Shows a decoded PDF as a vertical RecyclerView list with one ImageView per page. Each page is as
 * wide as the view, and its height keeps the page's aspect ratio. load() first tears down any
 * earlier state through recycle(), then starts a render HandlerThread and a DecodingAsyncTask;
 * when decoding completes it wraps the document, installs PageAdapter and jumps to the default
 * page. Binding a page with no cached bitmap posts a render to the render thread, and the result
 * comes back through mainHandler into pageBitmaps before the item is rebound. Scrolling and jumpTo
 * both report the first visible page through onPageShown, which uses currentPage to skip repeats.
 */
package com.cybezo.decoder.pdf.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.decode.DecodingAsyncTask;
import com.cybezo.decoder.pdf.decode.PDFDecodeListener;
import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.link.LinkTapEvent;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

/**
 * PDF 纵向预览: the pages one under the other, each as wide as the view, rendered off the main thread
 */
public class VerticalPDFView extends RecyclerView {
    /**
     * Also used as the name of the render thread.
     */
    private static final String TAG = "VerticalPDFView";
    private final PdfiumCore pdfiumCore;
    private final LinearLayoutManager layoutManager;
    /**
     * Rendered bitmaps keyed by adapter position, touched only on the main thread; a missing entry
     * makes onBindViewHolder start a render.
     */
    private final SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    /**
     * Carries finished renders back to the main thread, where pageBitmaps and the adapter are
     * updated.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in load and stopped in recycle; every page render runs one after another on this
     * thread.
     */
    private HandlerThread renderThread;
    private Handler renderHandler;
    private Configurator configurator;
    private DecodingAsyncTask decodingTask;
    private AbsPdfFile pdfFile;
    /**
     * -1 means no page has been reported yet, so the first page shown, even page 0, fires the page
     * callbacks; recycle resets it.
     */
    private int currentPage = -1;

    public VerticalPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pdfiumCore = new PdfiumCore(context);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is laid out,
                // which the check below filters out.
                int page = layoutManager.findFirstVisibleItemPosition();
                if (page >= 0) {
                    onPageShown(page);
                }
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The link hit test runs first, and the configurator's tap callback is asked only
                // when no link was hit, because || short-circuits.
                return handleTapAt(e) || (configurator != null && configurator.getCallbacks().notifyTap(e));
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                // Every touch is fed to the detector, and returning false leaves scrolling and
                // child handling to the RecyclerView.
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    public void load(Configurator configurator) {
        // Runs first so that a second load disposes the previous document, bitmaps and render
        // thread before new ones are created.
        recycle();
        this.configurator = configurator;
        renderThread = new HandlerThread(TAG);
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        decodingTask = new DecodingAsyncTask(configurator.getDocumentSource(), configurator.getFileName(), new PDFDecodeListener() {
            @Override
            public void onDecodeComplete(PdfDocument document) {
                pdfFile = new AbsPdfFile(pdfiumCore, document, null) {
                };
                // The adapter is set only once pdfFile exists, since getItemCount and
                // onBindViewHolder both read it.
                setAdapter(new PageAdapter());
                if (VerticalPDFView.this.configurator.getScrollHandle() != null) {
                    VerticalPDFView.this.configurator.getScrollHandle().setPdfFile(pdfFile);
                }
                VerticalPDFView.this.configurator.getCallbacks().notifyLoadComplete(pdfFile);
                // jumpTo ignores a default page outside 0 to pageCount-1, leaving the list at its
                // top.
                jumpTo(VerticalPDFView.this.configurator.getDefaultPage());
            }

            @Override
            public void onDecodeError(Throwable t) {
                Log.e(TAG, "load pdf failed", t);
                // A failed decode is reported as a page error on page 0.
                VerticalPDFView.this.configurator.getCallbacks().notifyPageError(0, t);
            }
        }, pdfiumCore);
        decodingTask.execute();
    }

    public AbsPdfFile getPdfFile() {
        return pdfFile;
    }

    public int getPageCount() {
        return pdfFile == null ? 0 : pdfFile.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (pdfFile == null || page < 0 || page >= pdfFile.getPageCount()) {
            return;
        }
        // An offset of 0 puts the top of the page at the top of the view.
        layoutManager.scrollToPositionWithOffset(page, 0);
        // Reports the page at once instead of waiting for the scroll listener.
        onPageShown(page);
    }

    private void onPageShown(int page) {
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        configurator.getCallbacks().notifyPageChanged(page, pdfFile.getPageCount());
        configurator.getCallbacks().notifyPageScrolled(page);
        if (configurator.getScrollHandle() != null) {
            configurator.getScrollHandle().setPage(page);
        }
    }

    /** Hands a tap on a link of the page under it to the link handler */
    private boolean handleTapAt(MotionEvent e) {
        View child = findChildViewUnder(e.getX(), e.getY());
        if (pdfFile == null || child == null) {
            return false;
        }
        int page = getChildAdapterPosition(child);
        Size size = pdfFile.getOriginalPageSize(page);
        // Converts the tap to page units by scaling its offset in the child. For example, a child
        // 1080 px wide showing a 612-unit-wide page turns a tap at 540 px into x = 306.
        float x = (e.getX() - child.getLeft()) * size.getWidth() / child.getWidth();
        // The y axis is flipped because PDF page space grows upward from the bottom. With a page
        // 792 units high, a tap at the child's top edge gives 792 and a tap at its bottom gives 0,
        // which is why link bounds are tested as top >= y >= bottom.
        float y = size.getHeight() - (e.getY() - child.getTop()) * size.getHeight() / child.getHeight();
        for (PdfDocument.Link link : pdfFile.getPageLinks(page)) {
            RectF bounds = link.getBounds();
            // The first link containing the point wins, and the tap is consumed.
            if (x >= bounds.left && x <= bounds.right && y <= bounds.top && y >= bounds.bottom) {
                configurator.getLinkHandler().onLinkTap(new LinkTapEvent(link));
                return true;
            }
        }
        return false;
    }

    private void renderPage(final int page, final int width, final int height) {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                // The size is the bound item's size, so the bitmap matches the ImageView pixel for
                // pixel. RGB_565 uses 2 bytes per pixel, so 1080x1397 takes about 3 MB.
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                try {
                    // The page is opened before it is rendered into the bitmap.
                    pdfFile.openPage(page);
                    pdfFile.renderFullPageBitmap(bitmap, page, false);
                } catch (PageRenderingException | RuntimeException e) {
                    configurator.getCallbacks().notifyPageError(page, e);
                    // Nothing is cached on failure, so a later bind of this position tries again.
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If recycle ran while the render was in flight, the late bitmap is freed
                        // instead of cached.
                        if (pdfFile == null) {
                            bitmap.recycle();
                            return;
                        }
                        pageBitmaps.put(page, bitmap);
                        // The rebind now finds the bitmap in pageBitmaps, so it does not start
                        // another render.
                        getAdapter().notifyItemChanged(page);
                        configurator.getCallbacks().notifyPageRendered(page);
                    }
                });
            }
        });
    }

    public void recycle() {
        if (decodingTask != null) {
            // Cancels the decode so that its completion cannot install a document after this
            // teardown.
            decodingTask.cancel(true);
            decodingTask = null;
        }
        if (renderThread != null) {
            // quit drops render messages that have not started, and join waits for a running one,
            // so no render touches the document while it is disposed below.
            renderThread.quit();
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
        for (int i = 0; i < pageBitmaps.size(); i++) {
            pageBitmaps.valueAt(i).recycle();
        }
        pageBitmaps.clear();
        // The adapter is detached before dispose so that no bind reads the disposed file.
        setAdapter(null);
        if (pdfFile != null) {
            pdfFile.dispose();
            pdfFile = null;
        }
        currentPage = -1;
    }

    private class PageAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Stretches the bitmap to the layout size; the two sizes normally already match.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return new ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            Size size = pdfFile.getOriginalPageSize(position);
            // Falls back to the screen width before the view has been measured.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // Keeps the page aspect with integer division. For example, a width of 1080 and a
            // 612x792 page give 1080*792/612 = 1397. The Math.max calls keep both the divisor and
            // the result at least 1.
            int height = Math.max(1, width * size.getHeight() / Math.max(1, size.getWidth()));
            MarginLayoutParams params = new MarginLayoutParams(width, height);
            // Spacing appears as a gap under each page.
            params.bottomMargin = configurator.getSpacing();
            imageView.setLayoutParams(params);
            Bitmap bitmap = pageBitmaps.get(position);
            // Setting null clears the image a reused holder showed for another page.
            imageView.setImageBitmap(bitmap);
            if (bitmap == null) {
                renderPage(position, width, height);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            ((ImageView) holder.itemView).setImageBitmap(null);
            // Drops the cached bitmap when its view leaves the screen, so a page scrolled back
            // into view is rendered again.
            pageBitmaps.remove(holder.getLayoutPosition());
        }

        @Override
        public int getItemCount() {
            return pdfFile == null ? 0 : pdfFile.getPageCount();
        }
    }
}
