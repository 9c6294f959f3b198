/*
 * Feeds the pages of a PDF to a ViewPager. load opens the document in the background. On success
 * it builds the page model sized to the pager and starts a dedicated render thread, and only then
 * announces the page count, so any page the pager asks for can be rendered. Each page view either
 * shows a cached bitmap or queues a render. Finished bitmaps arrive on the render thread and are
 * moved to the main thread, where they fill the cache and any live view. release stops decoding
 * and rendering and disposes the document.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.decode.DecodingAsyncTask;
import com.cybezo.decoder.pdf.decode.PDFDecodeListener;
import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;
import com.cybezo.decoder.pdf.horizontal.render.BitmapRenderListener;
import com.cybezo.decoder.pdf.horizontal.render.RenderingHandler;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.SizeF;

/**
 * The pages of a horizontal PDF: opens the document, renders pages on a background thread and caches them
 */
public class PDFAdapter extends PagerAdapter implements BitmapRenderListener {
    private static final String TAG = "PDFAdapter";
    private final Context context;
    private final Configurator configurator;
    private final PDFViewPager viewPager;
    private final PdfiumCore pdfiumCore;
    private final CacheManager cacheManager = new CacheManager();
    /**
     * Live page views by index. An entry exists only between instantiateItem and destroyItem.
     */
    private final SparseArray<SinglePdfView> pageViews = new SparseArray<>();
    /**
     * Render results are posted here because the views and the cache are touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DecodingAsyncTask decodingTask;
    private HandlerThread renderThread;
    private RenderingHandler renderingHandler;
    private HorizontalPDFFile pdfFile;

    public PDFAdapter(Context context, Configurator configurator, PDFViewPager viewPager) {
        this.context = context;
        this.configurator = configurator;
        this.viewPager = viewPager;
        this.pdfiumCore = new PdfiumCore(context);
    }

    public void load() {
        decodingTask = new DecodingAsyncTask(configurator.getDocumentSource(), configurator.getFileName(), new PDFDecodeListener() {
            @Override
            public void onDecodeComplete(PdfDocument document) {
                pdfFile = new HorizontalPDFFile(pdfiumCore, document, null,
                        new SizeF(Math.max(1, viewPager.getWidth()), Math.max(1, viewPager.getHeight())));
                renderThread = new HandlerThread(TAG);
                renderThread.start();
                // The rendering handler exists before notifyDataSetChanged, so instantiateItem
                // never reaches a null handler once the count becomes nonzero.
                renderingHandler = new RenderingHandler(renderThread.getLooper(), pdfFile, PDFAdapter.this);
                renderingHandler.resume();
                notifyDataSetChanged();
                if (configurator.getScrollHandle() != null) {
                    configurator.getScrollHandle().setPdfFile(pdfFile);
                }
                configurator.getCallbacks().notifyLoadComplete(pdfFile);
                viewPager.setCurrentItem(configurator.getDefaultPage(), false);
                // Reports the initial page and the page count to the page-change listener
                // directly.
                onPageSelected(configurator.getDefaultPage());
            }

            @Override
            public void onDecodeError(Throwable t) {
                Log.e(TAG, "load pdf failed", t);
                // A failure to open the document is reported as an error on page 0.
                configurator.getCallbacks().notifyPageError(0, t);
            }
        }, pdfiumCore);
        decodingTask.execute();
    }

    Configurator getConfigurator() {
        return configurator;
    }

    public HorizontalPDFFile getPdfFile() {
        return pdfFile;
    }

    public int getPageCount() {
        // Zero before loading, so the pager shows no pages until the document is open.
        return pdfFile == null ? 0 : pdfFile.getPageCount();
    }

    public void onPageSelected(int position) {
        configurator.getCallbacks().notifyPageChanged(position, getPageCount());
    }

    public void onScrolled(int oldX, int oldY) {
        // The scroll offsets are ignored; only the current page index is reported.
        configurator.getCallbacks().notifyPageScrolled(viewPager.getCurrentItem());
    }

    void renderPartialPage(int page, int width, int height, RectF bounds) {
        renderingHandler.postTileRender(page, width, height, bounds, true, false);
    }

    @Override
    public void onBitmapRendered(final AbsPDFPage page) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SinglePdfView view = pageViews.get(page.getPageIndex());
                // A partial page replaces the single partial page held by the cache. Only full
                // pages count as rendered for the listener.
                if (page instanceof PartialPDFPage) {
                    cacheManager.setPartialPage((PartialPDFPage) page);
                    // The view is null when the page left the pager while it was rendering; the
                    // result is then only cached.
                    if (view != null) {
                        view.setPartialPage((PartialPDFPage) page);
                    }
                } else {
                    cacheManager.cachePage((DefaultPDFPage) page);
                    if (view != null) {
                        view.setPage(page);
                    }
                    configurator.getCallbacks().notifyPageRendered(page.getPageIndex());
                }
            }
        });
    }

    @Override
    public void onRenderError(final int pageIndex, final PageRenderingException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                configurator.getCallbacks().notifyPageError(pageIndex, e);
            }
        });
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SinglePdfView view = new SinglePdfView(context, this, position);
        container.addView(view);
        pageViews.put(position, view);
        DefaultPDFPage cached = cacheManager.getPage(position);
        // A cached bitmap that has been recycled is rendered again instead of reused.
        if (cached != null && !cached.getBitmap().isRecycled()) {
            view.setPage(cached);
        } else {
            renderingHandler.postPageRender(position, 0, true, false);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.remove(position);
        // Pending renders for a page that left the pager are cancelled.
        renderingHandler.cancelRendering(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

    public void release() {
        // Decoding is cancelled, and rendering is paused and quit, before the document is
        // disposed. The cache, including the partial page, is emptied in between.
        if (decodingTask != null) {
            decodingTask.cancel(true);
        }
        if (renderingHandler != null) {
            renderingHandler.pause();
        }
        if (renderThread != null) {
            renderThread.quit();
        }
        cacheManager.clear();
        cacheManager.setPartialPage(null);
        if (pdfFile != null) {
            pdfFile.dispose();
            pdfFile = null;
        }
    }
}
