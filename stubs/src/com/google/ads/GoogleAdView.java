/*
 * Stand-in for GoogleAdView of the old Google ads SDK (the ad service is not rebuilt): a plain view
 * that keeps the last spec it was given and shows its key name in place of an ad.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	protected AdSpec spec;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void showAds(AdSpec spec) {
		this.spec = spec;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (spec instanceof DoubleClickSpec) {
			canvas.drawText(((DoubleClickSpec) spec).getKeyname(), 4, (getHeight() + paint.getTextSize()) / 2, paint);
		}
	}
}
