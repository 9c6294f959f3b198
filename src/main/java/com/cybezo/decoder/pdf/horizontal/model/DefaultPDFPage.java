/*
 * A rendered page bitmap and its page index, plus a rotation value that can be changed after
 * construction.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;

public class DefaultPDFPage extends AbsPDFPage {

	/**
	 * 旋转角度
	 */
	private int rotation;

	public DefaultPDFPage(int pageIndex, Bitmap bitmap, int rotation) {
		super(pageIndex, bitmap);
		this.rotation = rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}
}
