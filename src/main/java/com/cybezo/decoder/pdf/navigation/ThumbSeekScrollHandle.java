/*
 * Horizontal strip view that draws page thumbnails of the PDF given to setPdfFile, with an
 * enlarged indicator over the current page, and turns touches into page choices for the listener.
 * recalculateLayout sizes each thumbnail to a fixed height and picks which pages fit the width.
 * onDraw draws cached bitmaps and queues missing ones for PdfRenderThread, which fills
 * thumbnailCache and triggers a redraw through onThumbRendered. Both classes lock on
 * thumbnailCache whenever they touch it, and release sets the flag that ends the thread loop.
 */
package com.cybezo.decoder.pdf.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.utils.UIHelper;
import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbSeekScrollHandle extends View implements ScrollHandle {

	/**
	 * Strip height in pixels, 28dp; every thumbnail is drawn at this height.
	 */
	private final int thumbHeight;

	/**
	 * Gap in pixels, 4dp, added on each side of every thumbnail.
	 */
	private final int thumbMargin;

	/**
	 * 存储清晰的Bitmap对象
	 */
	SparseArray<Bitmap> thumbnailCache;

	private Paint paint;

	private OnScrollListener scrollListener;

	AbsPdfFile pdfFile;

	private int pageCount;

	private int currentPage;

	private ArrayList<Integer> thumbPageIndices;

	private List<Size> pageThumbSizes;

	/**
	 * Lower bound for thumbnail width, taken from the most frequent page aspect ratio.
	 */
	private int commonThumbWidth;

	/**
	 * Strip width saved at the end of recalculateLayout; onTouchEvent maps touches against it.
	 */
	private int totalDrawWidth = 0;

	/**
	 * Pending thumbnail jobs keyed by page index.
	 */
	RenderingTaskQueue<RenderInfo> renderQueue;

	/**
	 * Set by release; PdfRenderThread checks it before taking each task.
	 */
	boolean released;

	private PdfRenderThread renderThread;

	public ThumbSeekScrollHandle(@NonNull Context context) {
		this(context, null);
	}

	public ThumbSeekScrollHandle(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		thumbnailCache = new SparseArray<>();
		renderQueue = new RenderingTaskQueue<>(5, 0);
		released = false;
		currentPage = 0;
		setClickable(true);
		thumbPageIndices = new ArrayList<>();
		pageThumbSizes = new ArrayList<>();
		renderThread = new PdfRenderThread(this);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		setBackgroundColor(context.getResources().getColor(R.color.decoder_preview_bottom_bg));
		thumbHeight = UIHelper.dipToPx(context, 28);
		thumbMargin = UIHelper.dipToPx(context, 4);
	}

	/**
	 * Width scales the fixed height by the page's aspect ratio in integer arithmetic, never below
	 * commonThumbWidth; e.g. height 56 and a 600x800 page give 56*600/800 = 42, raised to
	 * commonThumbWidth if that is larger.
	 */
	private Size computeThumbSize(Size pageSize) {
		float thumbWidth = Math.max(thumbHeight * pageSize.getWidth() / pageSize.getHeight(), commonThumbWidth);
		return new Size((int) thumbWidth, thumbHeight);
	}

	/**
	 * A page already waiting is not queued twice, and the thread is restarted if it has ended, for
	 * example after a task with a bad size.
	 */
	private void queueRender(int pageIndex, int w, int h) {
		if (renderQueue.containsPage(pageIndex)) {
			return;
		}
		RenderInfo renderInfo = new RenderInfo(this, pageIndex, w, h);
		renderQueue.offer(renderInfo, pageIndex);
		if (renderThread == null || !renderThread.isAlive()) {
			renderThread = new PdfRenderThread(this);
			renderThread.start();
		}
	}

	private boolean hasPdfFile() {
		return pdfFile != null;
	}

	/**
	 * Half the spare width inside the padding, so the strip is centred.
	 */
	private int getLeftMargin() {
		return (getMeasuredWidth() - getPaddingLeft() - getDrawWidth() - getPaddingRight()) / 2;
	}

	private void recalculateLayout() {
		if (!hasPdfFile()) {
			return;
		}
		computeCommonWidth();
		pageThumbSizes.clear();
		for (int i = 0; i < pdfFile.getPageCount(); i++) {
			Size thumbSize = computeThumbSize(pdfFile.getOriginalPageSize(i));
			pageThumbSizes.add(thumbSize);
		}
		if (pageCount > 0) {
			thumbPageIndices.clear();

			//比较总长宽，决定如何选缩略图
			float totalWidth = 0;
			for (Size size : pageThumbSizes) {
				totalWidth += size.getWidth();
			}

			// If all thumbnails plus their margins fit the usable width, every page is shown.
			if (thumbMargin * 2 * pageCount + totalWidth < getViewWidth()) {
				for (int i = 0; i < pageCount; i++) {
					// 全部显示
					thumbPageIndices.add(i);
				}
			} else {
				// 按比例抽取部分页显示，直到总宽度不超过可用宽度
				float avgWidth = totalWidth / pageCount;
				// Starts from how many average thumbnails fit; each pass drops one, spreads picks
				// evenly from page 0 and adds the last page, until the strip fits or one page
				// remains. E.g. 100 pages 40 wide, margin 4, width 1000: 1000/48≈20.8, first pass
				// 19.8 gives 20 picks plus page 99, 21*48 = 1008, too wide; the next pass gives 20
				// entries, 960.
				float xPageSize = getViewWidth() / (avgWidth + thumbMargin * 2);
				do {
					thumbPageIndices.clear();
					xPageSize--;
					float step = (pageCount - 1f) / xPageSize;
					float current = 0;
					for (int i = 0; i < xPageSize; i++) {
						int index = Math.round(current);
						if (index < pageCount)
							thumbPageIndices.add(index);
						current += step;
					}
					thumbPageIndices.add(pageCount - 1);
				} while (getDrawWidth() > getViewWidth() && thumbPageIndices.size() > 1);
			}
			totalDrawWidth = getDrawWidth();
		}
	}

	private int getDrawWidth() {
		float width = 0;
		for (Integer it : thumbPageIndices) {
			width += pageThumbSizes.get(it).getWidth() + thumbMargin * 2;
		}

		return (int) width;
	}

	private int getViewWidth() {
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// Capping the width also caps how many thumbnails the layout picks.
		if (width > 1080) width = 1080;

		return width;
	}

	/**
	 * 找出出现次数最多的宽高比，据此计算缩略图宽度的下限
	 */
	private void computeCommonWidth() {
		// Expects at least one page, as index 0 is read below. Ratios are exact float keys, so
		// pages that differ only by rounding are counted apart; a ratio must strictly beat the
		// current best count, so the first page's ratio keeps ties.
		float[] contestRatio = new float[pdfFile.getPageCount()];
		for (int i = 0; i < contestRatio.length; i++) {
			Size size = pdfFile.getOriginalPageSize(i);
			contestRatio[i] = (float) size.getWidth() / size.getHeight();
		}
		// 统计每种宽高比出现的次数
		Map<Float, Integer> contestMap = new HashMap<>();
		for (float i : contestRatio) {
			if (contestMap.containsKey(i)) {
				int num = contestMap.get(i);
				contestMap.put(i, num + 1);
			} else {
				contestMap.put(i, 1);
			}
		}
		float maxCommonRatio = contestRatio[0];
		for (float it : contestMap.keySet()) {
			if (contestMap.get(it) > contestMap.get(maxCommonRatio)) {
				maxCommonRatio = it;
			}
		}
		commonThumbWidth = (int) (thumbHeight * maxCommonRatio);
	}

	/**
	 * The thread does not stop at once; it sees the flag only when it next checks its loop
	 * condition.
	 */
	public void release() {
		released = true;// 释放
		synchronized (thumbnailCache) {
			thumbnailCache.clear();
		}
	}

	@Override
	public void setPage(int pageNumber) {
		if (currentPage != pageNumber) {
			currentPage = pageNumber;
			invalidate();
		}
	}

	/**
	 * Runs on the render thread; post moves the redraw to the UI thread, where onDraw picks the
	 * new bitmap from the cache.
	 */
	void onThumbRendered(Bitmap bmp, Rect viewRect, int pageIndex, int width, int height) {
		// 缩略图渲染完成后重绘
		post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	protected void drawIndicator(Canvas canvas, int page) {
		int indicatorHeight = (int) (thumbHeight * 1.25);
		final int top = (getMeasuredHeight() - indicatorHeight) / 2;
		int center;
		// With every page shown, the position sums widths and margins of the pages before it;
		// otherwise pages map evenly over the strip so the first and last reach its ends, e.g.
		// width 800, 200 pages, page 50 gives 800*50/200 = 200.
		if (thumbPageIndices.size() == pageCount) { // 全部页都显示
			center = getLeftMargin() + thumbMargin;
			for (int i = 0; i < thumbPageIndices.size(); i++) {
				if (thumbPageIndices.get(i) < page) {
					// 缩略图的定位，此处是逐个相加，包含两侧的margin
					center += pageThumbSizes.get(thumbPageIndices.get(i)).getWidth() + thumbMargin * 2;
				} else {
					break;
				}
			}
		} else {
			// 当page数量过大，为了使得滚动条达到两头，修改了 page和pageThumbIndices的位置关系
			center = getLeftMargin() + getDrawWidth() * page / pageCount;
		}

		// 绘制指示器
		Rect src = pdfFile.getScaledPageBounds(page, thumbHeight);
		int width = (int) (src.width() * 1.25);
		int height = (int) (src.height() * 1.25);
		// 使得指示器居中显示在缩略图
		int left = center - (width - pageThumbSizes.get(page).getWidth()) / 2;
		if (left < 0) {
			left = 0;
		} else if (left + width > getLeftMargin() + getDrawWidth()) {
			left = getLeftMargin() + getDrawWidth() - width;
		}
		Bitmap b;
		synchronized (thumbnailCache) {
			b = thumbnailCache.get(page);
		}
		Rect newRect = new Rect(left, top, left + width, top + height);
		if (b != null && !b.isRecycled()) {
			canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), newRect, paint);
		} else {
			queueRender(page, pageThumbSizes.get(page).getWidth(), pageThumbSizes.get(page).getHeight());
			canvas.drawRect(newRect, paint);
		}
	}

	public void setPdfFile(AbsPdfFile pdfFile) {
		this.pdfFile = pdfFile;
		pageCount = pdfFile.getPageCount();
		recalculateLayout();
		if (!renderThread.isAlive()) {
			renderThread = new PdfRenderThread(this);
			renderThread.start();
		}
		invalidate();
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasPdfFile()) {
			return;
		}

		// Current is the left edge of each thumbnail slot, starting one margin into the centred
		// strip.
		int current = getLeftMargin() + thumbMargin;

		final int top = (getMeasuredHeight() - thumbHeight) / 2;

		for (int i = 0; i < thumbPageIndices.size(); i++) {
			int page = thumbPageIndices.get(i);
			if (i > 0) {
				current += thumbMargin * 2 + pageThumbSizes.get(page - 1).getWidth();
			}
			Bitmap b;
			synchronized (thumbnailCache) {
				b = thumbnailCache.get(page);
			}
			Rect newRect;
			// A thumbnail at the common width may be wider than the page itself, so the page's
			// scaled bounds are centred inside that slot.
			if (pageThumbSizes.get(page).getWidth() == commonThumbWidth) {
				Rect src = pdfFile.getScaledPageBounds(page, thumbHeight);
				// 在通用宽度内按页面实际宽度水平居中
				newRect = new Rect((commonThumbWidth - src.width()) / 2 + current,
						top,
						(commonThumbWidth - src.width()) / 2 + current + src.width(),
						thumbHeight + top);
			} else {
				newRect = new Rect(current, top, pageThumbSizes.get(page).getWidth() + current, thumbHeight + top);
			}

			if (b != null && !b.isRecycled()) { // 将缓存的Bitmap铺满上面算出的区域
				canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), newRect, paint);
			} else {
				// Until the thread fills the cache, a white box is drawn and a render queued;
				// onThumbRendered later redraws.
				queueRender(page, pageThumbSizes.get(page).getWidth(), pageThumbSizes.get(page).getHeight());
				canvas.drawRect(newRect, paint);
			}
		}

		// Drawn last so the indicator covers the thumbnails.
		drawIndicator(canvas, currentPage);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		// The page selection depends on measured width, so it is redone on every resize.
		recalculateLayout();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasPdfFile()) {
			return super.onTouchEvent(event);
		}

		int fromX = (getMeasuredWidth() - totalDrawWidth) / 2;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Touches outside the strip are consumed without changing the page.
				if (event.getX() < fromX) {
					return true;//标记为事件已被处理，后面的改变进度功能stop
				}
				if (event.getX() > fromX + totalDrawWidth) {
					return true;
				}
				// Maps x over all pages, not only the shown thumbnails; e.g. strip 800 wide, 200
				// pages, touch 300 px in gives 300/800*200 = 75. The very right end gives
				// pageCount, so it is clamped to the last page.
				currentPage = (int) ((event.getX() - fromX) / totalDrawWidth * pageCount);
				if (currentPage < 0) {
					currentPage = 0;
				} else if (currentPage >= pageCount) {
					currentPage = pageCount - 1;
				}

				if (scrollListener != null) {
					scrollListener.onScroll(currentPage);
				}

				this.postInvalidate();

				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				return true;
		}

		return super.onTouchEvent(event);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Gets the page chosen by a touch; setPage does not report to it.
	 */
	public interface OnScrollListener {

		/**
		 * 拖动缩略图条选中页面时回调
		 */
		void onScroll(int page);
	}
}
