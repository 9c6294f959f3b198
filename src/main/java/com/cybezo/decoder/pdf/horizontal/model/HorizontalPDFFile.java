/*
 * Fits each PDF page inside a given view size, keeping the page's aspect ratio, and centres it
 * along the axis that has spare room. The layout is computed in the constructor and again on every
 * setViewSize call. It fills four lists indexed by page position: original sizes, fitted sizes,
 * current offsets, and a snapshot of the offsets as first computed. Callers read sizes and
 * offsets, or replace an offset through setPageOffset, while the initial offsets keep their
 * values. A position that documentPage maps below zero reads as zero size or offset, and
 * setPageOffset ignores it.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.util.ArrayList;
import java.util.List;

/**
 * 对每一页和原PDF所有页的信息进行wrap(缩放，缩放后的偏移量等）
 * 根据PdfView, 计算出原pdf所有页的 缩放 等wrap实体信息
 */
public class HorizontalPDFFile extends AbsPdfFile {
	/**
	 * 根据pdfview的尺寸对所有页进行缩放，保持PDF最初的宽高比不变
	 */
	private List<SizeF> fittedSizes = new ArrayList<>();
	/**
	 * pdf所有页的偏移量（水平放置后的，意味着已经有一些正数/负数的偏移量）
	 */
	private List<SizeF> pageOffsets = new ArrayList<>();
	/**
	 * 计算布局时得到的初始偏移量
	 */
	private List<SizeF> initialOffsets = new ArrayList<>();

	private SizeF viewSize;

	public HorizontalPDFFile(PdfiumCore pdfiumCore, PdfDocument document,
							 int[] pageNums, SizeF viewSize) {
		super(pdfiumCore, document, pageNums);

		this.viewSize = viewSize;
		calculatePageLayout();
	}

	/**
	 * 对PDF文档每一页的缩放、偏移等进行wrap(内部维护的SizeF列表).
	 * 根据PdfView调整宽高比不变，进行计算偏移量，稍微复杂一点
	 * <p>
	 * 在构造时或者视图尺寸改变时调用
	 */
	private void calculatePageLayout() {
		originalSizes.clear();

		fittedSizes.clear();
		pageOffsets.clear();

		initialOffsets.clear();

		for (int i = 0; i < pagesCount; i++) {
			Size originalSize = pdfiumCore.getPageSize(pdfDocument, documentPage(i));// 宽高

			// PdfView与页面的宽、高缩放比
			float widthScale = viewSize.getWidth() / originalSize.getWidth();
			float heightScale = viewSize.getHeight() / originalSize.getHeight();

			// The smaller scale wins, so the page fits both ways. Example: a 1080x1920 view and a
			// 612x792 page give a width scale of 1.76 and a height scale of 2.42. The page becomes
			// 1080x1397.6 and is pushed down by (1920-1397.6)/2 = 261.2.
			if (widthScale < heightScale) {
				fittedSizes.add(i, new SizeF(originalSize.getWidth() * widthScale,
						originalSize.getHeight() * widthScale));

				// 调整为相对 wrapPdfView的偏移量
				float top = (viewSize.getHeight() - fittedSizes.get(i)
						.getHeight()) / 2;
				pageOffsets.add(i, new SizeF(0, top));
			} else {
				fittedSizes.add(i, new SizeF(originalSize.getWidth() * heightScale,
						originalSize.getHeight() * heightScale));

				float left = (viewSize.getWidth() - fittedSizes.get(i)
						.getWidth()) / 2;
				pageOffsets.add(i, new SizeF(left, 0));
			}

			originalSizes.add(originalSize);
		}

		// Copied after the loop, so the initial offsets keep this layout's values even after
		// setPageOffset replaces entries in pageOffsets.
		initialOffsets.addAll(pageOffsets);
	}

	public SizeF getScaledPageSize(int pageIndex) {
		if (documentPage(pageIndex) < 0)
			return new SizeF(0, 0);

		return fittedSizes.get(pageIndex);
	}

	public SizeF getZoomedPageSize(int pageIndex, float zoom) {
		final int position = pageIndex;
		pageIndex = documentPage(pageIndex);
		if (pageIndex < 0)
			return new SizeF(0, 0);

		// Scales the fitted size rather than the original size, so zoom 1 equals
		// getScaledPageSize.
		return new SizeF(fittedSizes.get(position).getWidth() * zoom,
				fittedSizes.get(position).getHeight() * zoom);
	}

	public void setViewSize(final float width, float height) {
		viewSize = new SizeF(width, height);

		calculatePageLayout();
	}

	/**
	 * 更新每一页的偏移量
	 *
	 * @param page 进行了scroll
	 */
	public void setPageOffset(final int page,
							  final float offsetX,
							  final float offsetY) {
		final int docPage = documentPage(page);
		if (docPage < 0)
			return;

		pageOffsets.set(page,
				new SizeF(offsetX, offsetY));
	}

	public SizeF getInitialOffset(final int page) {
		final int docPage = documentPage(page);
		if (docPage < 0)
			return new SizeF(0, 0);

		return new SizeF(initialOffsets.get(page)
				.getWidth(),
				initialOffsets.get(page)
						.getHeight());
	}

	/**
	 * 获取原始页面尺寸
	 */
	@Override
	public Size getOriginalPageSize(final int pageIndex) {
		final int docPage = documentPage(pageIndex);
		if (docPage < 0)
			return new Size(0, 0);

		return originalSizes.get(pageIndex);
	}

	public SizeF getPageOffset(int pageIndex) {
		if (documentPage(pageIndex) < 0)
			return new SizeF(0, 0);
		return pageOffsets.get(pageIndex);
	}
}
