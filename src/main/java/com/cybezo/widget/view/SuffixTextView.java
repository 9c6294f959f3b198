/*
 * Shows a string followed by suffix strings, shortening the main string so that it and the
 * suffixes fit the content width. Callers store the text and suffixes through setTextWithSuffixes,
 * setSuffixes or setTextNoSuffix. Each onLayout records the width inside the padding and calls
 * updateText. updateText also runs after each setter but does nothing until a positive width has
 * been recorded. The cutting of the text and the final display are handed to Utils.ellipsizeText
 * and Utils.setSuffixText.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cybezo.widget.Utils;

import java.util.ArrayList;

public class SuffixTextView extends AppCompatTextView {
	private String text;
	private String ellipsis;
	private int availableWidth;

	private ArrayList<Suffix> suffixes;

	public SuffixTextView(Context context) {
		super(context);
	}

	public SuffixTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuffixTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Shortens the text so that it and all suffixes fit into the available width.
	private void updateText() {
		// availableWidth stays 0 until the first layout, so text set before then is applied only
		// from onLayout.
		if (availableWidth <= 0) {
			return;
		}
		if (getPaint() == null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			setText("");
			return;
		}
		// The width left for the main text is availableWidth minus the measured width of all
		// suffix texts joined: 200 available and suffixes measuring 60 leave 140. A null ellipsis
		// becomes "...".
		if (suffixes != null && suffixes.size() > 0) {
			int[] suffixWidht = new int[suffixes.size()];
			String[] suffixText = new String[suffixes.size()];
			String substr = "";
			for(int i=0;i<suffixes.size();i++){
				suffixWidht[i] = suffixes.get(i).width;
				suffixText[i] = suffixes.get(i).text;
				substr += suffixes.get(i).text;
			}
			TextPaint paint = getPaint();
			float width = availableWidth - paint.measureText(substr);
			String showText = Utils.ellipsizeText(text, width, paint, ellipsis==null?"...":ellipsis);
			Utils.setSuffixText(SuffixTextView.this, suffixText, showText + substr, suffixWidht);
		} else {
			setText(text);
		}
	}

	public void setTextWithSuffixes(String text, String ellipsis, Suffix... suffixes) {
		this.text = text;
		setSuffixes(ellipsis, suffixes);
	}

	public void setSuffixes(String ellipsis, Suffix... suffixes) {
		this.ellipsis = ellipsis;
		this.suffixes = new ArrayList<>();
		for (Suffix suffix : suffixes){
			if (suffix != null){
				this.suffixes.add(suffix);
			}
		}
		updateText();
	}



	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int containSpace = right - left - getPaddingLeft() - getPaddingRight();
		availableWidth = containSpace;
		updateText();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Passes an empty ellipsis and no suffixes, so updateText takes the plain setText branch.
	 */
	public void setTextNoSuffix(String text) {
		setTextWithSuffixes(text, "");
	}

	public static class Suffix {
		/**
		 * This width is passed unchanged, with the suffix text, to Utils.setSuffixText; the space
		 * reserved for suffixes comes from measuring the text, not from this value.
		 */
		public int width;
		public String text;

		public Suffix(String text, int width) {
			this.width = width;
			this.text = text;
		}
	}
}
