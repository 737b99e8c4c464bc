/*
 * Reads the colours, ring width, text size, max and style from the layout attributes once. After
 * that, each setProgress or setText call triggers a redraw from those values. A draw paints the
 * full background ring, then the progress part clockwise from the top, then the centred text.
 */
package com.evdafen.mlyz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdafen.mlyz.R;

/**
 * A ring that shows progress of max as an arc (style STROKE) or a filled sector (style FILL),
 * with a text in the middle. The voice guide sets the progress to the percent of its files done
 * (its layout gives max 100), and the text to "done/all".
 */
public class RoundProgressBar extends View {
	/**
	 * Any other style value draws the progress as a filled sector.
	 */
	private static final int STROKE = 0;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	private int mRoundColor;
	private int mRoundProgressColor;
	private float mRoundWidth;
	private int mTextColor;
	private float mTextSize;
	private int mMax;
	private boolean mTextIsDisplayable;
	private int mStyle;

	private int mProgress;
	private String mText = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
				Color.rgb(0x1E, 0x6F, 0xB8));
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 4 * density);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		// Falls back to 1 when the layout gives no max.
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 1);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Pulling the radius in by half the stroke keeps the ring inside the view: a 100x80 px
		// view with a 4 px ring gets radius 40 - 2 = 38.
		float radius = Math.min(centreX, centreY) - mRoundWidth / 2;

		// The style is set again on every draw because the previous draw left it at FILL.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(centreX, centreY, radius, mPaint);

		mOval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		mPaint.setColor(mRoundProgressColor);
		// This is float division: progress 25 of max 100 gives a 90 degree sweep, and the start
		// angle of -90 places it at twelve o'clock.
		float sweep = 360f * mProgress / mMax;
		if (mStyle == STROKE) {
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		} else {
			mPaint.setStyle(Paint.Style.FILL);
			// Passing useCenter as true closes the arc through the centre into a pie slice.
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		}

		if (mTextIsDisplayable) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down until the glyphs sit centred on centreY.
			float baseline = centreY - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mText, centreX, baseline, mPaint);
		}
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}
}
