/*
 * Drives the launcher as the home screen would, and plays the gallery and camera apps by
 * delivering their results. It then opens EditorActivity on the very intent the launcher started,
 * to check the photo it shows.
 */
package com.fensabex.christmasphotocakeframes;

import static com.fensabex.christmasphotocakeframes.EditorActivityTest.centre;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.insertPhoto;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.startEditor;
import static com.fensabex.christmasphotocakeframes.EditorActivityTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/** Starts the activity that the launcher intent names, as the home screen does. */
	static Activity launch() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest, so these tests follow whichever
		// activity is declared as the launcher. If the package has no launcher, this call gives
		// null and the next line throws a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	@Test
	public void galleryPickOpensTheEditorOnIt() throws Exception
	{
		Activity launcher = launch();
		launcher.findViewById(R.id.button2).performClick();
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = insertPhoto(200, 100, Color.RED);
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent open = shadowOf(launcher).getNextStartedActivity();
		assertEquals(photo.toString(), open.getStringExtra("Url"));
		assertEquals(1, open.getIntExtra("Imageget", 0));
		// startEditor(open) receives the launcher's intent unchanged, extras and all.
		assertEquals(Color.RED, centre(startEditor(open)));
	}

	@Test
	public void cameraShotOpensTheEditorOnItAndACancelStays() throws Exception
	{
		Activity launcher = launch();
		launcher.findViewById(R.id.button3).performClick();
		Intent capture = shadowOf(launcher).getNextStartedActivity();
		// A cancelled shot must start nothing, so the next started activity is null.
		shadowOf(launcher).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		launcher.findViewById(R.id.button3).performClick();
		capture = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		writePhoto((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 200, 100, Color.BLUE);
		// The camera returns OK with null data, so the launcher must take the photo from the Uri
		// it handed out in EXTRA_OUTPUT.
		shadowOf(launcher).receiveResult(capture, Activity.RESULT_OK, null);
		Intent open = shadowOf(launcher).getNextStartedActivity();
		assertEquals(2, open.getIntExtra("Imageget", 0));
		assertEquals(Color.BLUE, centre(startEditor(open)));
	}
}
