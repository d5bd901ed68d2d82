/*
 * Measures where MultiTouchView puts the photo by rendering the view and boxing its red pixels.
 * Each test runs inside an editor started on a 100x50 red photo and checks the box after fitting,
 * a one-finger drag, a two-finger spread or a drag in drawing mode.
 */
package com.fensabex.christmasphotocakeframes;

import static com.fensabex.christmasphotocakeframes.EditorActivityTest.insertPhoto;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.press;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.startEditor;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchViewTest
{
	View photo;

	@Before
	public void openSmallPhoto() throws Exception
	{
		// The same static reset as in EditorActivityTest, since these tests drag and would draw
		// instead if drawing mode were left on.
		EditorActivity.drawMode = 0;
		EditorActivity.mImage = null;
		photo = startEditor(insertPhoto(100, 50, Color.RED), 1).findViewById(R.id.selPhoto);
	}

	/** Where the red photo shows in the view. */
	Rect shown()
	{
		Bitmap shot = EditorActivityTest.render(photo);
		// The box starts inverted, with left at the width and right at -1, so the first red pixel
		// sets every side. With no red pixel, it stays inverted.
		Rect box = new Rect(shot.getWidth(), shot.getHeight(), -1, -1);
		for (int y = 0; y < shot.getHeight(); y++)
		{
			for (int x = 0; x < shot.getWidth(); x++)
			{
				if (shot.getPixel(x, y) == Color.RED)
				{
					box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x + 1), Math.max(box.bottom, y + 1));
				}
			}
		}
		return box;
	}

	void drag()
	{
		// Goes from (100,100) to (130,120), so a drag should move the photo by (30,20).
		EditorActivityTest.stroke((EditorActivity) photo.getContext(), 100, 100, 130, 120);
	}

	@Test
	public void largePhotoShowsWholeAndCentred() throws Exception
	{
		photo = startEditor(insertPhoto(1200, 800, Color.RED), 1).findViewById(R.id.selPhoto);
		Rect box = shown();
		assertEquals(new Rect(0, box.top, photo.getWidth(), box.bottom), box);
		// The top and bottom margins may differ by 1 px where the leftover height is odd.
		assertTrue(Math.abs(box.top - (photo.getHeight() - box.bottom)) <= 1);
	}

	@Test
	public void oneFingerDragsThePhoto()
	{
		Rect before = shown();
		drag();
		before.offset(30, 20);
		assertEquals(before, shown());
	}

	@Test
	public void twoFingersSpreadToTwiceTheirDistanceDoubleTheSize()
	{
		Rect before = shown();
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer index 1 goes in the action bits. The fingers are 40 px apart, above the 10 px
		// threshold, so the view zooms about (120,100).
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
		// The spacing is now 80, so the scale is 80 / 40 = 2.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100, 160, 100));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 160, 100));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 100));
		Rect after = shown();
		assertEquals(2 * before.width(), after.width());
		assertEquals(2 * before.height(), after.height(), 1);
	}

	@Test
	public void drawingModeKeepsThePhotoStill()
	{
		press((EditorActivity) photo.getContext(), R.id.button4);
		Rect before = shown();
		drag();
		assertEquals(before, shown());
	}
}
