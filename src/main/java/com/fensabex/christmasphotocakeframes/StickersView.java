/*
 * Shows a five-column grid of frame thumbnails under a banner ad, and applies the tapped frame to
 * the editor's image before closing. The static id table feeds ImageAdapter, which decodes each
 * frame at reduced size for its grid cell. A tap stores the position in the static pos and sets
 * that frame as the background of EditorActivity's static biImageView. It then captures the view's
 * drawing cache into EditorActivity.mImage, passes it to ImagePaint and finishes. biImageView must
 * already be set when a tap arrives.
 */
package com.fensabex.christmasphotocakeframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

public class StickersView extends Activity {

	/**
	 * Drawable ids in grid order, filled by the static block; grid position N always maps to
	 * element N.
	 */
	static Integer[] mThumbIds;
	static Integer[] mThumbIds1;
	/**
	 * Last tapped grid position, kept static so it outlives this activity instance.
	 */
	static int pos;
    
	EditorActivity editor = new EditorActivity();

	Bitmap bitmap = null;
	private AdView mAdView;
	private AdRequest adRequest;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickersview);

		getActionBar().hide();

		

		GridView gridview = (GridView) findViewById(R.id.gridview);

		gridview.setNumColumns(5);
		gridview.setGravity(Gravity.CENTER);

		mAdView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		gridview.setAdapter(new ImageAdapter(this, R.layout.grid_item,
				mThumbIds));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position indexes mThumbIds directly because the adapter is built over that same
				// array.
				pos = position;
				Log.d("Pos", "" + pos);

				EditorActivity.biImageView
						.setBackgroundResource(mThumbIds[position]);
				// The cache is built after the background change, so the captured bitmap holds the
				// newly chosen frame.
				EditorActivity.biImageView.buildDrawingCache();
				EditorActivity.mImage = EditorActivity.biImageView
						.getDrawingCache();

				editor.ImagePaint(EditorActivity.mImage);
				// Closes the grid so the user returns to the screen that opened it.
				finish();
			}
		});
	}

	public class ImageAdapter extends ArrayAdapter<Object> {

		private int resource;
		String TAG = "ImageAdapter";
		private String[] mTitleText;

		private Integer[] mImgGrid;

		public ImageAdapter(Context context, int resource, Integer[] objects) {
			super(context, resource, objects);
			this.resource = resource;
			mImgGrid = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("convertView", "" + convertView);
			ViewHolder holder;
			// Only new rows are inflated and tagged with a holder; recycled rows reuse their tag
			// and skip the view lookup.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(resource, parent, false);
				holder = new ViewHolder();

				holder.imgGrid = (ImageView) convertView
						.findViewById(R.id.imageView1);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Decode a downsampled thumbnail of the frame
				BitmapFactory.Options o = new BitmapFactory.Options();
				// Decodes at one eighth of the width and height, so an 800x800 frame becomes
				// 100x100, 1/64 of the pixels.
				o.inSampleSize = 8;

				bitmap = BitmapFactory.decodeResource(getResources(),
						mThumbIds[position], o);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

				Log.d("Width", "" + bitmap.getWidth());
				Log.d("Height", "" + bitmap.getHeight());

				holder.imgGrid.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public class ViewHolder {
			private ImageView imgGrid1;
			private ImageView imgGrid;
			private TextView txtTitle;
		}
	}

	// //// AD CONFIG ////////////

	@Override
	public void onPause() {
		// The ad is paused before the activity pauses and resumed only after it has resumed.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the ad view's resources before the activity is torn down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	static {
		// This order fixes the grid order; the table holds 27 frames.
		mThumbIds = new Integer[] { R.drawable.frm1, R.drawable.frm2, R.drawable.frm3, R.drawable.frm4,
					R.drawable.frm5, R.drawable.frm6, R.drawable.frm7, R.drawable.frm8, R.drawable.frm9,
					R.drawable.frm10, R.drawable.frm11, R.drawable.frm12, R.drawable.frm13, R.drawable.frm14,
					R.drawable.frm15, R.drawable.frm16, R.drawable.frm17, R.drawable.frm18, R.drawable.frm19,
					R.drawable.frm20, R.drawable.frm21, R.drawable.frm22, R.drawable.frm23, R.drawable.frm24,
					R.drawable.frm25, R.drawable.frm26, R.drawable.frm27};
	}
	
}
