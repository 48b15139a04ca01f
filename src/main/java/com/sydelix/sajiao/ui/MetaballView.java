/*
 * Draws three circles a third of the width apart that slide right and wrap around. Each frame
 * advances them one hundredth of a sweep, with the next frame queued 16 ms later while drawing is
 * on.
 */
package com.sydelix.sajiao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A loading figure: three balls run across the view until setDraw(false). */
public class MetaballView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean draw = true;
	private float phase;

	public MetaballView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFF6699);
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!draw) {
			return;
		}
		for (int i = 0; i < 3; i++) {
			// With width 300 and phase 0.5, the balls sit at 150, 250 and 50.
			canvas.drawCircle((phase + i / 3f) % 1f * getWidth(), getHeight() / 2f, getHeight() / 4f, paint);
		}
		phase = (phase + 0.01f) % 1f;
		postInvalidateDelayed(16);
	}
}
