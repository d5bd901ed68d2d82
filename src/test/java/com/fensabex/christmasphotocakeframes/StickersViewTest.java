/*
 * Follows button1 from the editor to the StickersView frame picker and checks the picker's grid.
 * It then picks one frame and checks that the editor's frame layer shows it while the photo still
 * shows at the centre.
 */
package com.fensabex.christmasphotocakeframes;

import static com.fensabex.christmasphotocakeframes.EditorActivityTest.centre;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.insertPhoto;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.press;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.render;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickersViewTest
{
	@Test
	public void pickedFrameGoesOnTheFrameLayer() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, Color.RED), 1);
		Intent open = press(editor, R.id.button1);
		assertEquals(StickersView.class.getName(), open.getComponent().getClassName());
		StickersView picker = Robolectric.buildActivity(StickersView.class, open).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		assertEquals(5, grid.getNumColumns());
		// All 27 cells are laid out at once in this grid, and the last cell's bitmap is 100 px
		// wide.
		assertEquals(27, grid.getChildCount());
		assertEquals(100, ((BitmapDrawable) ((ImageView) grid.getChildAt(26)).getDrawable()).getBitmap().getWidth());
		// Position 2 is the third cell, which the assertion below ties to frm3.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(picker.isFinishing());
		int frame = BitmapFactory.decodeResource(picker.getResources(), R.drawable.frm3).getPixel(0, 0);
		// Comparing one pixel of frm3 with the frame layer ties the choice to that drawable.
		assertEquals(frame, render(editor.findViewById(R.id.selPhoto1)).getPixel(2, 2));
		assertEquals(Color.RED, centre(editor));
	}
}
