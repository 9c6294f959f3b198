/*
 * One thumbnail request: the page, the thumbnail size, and the page's pixel bounds at that height,
 * computed once when the request is built.
 */
package com.cybezo.decoder.pdf.navigation;

import android.graphics.Rect;

class RenderInfo {

	final ThumbSeekScrollHandle owner;

	public int pageIndex;

	public int width, height;

	public Rect bounds;

	public RenderInfo(ThumbSeekScrollHandle owner, int pageIndex, int w, int h) {
		this.owner = owner;

		this.pageIndex = pageIndex;
		this.width = w;
		this.height = h;
		// 按缩略图高度计算页面区域
		this.bounds = owner.pdfFile.getScaledPageBounds(pageIndex, this.height);
	}
}
