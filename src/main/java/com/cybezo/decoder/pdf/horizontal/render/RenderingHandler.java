/*
 * Renders whole pages and page tiles on the looper it is given, one message per task, and hands
 * each result to a BitmapRenderListener. Whole-page messages use the negated page number as their
 * code, so cancelRendering can drop them; tiles all share code 1. delivering starts false, so
 * results reach the listener only after resume and before pause; otherwise each bitmap is
 * recycled. A PageRenderingException goes to onRenderError.
 */
package com.cybezo.decoder.pdf.horizontal.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;
import com.shockwave.pdfium.util.SizeF;

@SuppressWarnings("WeakerAccess")
public class RenderingHandler extends Handler {
	private static final String TAG = RenderingHandler.class.getName();

	private HorizontalPDFFile pdfFile;

	/**
	 * 是否继续发消息 resume pause
	 */
	private boolean delivering = false;

	private BitmapRenderListener renderListener;

	public RenderingHandler(Looper looper, HorizontalPDFFile pdfFile, BitmapRenderListener listener) {
		super(looper);
		this.pdfFile = pdfFile;
		this.renderListener = listener;
	}

	private AbsPDFPage renderPage(RenderingTask task) throws
			PageRenderingException {
		pdfFile.openPage(task.pageIndex);// 让PdfDocument打开当前page

		int w = Math.round(task.width);
		int h = Math.round(task.height);
		// 创建Bitmap对象  如果异常则返回
		Bitmap render;
		// No bitmap is made when the rounded size is zero or the file marks the page as failed.
		// handleMessage then delivers nothing.
		if (w == 0 || h == 0//
				|| pdfFile.pageHasError(task.pageIndex)) {
			return null;
		}

		// The full page is drawn at w by h but shifted by the bounds' top-left corner, so the
		// wanted region lands at the bitmap origin. Example: w=1000, h=2000 and bounds (0.5, 0.5,
		// 1, 1) give a 500x1000 bitmap and a target rect of (-500, -1000, 500, 1000).
		RectF bound = task.bounds;
		try {
			// bound 为相对页面宽高的比例区域
			float left = w * bound.left;
			float top = h * bound.top;
			float right = w * bound.right;
			float bottom = h * bound.bottom;
			// The bitmap covers only the bounds fraction of the page. createBitmap rejects a zero
			// or negative size with IllegalArgumentException, which ends here as null.
			render = Bitmap.createBitmap((int) (right - left),
					(int) (bottom - top),
					task.argb ?//
							Bitmap.Config.ARGB_8888 :// 32位
							Bitmap.Config.RGB_565);// 16位
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Cannot create bitmap", e);
			return null;
		}

		// 将页面中bound对应的区域渲染到Bitmap
		pdfFile.renderPageBitmap(render,
				task.pageIndex,
				new Rect(//
						(int) (-w * bound.left), (int) (-h * bound.top),
						(int) (w - w * bound.left), (int) (h - h * bound.top)),
				task.annotate);

		if (task.partial) {
			SizeF viewSize = new SizeF(w, h);// 页面渲染的宽高
			return new PartialPDFPage(task.pageIndex,
					render,
					task.bounds,
					viewSize);
		} else {
			return new DefaultPDFPage(task.pageIndex,
					render,
					task.rotation);
		}
	}

	public void pause() {
		delivering = false;
	}

	/**
	 * Only whole-page messages use the negated page number, so pending tiles of that page stay
	 * queued.
	 */
	public void cancelRendering(final int page) {
		//针对具体的页 清理渲染任务, 避免冗余的渲染任务去执行
		removeMessages(// 页面渲染消息的what为页码的相反数
				0 - page);
	}

	/**
	 * 对大图进行裁切后压缩，参考{@link RenderingHandler#renderPage(RenderingTask)}
	 */
	public void postTileRender(int pageIndex,
							   int width,
							   int height,
							   RectF bounds,
							   boolean argb,
							   boolean annotate) {
		sendMessage(obtainMessage(1,
				RenderingTask.createTileTask(pageIndex, width, height, bounds, argb, annotate)));
	}

	/**
	 * 渲染某一页，使用的是 {@link RenderingHandler#renderPage(RenderingTask)}
	 */
	@SuppressWarnings("WeakerAccess")
	public void postPageRender(int page,
							   int rotation,
							   boolean argb,
							   boolean annotate) {
		sendMessage(//
				obtainMessage(//
						0 - page,
						RenderingTask.createPageTask(pdfFile, page, rotation, argb, annotate)));
	}

	public void resume() {
		delivering = true;
	}

	@Override
	public void handleMessage(Message message) {
		RenderingTask task = (RenderingTask) message.obj;
		if (task == null) {
			return;
		}

		try {
			AbsPDFPage pdfPage = renderPage(task);
			if (pdfPage != null) {
				if (delivering) {// 继续发消息，往pdfView发
					renderListener.onBitmapRendered(pdfPage);
				} else {// 已暂停，回收Bitmap
					pdfPage.getBitmap().recycle();
				}
			}
		} catch (PageRenderingException pageRenderingException) {
			renderListener.onRenderError(task.pageIndex, pageRenderingException);
		}
	}

}
