/*
 * Keeps one optional listener of each kind for the PDF view and forwards events to whichever are
 * set. Every notify method does nothing when its listener is null, and notifyPageError and
 * notifyTap also report whether a listener took the event. The draw, post-draw, error and link
 * listeners are only stored and handed out through getters, so their callers must check for null
 * themselves.
 */
package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

import com.cybezo.decoder.pdf.source.AbsPdfFile;

/**
 * 接口回调的封装管理
 */
public class Callbacks {

	private OnLoadCompleteListener loadCompleteListener;

	private OnDrawListener drawListener;

	private OnErrorListener errorListener;

	private OnPageErrorListener pageErrorListener;

	private OnRenderListener renderListener;

	private OnPageChangeListener pageChangeListener;

	private OnPageScrollListener pageScrollListener;

	private OnTapListener tapListener;

	/**
	 * Kept separate from drawListener although it has the same type; it is set through
	 * setPostDrawListener.
	 */
	private OnDrawListener postDrawListener;

	private OnHandlerLinkListener linkListener;

	public OnErrorListener getErrorListener() {
		return errorListener;
	}

	public void notifyPageRendered(int pageIndex) {
		if (renderListener != null) {
			renderListener.onPageRendered(pageIndex);
		}
	}

	public void notifyPageChanged(int page, int pageCount) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(page, pageCount);
		}
	}

	public void setDrawListener(OnDrawListener draw) {
		this.drawListener = draw;
	}

	public void setErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setLinkListener(OnHandlerLinkListener linkHandler) {
		this.linkListener = linkHandler;
	}

	public void setLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
		this.loadCompleteListener = loadCompleteListener;
	}

	public void setPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setPageErrorListener(OnPageErrorListener pageErrorListener) {
		this.pageErrorListener = pageErrorListener;
	}

	public void setPageScrollListener(OnPageScrollListener pageScrollListener) {
		this.pageScrollListener = pageScrollListener;
	}

	public void setRenderListener(OnRenderListener renderListener) {
		this.renderListener = renderListener;
	}

	public void setTapListener(OnTapListener tapListener) {
		this.tapListener = tapListener;
	}

	public void notifyLoadComplete(AbsPdfFile pdfFile) {
		if (loadCompleteListener != null) {
			// Passes on only the page count, read from the file at call time.
			loadCompleteListener.loadComplete(pdfFile.getPageCount());
		}
	}

	/**
	 * Returns false when no listener is set, which lets the caller tell whether the error was
	 * reported.
	 */
	public boolean notifyPageError(int page, Throwable t) {
		if (pageErrorListener != null) {
			pageErrorListener.onPageError(page, t);
			return true;
		}
		return false;
	}

	/**
	 * Returns the listener's own answer, or false when there is no listener, so an unset listener
	 * never claims the tap.
	 */
	public boolean notifyTap(MotionEvent e) {
		if (tapListener != null)
			return tapListener.onTap(e);
		return false;
	}

	public OnDrawListener getDrawListener() {
		return drawListener;
	}

	public void notifyPageScrolled(int page) {
		if (pageScrollListener != null) {
			pageScrollListener.onPageScrolled(page);
		}
	}

	public void setPostDrawListener(OnDrawListener pageDrawListener) {
		this.postDrawListener = pageDrawListener;
	}

	public OnDrawListener getPostDrawListener() {
		return postDrawListener;
	}

	public OnHandlerLinkListener getLinkListener() {
		return linkListener;
	}
}
