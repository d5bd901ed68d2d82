/*
 * Lets the user pick a photo from the gallery or take one with the camera and, when that app
 * returns OK, opens EditorActivity on it, passing the photo's Uri as the string extra "Url" and
 * the request code as "Imageget". For a camera shot the Uri comes from imageUri, which is set when
 * button3 is pressed, and not from the returned intent.
 */
package com.fensabex.christmasphotocakeframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * The launcher: the photo picked from the gallery or taken with the camera opens the editor.
 */
public class MainActivity extends Activity
{
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	/**
	 * Where the camera was told to write. A camera result may carry no data, so this field is the
	 * only record of the shot.
	 */
	Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent gall=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(gall,IMAGE_PICK);
			}
		});

		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				imageUri = EditorActivity.startCamera(MainActivity.this, IMAGE_CAPTURE);
			}
		});
	}

	/**
	 * "Imageget" is the request code: 1 for a gallery pick, 2 for a camera shot. A cancel stays
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			Uri photo = requestCode == IMAGE_PICK ? data.getData() : imageUri;
			Intent editor = new Intent(this, EditorActivity.class);
			editor.putExtra("Url", photo.toString());
			editor.putExtra("Imageget", requestCode);
			startActivity(editor);
		}
	}
}
