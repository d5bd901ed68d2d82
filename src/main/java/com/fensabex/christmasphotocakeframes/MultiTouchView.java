/*
 * Draws one bitmap through a Matrix that touch gestures change. fit() resets the matrix to a
 * centred, shrink-only fit whenever the photo or the view size changes, so fitting discards any
 * drag or zoom. onTouchEvent rebuilds the matrix from savedMatrix, which holds the matrix as it
 * stood when the gesture began. One finger translates by the distance moved from start. Two
 * fingers at least 10 px apart scale by the ratio of their current spacing to oldDist, about their
 * first midpoint.
 */
package com.fensabex.christmasphotocakeframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo under the frame. One finger drags it, two fingers pinch-zoom it about their
 * midpoint.
 */
public class MultiTouchView extends View
{
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	Bitmap mBitmap;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	public MultiTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Replaces the photo and centres it, scaled down to fit when it is larger than the view. A
	 * null bitmap shows no photo.
	 */
	public void setPinchWidget(Bitmap bitmap)
	{
		mBitmap = bitmap;
		fit();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit()
	{
		matrix.reset();
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0)
		{
			// Worked example: a 1200x800 photo in a 480x400 view gives min(1, 0.4, 0.5) = 0.4, so
			// it shows at 480x320 placed at (0, 40). A 100x50 photo keeps scale 1, because the cap
			// at 1 never enlarges.
			float scale = Math.min(1f, Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()));
			matrix.postScale(scale, scale);
			matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mBitmap != null)
		{
			canvas.drawBitmap(mBitmap, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f)
			{
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG)
			{
				// Starting from savedMatrix on every move applies the total offset once, instead
				// of adding each move's offset to the last one.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			else if (mode == ZOOM)
			{
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event)
	{
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
