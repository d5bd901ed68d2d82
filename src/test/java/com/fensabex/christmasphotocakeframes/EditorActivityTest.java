/*
 * Exercises EditorActivity in Robolectric as a user would. Each test writes a solid-colour PNG
 * into the media store and starts the editor on it with the "Url" and "Imageget" extras that the
 * launcher sends. It then presses buttons and checks the pixels drawn, the intents started, the
 * files written or the toast shown. The static helpers here, which render views, build
 * multi-pointer MotionEvents and idle the main looper, are shared with the other test classes.
 */
package com.fensabex.christmasphotocakeframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest
{
	static final int RED = Color.RED, BLUE = Color.BLUE;

	@Before
	public void drawingModeOff()
	{
		// drawMode and mImage are static in EditorActivity and outlive each activity in the same
		// JVM. Without clearing them, a drawing mode turned on by button4 or an image left by one
		// test would change what the next test sees.
		EditorActivity.drawMode = 0;
		EditorActivity.mImage = null;
	}

	/** A solid photo in the media store, as the gallery or the camera leaves it. */
	static Uri insertPhoto(int width, int height, int color) throws Exception
	{
		// The row needs no values, because its content is written afterwards through the
		// resolver's output stream.
		Uri uri = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		writePhoto(uri, width, height, color);
		return uri;
	}

	static void writePhoto(Uri uri, int width, int height, int color) throws Exception
	{
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (OutputStream out = resolver().openOutputStream(uri))
		{
			// PNG is lossless and ignores the quality, so decoding gives back exactly color, which
			// the pixel assertions compare exactly.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static ContentResolver resolver()
	{
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static EditorActivity startEditor(Intent intent)
	{
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out with real sizes before a test reads them.
		return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
	}

	static EditorActivity startEditor(Uri photo, int imageget)
	{
		return startEditor(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
				.putExtra("Url", photo.toString()).putExtra("Imageget", imageget));
	}

	static Bitmap render(View view)
	{
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/** The colour at the centre of the photo-and-frame area. */
	static int centre(EditorActivity editor)
	{
		Bitmap shot = render(editor.findViewById(R.id.photoWithFrame));
		return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
	}

	static MotionEvent touch(int action, float... xy)
	{
		// Takes x,y pairs, one pair per pointer, with ids counting up from 0; a trailing odd value
		// is dropped by the integer division. For ACTION_POINTER_DOWN or UP, the caller must put
		// the pointer index into the action bits itself.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all 0, and both
		// precisions are 1; only the action, pointers and coordinates matter to the views.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static void stroke(EditorActivity editor, float x1, float y1, float x2, float y2)
	{
		View photo = editor.findViewById(R.id.selPhoto);
		// The view sees a single MOVE, straight at the end point.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x2, y2));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y2));
	}

	static Intent press(EditorActivity editor, int button)
	{
		editor.findViewById(button).performClick();
		// Idling runs whatever the click posted. getNextStartedActivity then hands back and
		// removes the next intent the activity started, or null if there is none.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(editor).getNextStartedActivity();
	}

	static File dcim(String folder)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
	}

	@Test
	public void opensThePhotoUnderTheFrameLayer() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		View photo = editor.findViewById(R.id.selPhoto);
		assertTrue(photo instanceof MultiTouchView);
		// selPhoto and the frame layer selPhoto1 share the parent photoWithFrame, so rendering
		// photoWithFrame shows both.
		assertEquals(editor.findViewById(R.id.photoWithFrame), photo.getParent());
		assertEquals(photo.getParent(), editor.findViewById(R.id.selPhoto1).getParent());
		assertEquals(RED, centre(editor));
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.linearColor).getVisibility());
	}

	@Test
	public void anotherImagegetLoadsNoPhoto() throws Exception
	{
		// Imageget 3 is neither a pick nor a shot. An alpha of 0 at the centre means neither layer
		// painted there.
		assertEquals(0, Color.alpha(centre(startEditor(insertPhoto(200, 100, RED), 3))));
	}

	@Test
	public void galleryPickReplacesThePhoto() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		Intent pick = press(editor, R.id.button2);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers to onActivityResult under the request code that the pick intent
		// was started with.
		shadowOf(editor).receiveResult(pick, EditorActivity.RESULT_OK, new Intent().setData(insertPhoto(1000, 800, BLUE)));
		assertEquals(BLUE, centre(editor));
		// Decoded at half size, which still covers the screen's 470 px height.
		assertEquals(500, EditorActivity.Mview.mBitmap.getWidth());
	}

	@Test
	public void cameraShotReplacesThePhoto() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 2);
		Intent capture = press(editor, R.id.button3);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Plays the camera: writes the shot to the Uri given in EXTRA_OUTPUT before returning OK
		// with an empty intent.
		writePhoto((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 200, 100, BLUE);
		shadowOf(editor).receiveResult(capture, EditorActivity.RESULT_OK, new Intent());
		assertEquals(BLUE, centre(editor));
		// With no media-store entry to write to, the camera returns only a thumbnail.
		capture = press(editor, R.id.button3);
		// With imageUri cleared, the test expects the editor to show the bitmap in the "data"
		// extra instead.
		editor.imageUri = null;
		Bitmap thumbnail = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(RED);
		shadowOf(editor).receiveResult(capture, EditorActivity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		assertEquals(RED, centre(editor));
	}

	@Test
	public void cancelledPickOrShotChangesNothing() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		// A cancel comes with null data. The blue file written for the cancelled shot must not
		// replace the red photo.
		shadowOf(editor).receiveResult(press(editor, R.id.button2), EditorActivity.RESULT_CANCELED, null);
		Intent capture = press(editor, R.id.button3);
		writePhoto((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 200, 100, BLUE);
		shadowOf(editor).receiveResult(capture, EditorActivity.RESULT_CANCELED, null);
		assertEquals(RED, centre(editor));
	}

	@Test
	public void textButtonDrawsGreenStrokesOnTheFrameLayer() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(20, 20, RED), 1);
		press(editor, R.id.button4);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.linearColor).getVisibility());
		stroke(editor, 10, 30, 200, 30);
		// Green is the stroke colour before any spinner choice, and (100,30) lies on the stroke
		// from x 10 to 200.
		assertEquals(Color.GREEN, render(editor.findViewById(R.id.selPhoto1)).getPixel(100, 30));
	}

	@Test
	public void spinnerPicksTheStrokeColour() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(20, 20, RED), 1);
		press(editor, R.id.button4);
		Spinner colours = (Spinner) editor.findViewById(R.id.spColor);
		colours.setSelection(2);
		// Idling lets the selection reach the editor before the next stroke. The assertions below
		// show that index 2 gives blue and index 0 gives green.
		shadowOf(Looper.getMainLooper()).idle();
		stroke(editor, 10, 30, 200, 30);
		colours.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		stroke(editor, 10, 60, 200, 60);
		Bitmap layer = render(editor.findViewById(R.id.selPhoto1));
		assertEquals(Color.BLUE, layer.getPixel(100, 30));
		assertEquals(Color.GREEN, layer.getPixel(100, 60));
	}

	@Test
	public void saveWritesThePictureAndSaysWhere() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		press(editor, R.id.button5);
		File[] saved = dcim("ChrimasFrames").listFiles();
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
		// The toast is the imagesaved text followed directly by the file's path.
		assertEquals(editor.getString(R.string.imagesaved) + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWithoutAFolderShowsTheErrorAndWritesNothing() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		// A link to nowhere stands where the folder would go, so it neither exists nor can be made.
		Files.createSymbolicLink(dcim("ChrimasFrames").toPath(), new File("nowhere").toPath());
		press(editor, R.id.button5);
		assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
		// The link itself is the only entry in DCIM, so no picture landed anywhere else there.
		assertArrayEquals(new String[] { "ChrimasFrames" }, dcim("").list());
	}

	@Test
	public void shareSendsTheWrittenPng() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		Intent chooser = press(editor, R.id.button6);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(editor.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Sharing writes to "Christmas Photo Frames", not to the "ChrimasFrames" folder that
		// saving uses.
		assertEquals(dcim("Christmas Photo Frames"), png.getParentFile());
		Bitmap shared = BitmapFactory.decodeFile(png.getPath());
		assertEquals(RED, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
	}

	@Test
	public void deletedPhotoStaysGoneAfterTheNextButton() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		// button7 hides the photo. The next press of another button, here save, makes the view
		// visible again but with no photo in it, as the alpha of 0 shows.
		press(editor, R.id.button7);
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.selPhoto).getVisibility());
		press(editor, R.id.button5);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.selPhoto).getVisibility());
		assertEquals(0, Color.alpha(centre(editor)));
	}

	@Test
	public void moreAppsViewsTheStoreAddress() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		Intent view = press(editor, R.id.button8);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(editor.moreAppsUrl), view.getData());
	}

	@Test
	public void bannersRunThroughTheLifecycle() throws Exception
	{
		// Only the picker intent is kept from this first editor. A second editor is built as a
		// controller so its lifecycle can be driven, together with the picker started from that
		// intent.
		Intent open = press(startEditor(insertPhoto(200, 100, RED), 1), R.id.button1);
		ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class,
				new Intent().putExtra("Url", insertPhoto(200, 100, RED).toString()).putExtra("Imageget", 1)).setup();
		ActivityController<StickersView> picker = Robolectric.buildActivity(StickersView.class, open).setup();
		assertTrue(editor.get().findViewById(R.id.adView) instanceof AdView);
		assertTrue(picker.get().findViewById(R.id.adView) instanceof AdView);
		editor.pause().resume().pause().stop().destroy();
		picker.pause().resume().pause().stop().destroy();
	}

	@Test
	public void backFinishesAndExitsTheProcess() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		// Starts at -1, so a back press that never calls System.exit fails the assertion for 0.
		final int[] status = { -1 };
		// The manager allows every permission but turns System.exit into a SecurityException after
		// recording its code, so the test JVM keeps running. Newer JVMs accept setSecurityManager
		// only when started with -Djava.security.manager=allow.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
			}

			public void checkExit(int code)
			{
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try
		{
			editor.onBackPressed();
		}
		catch (SecurityException expected)
		{
		}
		finally
		{
			// Cleared in finally, so the manager never outlives this test, whatever the back press
			// throws.
			System.setSecurityManager(null);
		}
		assertTrue(editor.isFinishing());
		assertEquals(0, status[0]);
	}

	@Test
	public void alertShowsTheMessageUntilOk() throws Exception
	{
		EditorActivity editor = startEditor(insertPhoto(200, 100, RED), 1);
		EditorActivity.displayAlert(editor, "Saved");
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Saved", shadowOf(alert).getMessage());
		assertEquals(editor.getString(R.string.btn_ok), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The button posts the dismissal as a message, hence the idle before isShowing is checked.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void getPathGivesTheMediaFile() throws Exception
	{
		Uri photo = insertPhoto(200, 100, RED);
		EditorActivity editor = startEditor(photo, 1);
		// getPath turns the content Uri into a file path whose bytes decode to the red photo.
		assertEquals(RED, BitmapFactory.decodeFile(editor.getPath(photo)).getPixel(0, 0));
	}

	@Test
	public void orientationIsTheExifRotation() throws Exception
	{
		// No media-store photo here: once one is written, the host's ExifInterface no longer reads
		// a plain file's tags.
		Context context = RuntimeEnvironment.getApplication();
		int[][] cases = { { ExifInterface.ORIENTATION_ROTATE_90, 90 }, { ExifInterface.ORIENTATION_ROTATE_180, 180 },
				{ ExifInterface.ORIENTATION_ROTATE_270, 270 }, { ExifInterface.ORIENTATION_NORMAL, 0 } };
		for (int[] c : cases)
		{
			// A JPEG start, then an Exif segment whose one IFD entry is the orientation tag.
			byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
					'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) c[0], 0, 0, 0, 0, 0, 0,
					(byte) 0xFF, (byte) 0xD9 };
			File file = File.createTempFile("photo", ".jpg");
			try (FileOutputStream out = new FileOutputStream(file))
			{
				out.write(jpeg);
			}
			assertEquals(c[1], EditorActivity.getOrientation(context, file.getPath()));
		}
		// A path with no file gives 0 rather than an exception.
		assertEquals(0, EditorActivity.getOrientation(context, "/no/such/photo.jpg"));
	}
}
