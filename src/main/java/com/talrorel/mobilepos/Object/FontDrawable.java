/*
 * Renders one string as a Drawable. The constructor resolves the string resource and sets
 * antialiasing and fake bold on a single Paint, and setTypeface and setTextSize adjust that same
 * Paint and then invalidate. The intrinsic size and draw all measure with this Paint at the time
 * of the call, so the reported size follows the current typeface and text size.
 */
package com.talrorel.mobilepos.Object;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws the text of a string resource (an icon glyph of an icon font) as a drawable, sized to the
 * text. antiAlias smooths the glyph, bold draws it fake-bold.
 */
public class FontDrawable extends Drawable {
	private final String text;
	private final Paint paint = new Paint();

	public FontDrawable(Context context, int stringResId, boolean antiAlias, boolean bold) {
		text = context.getString(stringResId);
		paint.setAntiAlias(antiAlias);
		paint.setFakeBoldText(bold);
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		invalidateSelf();
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) Math.ceil(paint.measureText(text));
	}

	@Override
	public int getIntrinsicHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Ascent is negative, so subtracting it adds the space above the baseline; for example,
		// ascent -30 and descent 8 give a height of 38.
		return fm.descent - fm.ascent;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The text is drawn on a baseline raised by the descent above the bounds' bottom, so
		// descenders end at that bottom; with a bottom of 40 and a descent of 8, the baseline is
		// at 32.
		canvas.drawText(text, b.left, b.bottom - paint.getFontMetricsInt().descent, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
