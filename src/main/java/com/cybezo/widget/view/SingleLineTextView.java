/*
 * Works around single-line end ellipsizing on API 17 to 22. After the normal draw, if maxLines is
 * 1, ellipsize is END and the text is wider than the content width, onDraw replaces the text with
 * a version cut by ellipsizeText and ending in "...". When cutting, ellipsizeText reserves room
 * for the ellipsis and for the horizontal padding of every DrawableBackgroundSpan, which
 * getBackgroundSpanWidth sums.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 单行显示时，在 API 17~22 上手动截断文本并在末尾补上省略号，截断时会扣除 DrawableBackgroundSpan 占用的宽度
 */
public class SingleLineTextView extends AppCompatTextView {
	public SingleLineTextView(Context context) {
		super(context);
	}

	public SingleLineTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}



	/**
	 * Only a SpannedString is inspected; any other text contributes 0. Each span's
	 * paddingHorizontal is added once.
	 */
	private int getBackgroundSpanWidth(CharSequence source){
		int result = 0;
		if (source instanceof SpannedString) {
			SpannedString spannedString = (SpannedString) source;
			DrawableBackgroundSpan[] spans = spannedString.getSpans(0, source.length(), DrawableBackgroundSpan.class);
			for (DrawableBackgroundSpan span : spans){
				result += span.paddingHorizontal;
			}
		}
		return result;
	}

	/**
	 * Returns null, empty or already fitting text unchanged. Otherwise it drops one character at a
	 * time until the prefix fits maxWidth minus the ellipsis and span widths: maxWidth 100, an
	 * ellipsis of 12 and span padding of 8 leave 80 for the prefix. A SpannedString drops one more
	 * character before the ellipsis and keeps the spans on the remaining text; any other text
	 * becomes a plain String.
	 */
	private CharSequence ellipsizeText (CharSequence source, float maxWidth, TextPaint paint, String ellipsis){
		if (source != null){
			if (source.length() <= 0)
				return source;
			float textWidth = paint.measureText(source, 0, source.length());
			if (textWidth <= maxWidth) {
				return source;
			}
			int position = source.length() - 1;
			float ellipsisWidth = paint.measureText(ellipsis);
			int backgrounSpanWidth = getBackgroundSpanWidth(source);
			while(paint.measureText(source, 0, position) > maxWidth - ellipsisWidth - backgrounSpanWidth && position > 0){
				position--;
			}
			if (source instanceof SpannedString){
				SpannedString spannedString = (SpannedString) source;
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannedString);
				try {
					return new SpannedString (spannableStringBuilder.replace(--position, spannableStringBuilder.length(), ellipsis));
				}catch (Exception e){
					throw e;
				}

			}else{
				return source.toString().substring(0, position) + ellipsis;
			}
		}
		return source;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&Build.VERSION.SDK_INT >Build.VERSION_CODES.JELLY_BEAN  && getMaxLines() == 1 && TextUtils.TruncateAt.END.equals(getEllipsize()) && getWidth() >= 0) {	//仅在单行且 API 17~22 时处理
			CharSequence text = getText();
			float textWidth = getPaint().measureText(text, 0, text.length());
			if (textWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
				try {
					setText(ellipsizeText(text, getWidth() - getPaddingLeft() -getPaddingRight(), getPaint(),"..."));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}




}
