/*
 * Background worker that takes page render tasks from the owning scroll handle's queue and renders
 * a thumbnail only when the shared cache has no usable bitmap for that page, storing it under the
 * cache lock. It then tells the owner so the strip redraws, and stops once the owner is released
 * or no task is returned.
 */
package com.cybezo.decoder.pdf.navigation;

import android.graphics.Bitmap;

import com.cybezo.decoder.pdf.exception.PageRenderingException;

class PdfRenderThread extends Thread {

	final ThumbSeekScrollHandle owner;

	PdfRenderThread(ThumbSeekScrollHandle owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (!owner.released) {
			RenderInfo renderInfo = owner.renderQueue.take();
			if (renderInfo == null) {
				break;
			}
			Bitmap b;
			synchronized (owner.thumbnailCache) {
				b = owner.thumbnailCache.get(renderInfo.pageIndex);
			}
			if (b == null || b.isRecycled()) {// 没有可用的缓存时才渲染
				// A zero or negative width or height leaves the whole run method, so this thread
				// ends instead of skipping the task; queueRender starts a new thread later.
				if (renderInfo.bounds.width() <= 0) return;
				if (renderInfo.bounds.height() <= 0) return;
				b = Bitmap.createBitmap(
						renderInfo.bounds.width(),
						renderInfo.bounds.height(),
						Bitmap.Config.RGB_565);
				try {
					owner.pdfFile.openPage(renderInfo.pageIndex);
					owner.pdfFile.renderFullPageBitmap(b, renderInfo.pageIndex, false);

					synchronized (owner.thumbnailCache) {
						owner.thumbnailCache.put(renderInfo.pageIndex, b);
					}
				} catch (PageRenderingException e) {
					e.printStackTrace();
				}
			}
			// Reading the cache again means a failed render passes on the earlier entry, which may
			// be null or recycled, not the blank new bitmap.
			synchronized (owner.thumbnailCache) {
				b = owner.thumbnailCache.get(renderInfo.pageIndex);
			}
			owner.onThumbRendered(b,
					renderInfo.bounds,
					renderInfo.pageIndex,
					renderInfo.width,
					renderInfo.height);
		}
	}
}
