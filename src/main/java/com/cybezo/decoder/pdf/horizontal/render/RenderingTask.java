/*
 * Holds the parameters of one render job for RenderingHandler: pixel size, page index, region,
 * flags and rotation. The factories build two kinds of job. A tile covers a fraction of the page
 * at a size the caller gives, with rotation 0. A whole page is sized from the file's fitted page
 * size.
 */
package com.cybezo.decoder.pdf.horizontal.render;

import android.graphics.RectF;

import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;

class RenderingTask {

	float width, height;

	/**
	 * 区域坐标值: left, top, right, bottom 100%百分比(只是比例值，不是像素点)
	 */
	RectF bounds = new RectF(0, 0, 1, 1);

	int pageIndex;

	boolean partial;// 是否只渲染bounds指定的局部区域

	boolean annotate;

	int rotation;// 渲染角度

	boolean argb;

	/**
	 * This constructor leaves bounds at the full page, 0 to 1 on both axes.
	 */
	RenderingTask(float width,
				  float height,
				  int page,
				  boolean partial,
				  int rotation,
				  boolean argb,
				  boolean annotate) {
		this.pageIndex = page;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.argb = argb;
		this.annotate = annotate;
		this.partial = partial;
	}

	/**
	 * 用于局部放大渲染
	 */
	RenderingTask(float width,
				  float height,
				  RectF bounds,// 区域(比例值)
				  int page,
				  boolean partial,

				  int rotation,
				  boolean argb,
				  boolean annotate) {
		this.pageIndex = page;

		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.argb = argb;
		this.annotate = annotate;

		this.partial = partial;
		this.bounds = bounds;
	}

	static RenderingTask createTileTask(int pageIndex,
										int width,
										int height,
										RectF bounds,
										boolean argb,
										boolean annotate) {
		return new RenderingTask(width, height,
				bounds,
				pageIndex,
				true,
				0,

				argb, annotate);
	}

	static RenderingTask createPageTask(HorizontalPDFFile pdfFile,
										int page,
										int rotation,
										boolean argb,
										boolean annotate) {
		// Calls getScaledPageSize once per dimension. A page that maps below zero gets size 0,
		// which renderPage skips.
		return new RenderingTask(pdfFile.getScaledPageSize(page)
				.getWidth(),
				pdfFile.getScaledPageSize(page)
						.getHeight(),
				page,
				false,
				rotation,

				argb, annotate);
	}
}
