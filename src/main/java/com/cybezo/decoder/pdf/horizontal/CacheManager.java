package com.cybezo.decoder.pdf.horizontal;

import android.support.annotation.MainThread;

import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Manages caching of {@link DefaultPDFPage} instances.
 */

class CacheManager {
    /**
     * Static, so all cache managers share one counter. The increment is not atomic even though the
     * field is volatile, so ticks must come from the main thread.
     */
    private static volatile int accessCounter = 0;
    private PartialPDFPage partialPage = null;
    private final Object partLock = new Object();
    private final Object pageLock = new Object();
    /** Comparator to rank PagePart instances. */
    private final PagePartComparator comparator = new PagePartComparator();
    /** The cache. */
    private final PriorityQueue<DefaultPDFPage> pageQueue =
            new PriorityQueue<>(Constants.Cache.maxSize, comparator);

    public CacheManager() {}

    /*
     * Get next access tick.
     */
    @MainThread
    public static int nextAccessTick() {
        return accessCounter++;
    }

    /**
     * Drops pages beyond maxSize, then evicts the oldest half if the cache is exactly full. With
     * maxSize 10 and 10 pages, the 5 oldest are recycled. Evicted bitmaps are recycled, so callers
     * must not keep using them.
     */
    private void trimCache() {
        synchronized (pageLock) {
            while (pageQueue.size() > Constants.Cache.maxSize && !pageQueue.isEmpty()) {
                pageQueue.poll().getBitmap().recycle();
            }
            if (pageQueue.size() == Constants.Cache.maxSize) {
                for (int index= 0; index < Constants.Cache.maxSize / 2; index++) {
                    pageQueue.poll().getBitmap().recycle();
                }
            }
        }
    }

    /**
     * Get the page part out of the cache.
     * @param pageIndex the index of the page part to find
     * @return the first page part matching the given attributes, or null
     */
    @MainThread
    public DefaultPDFPage getPage(final int pageIndex) {
            // A linear scan; the first page with a matching index wins.
            synchronized (pageLock) {
            DefaultPDFPage cached = null;
            for (DefaultPDFPage part : pageQueue) {
                if (part.getPageIndex() == pageIndex) {
                    cached = part;
                    break;
                }
            }

            if (cached != null) {
                // Changing the cache order in place would not reorder the PriorityQueue, so the
                // page is removed and added again.
                pageQueue.remove(cached);
                // Re-add to give a fresh access tick.
                cached.setCacheOrder(nextAccessTick());
                pageQueue.add(cached);

            }
            return cached;
        }
    }

    /**
     * Add the given page part to the cache, removing old entries if the cache
     * is full.
     * @param part the part to add
     */
    public void cachePage(final DefaultPDFPage part) {
        synchronized (pageLock) {
            // Trimming before the offer keeps the size at or below maxSize: 9 pages grow to 10,
            // and 10 pages shrink to 5 and then grow to 6.
            trimCache();
            // Add page part.
            pageQueue.offer(part);
        }
    }

    /**
     * Only one partial page is kept; the previous bitmap is recycled unless it already has been.
     */
    public void setPartialPage(PartialPDFPage page) {
        synchronized (partLock) {
            if (this.partialPage != null) {
                if (!this.partialPage.getBitmap().isRecycled()) {
                    this.partialPage.getBitmap().recycle();
                }
            }
            this.partialPage = page;
        }


    }

    /**
     * Recycles every cached bitmap before emptying the queue.
     */
    public void clear() {
        synchronized (pageLock) {
            for (DefaultPDFPage part : pageQueue) {
                part.getBitmap().recycle();
            }
            pageQueue.clear();
        }
    }
    /** Comparator implementation. */
    private class PagePartComparator implements Comparator<DefaultPDFPage> {

        /**
         * Compares explicitly rather than by subtraction, giving ascending cache order, so the
         * oldest tick is at the head.
         */
        public int comparePages(final DefaultPDFPage part1, final DefaultPDFPage part2) {
            if (part1.getCacheOrder() == part2.getCacheOrder()) {
                return 0;
            }
            return part1.getCacheOrder() > part2.getCacheOrder() ? 1 : -1;
        }

        @Override
        public int compare(final DefaultPDFPage part1, final DefaultPDFPage part2) {
            return comparePages(part1, part2);
        }
    }
}
