/*
 * Renders the launcher's whole window after setup and writes it as a PNG under target. It asserts
 * nothing, so it fails only if launching or writing fails.
 */
package com.fensabex.christmasphotocakeframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric through its launcher intent and saves a picture of the screen.
 * Not a test: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void launch() throws Exception
	{
		View screen = MainActivityTest.launch().getWindow().getDecorView();
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot open.
		File picture = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			EditorActivityTest.render(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The launcher's screen is in " + picture.getAbsolutePath());
	}
}
