/*
 * Draws one page of a horizontally paged PDF and keeps its own pan offset and zoom. The page's
 * scaled size, links and rendering come from the shared adapter's file. Touches go through a
 * gesture manager, and flings and animated zooms through an animation manager, both bound to this
 * view. Gestures and animations end by calling one of the finish methods, which asks the adapter
 * for a sharper render of just the visible region when zoomed above 1. The adapter hands the
 * bitmaps back through setPage and setPartialPage, and onDraw lays the partial bitmap over the
 * stretched full page.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;
import com.cybezo.decoder.pdf.link.LinkTapEvent;
import com.cybezo.decoder.pdf.util.AnimationManager;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

/**
 * One page of a horizontal PDF: fitted to the view, zoomed and moved by touch, sharpened when zoomed
 */
public class SinglePdfView extends View {
    private final PDFAdapter adapter;
    private final int pageIndex;
    private final AnimationManager animationManager;
    private AbsPDFPage page;
    private PartialPDFPage partialPage;
    private float zoom = 1f;
    private float currentXOffset;
    private float currentYOffset;

    public SinglePdfView(Context context, PDFAdapter adapter, int pageIndex) {
        super(context);
        this.adapter = adapter;
        this.pageIndex = pageIndex;
        animationManager = new AnimationManager(this);
        HorizontalGestureManager gestureManager = new HorizontalGestureManager(this, animationManager);
        // enableTouch is called only when the configurator's swipe setting is on.
        if (adapter.getConfigurator().isSwipeEnabled()) {
            gestureManager.enableTouch();
        }
    }

    private HorizontalPDFFile pdfFile() {
        return adapter.getPdfFile();
    }

    void setPage(AbsPDFPage page) {
        this.page = page;
        invalidate();
    }

    void setPartialPage(PartialPDFPage partialPage) {
        this.partialPage = partialPage;
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public float getPageWidth() {
        return pdfFile().getScaledPageSize(pageIndex).getWidth() * zoom;
    }

    public float getPageHeight() {
        return pdfFile().getScaledPageSize(pageIndex).getHeight() * zoom;
    }

    public boolean isHorizontallyScrollable() {
        // A page counts as scrollable on an axis only when its zoomed size exceeds the view on
        // that axis; otherwise moveTo centres it.
        return getPageWidth() > getWidth();
    }

    public boolean isVerticallyScrollable() {
        return getPageHeight() > getHeight();
    }

    public void moveRelative(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    /** Puts the page's top left corner at (x, y), keeping the page over the view (centred where it is smaller) */
    public void moveTo(float x, float y) {
        // Example: a view 1000 wide and a page 1500 wide clamp x to [-500, 0], so -700 becomes
        // -500 and 50 becomes 0. A page 800 wide is placed at 100 whatever x is.
        currentXOffset = getPageWidth() <= getWidth() ? (getWidth() - getPageWidth()) / 2
                : Math.min(0, Math.max(getWidth() - getPageWidth(), x));
        currentYOffset = getPageHeight() <= getHeight() ? (getHeight() - getPageHeight()) / 2
                : Math.min(0, Math.max(getHeight() - getPageHeight(), y));
        pdfFile().setPageOffset(pageIndex, currentXOffset, currentYOffset);
        invalidate();
    }

    public void zoomCenteredTo(float zoom, PointF pivot) {
        // Scales the distance from the pivot to the corner by the zoom ratio, so the page point
        // under the pivot stays under it. Example: going from zoom 1 to 2 with pivot x 400 and
        // offset 0 gives 400 - 400*2 = -400, before moveTo clamps it.
        float ratio = zoom / this.zoom;
        this.zoom = zoom;
        moveTo(pivot.x - (pivot.x - currentXOffset) * ratio, pivot.y - (pivot.y - currentYOffset) * ratio);
    }

    public void zoomWithAnimation(float centerX, float centerY, float zoom) {
        animationManager.startZoomAnimation(centerX, centerY, this.zoom, zoom);
    }

    public void resetZoomWithAnimation() {
        zoomWithAnimation(getWidth() / 2f, getHeight() / 2f, 1f);
    }

    public void finishAnimation() {
        loadPartialPage();
    }

    public void finishZoom() {
        loadPartialPage();
    }

    public void finishScroll() {
        loadPartialPage();
    }

    /** Renders the visible part of the zoomed page at the zoomed size */
    private void loadPartialPage() {
        partialPage = null;
        // Clearing partialPage first means that at zoom 1 or below, or before layout has given the
        // view a size, only the full-page bitmap is drawn.
        if (zoom <= 1f || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float pageWidth = getPageWidth();
        float pageHeight = getPageHeight();
        // The visible window, as fractions of the page clipped to [0, 1]. Example: a 2000x3000
        // page at offsets (-500, -1000) in a 1000x1500 view gives (0.25, 0.333, 0.75, 0.833).
        RectF bounds = new RectF(Math.max(0, -currentXOffset / pageWidth), Math.max(0, -currentYOffset / pageHeight),
                Math.min(1, (getWidth() - currentXOffset) / pageWidth), Math.min(1, (getHeight() - currentYOffset) / pageHeight));
        // The whole zoomed page size goes with the fractions, so the part is rendered at the
        // current scale.
        adapter.renderPartialPage(pageIndex, (int) pageWidth, (int) pageHeight, bounds);
    }

    /** Hands a tap on a link of the page to the link handler */
    public boolean handleTapAt(float x, float y) {
        Size size = pdfFile().getOriginalPageSize(pageIndex);
        // Converts the tap from view pixels to page points. y is flipped because link bounds have
        // their origin at the bottom left, which is why top is the larger value in the test below.
        float pageX = (x - currentXOffset) * size.getWidth() / getPageWidth();
        float pageY = size.getHeight() - (y - currentYOffset) * size.getHeight() / getPageHeight();
        for (PdfDocument.Link link : pdfFile().getPageLinks(pageIndex)) {
            RectF bounds = link.getBounds();
            // The first link in the list that contains the point takes the tap.
            if (pageX >= bounds.left && pageX <= bounds.right && pageY <= bounds.top && pageY >= bounds.bottom) {
                adapter.getConfigurator().getLinkHandler().onLinkTap(new LinkTapEvent(link));
                return true;
            }
        }
        return false;
    }

    public boolean callOnTap(MotionEvent e) {
        return adapter.getConfigurator().getCallbacks().notifyTap(e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Each size change reapplies the file's initial offset for this page, and moveTo clamps or
        // centres it for the new size.
        SizeF offset = pdfFile().getInitialOffset(pageIndex);
        moveTo(offset.getWidth(), offset.getHeight());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs on every draw pass, so a running fling moves the page one frame at a time.
        animationManager.computeFling();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full bitmap is stretched over the whole zoomed page rectangle; recycled bitmaps are
        // skipped.
        if (page != null && !page.getBitmap().isRecycled()) {
            canvas.drawBitmap(page.getBitmap(), null,
                    new RectF(currentXOffset, currentYOffset, currentXOffset + getPageWidth(), currentYOffset + getPageHeight()), null);
        }
        // A partial render is drawn only while the whole-page width it was made for still equals
        // the current zoomed width, so a bitmap from an earlier zoom never appears at the wrong
        // scale. It is drawn unscaled at its part's position.
        if (partialPage != null && !partialPage.getBitmap().isRecycled()
                && partialPage.getViewSize().getWidth() == (int) getPageWidth()) {
            RectF part = partialPage.getBounds();
            Bitmap bitmap = partialPage.getBitmap();
            float left = currentXOffset + part.left * getPageWidth();
            float top = currentYOffset + part.top * getPageHeight();
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }
}
