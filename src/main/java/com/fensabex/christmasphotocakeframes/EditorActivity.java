/*
 * Shows a photo in the MultiTouchView Mview inside the photoWithFrame layout, lets the user draw
 * freehand lines, and saves or shares a PNG snapshot of that layout. onCreate decodes the first
 * photo from the "Url" extra, wires eight buttons and starts loading a banner and an interstitial
 * ad. Gallery and camera results return through onActivityResult to image or imageFromCamera; both
 * decode at a size chosen by sampleSize and pass the bitmap to Mview.setPinchWidget. Shared state
 * joins the handlers: photoState set to -1 by delete makes six of the buttons first load the
 * transparent drawable into Mview, drawMode 1 lets onTouch draw onto canvas, and imageUri must be
 * set by startCamera before the capture result arrives.
 */
package com.fensabex.christmasphotocakeframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditorActivity extends Activity implements View.OnTouchListener 
{
	
	/**
	 * Static, so one value is shared by every instance of the class. Only the text button sets it
	 * to 1; each other button except delete's try block sets it back to 0, which stops onTouch
	 * from drawing.
	 */
	static int drawMode=0;
	Uri mUri;
	/**
	 * Cleared at the start of image and imageFromCamera; imageFromCamera then stores the camera
	 * stream in it, decoded at a quarter of each side.
	 */
	static Bitmap image1;
	private static final float MAX_ZOOM = 1.f;
	private static final float MIN_ZOOM = 1.f;
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	private static final int EDIT_PICTURE = 3;
	/**
	 * 0 while a photo is shown, -1 after delete. Only the frame button, image and imageFromCamera
	 * set it back to 0, so other buttons reload the transparent drawable on each press until then.
	 */
	int photoState=0;
	private File photoFile;
	Uri selectedImage,imageUri;
	FrameLayout photoWithFrame;
	FrameLayout TextFrame;
	Button frame,gallery,camera,save,share,playstore,delete,textedt;
	String arrayOfString[];
	LinearLayout linearC;
	
	Spinner spinColor;
	/**
	 * Entry 0 is a prompt and is mapped to green by the spinner listener. Each other entry is a
	 * color name that Color.parseColor can resolve.
	 */
	String[] mycolors={"SELECT","BLACK","BLUE","CYAN","DARKGRAY","GRAY","GREEN","LIGHTGRAY","MAGENTA","RED","WHITE","YELLOW"};
   	
	private int mImageWidth;
	private int mImageHeight;
	int mode;

	static final int DRAG       = 1;
	static final int ZOOM       = 2;
	static final int NONE       = 0;
	// Matrices used to move and zoom image
	private Matrix mMatrix = new Matrix();
	
	private int mAlpha = 255;
	private float mRotationDegrees = 0.f;
	/**
	 * Set in onCreate to the centre of the default display.
	 */
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private float mScaleFactor = 0.4f;
	private ScaleGestureDetector mScaleDetector;

	public final static String BITMAP = "bitmap";

	/**
	 * Snapshot of biImageView taken by the text button. onTouch draws only while it is non-null,
	 * and by then ImagePaint has already set canvas.
	 */
	static Bitmap mImage;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		 		getActionBar().hide();

		biImageView=(ImageView)findViewById(R.id.selPhoto1);
		
		frame=(Button)findViewById(R.id.button1);
		photoWithFrame=(FrameLayout)findViewById(R.id.photoWithFrame);
		
		Intent intent = getIntent();
		// Both extras are read without a null check, so the starting intent must carry them.
		// "Imageget" is 1 or 2; the two branches below do the same work, and any other value
		// leaves Mview without a photo.
		Uri selectedimage = Uri.parse(intent.getExtras().getString("Url"));
		int imageSource = intent.getExtras().getInt("Imageget");
		
		Log.d("Url", selectedimage.toString());
		
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 1080 by 1920 display gives a focus of 540, 960.
		mFocusX = display.getWidth() / 2.f;
		mFocusY = display.getHeight() / 2.f;
		
		Mview=(MultiTouchView)findViewById(R.id.selPhoto);
		
		linearC=(LinearLayout)findViewById(R.id.linearColor);
		// The color row stays hidden until the text button turns drawing mode on.
		linearC.setVisibility(linearC.INVISIBLE);
		spinColor=(Spinner)findViewById(R.id.spColor);
		
		// Mview's touches come to this activity's onTouch, which decides whether to consume them.
		Mview.setOnTouchListener(EditorActivity.this);
		Mview.setVisibility(View.VISIBLE);
    	ArrayAdapter<String> spinColAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mycolors);
       spinColAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spinColor.setAdapter(spinColAdapter);
       // A choice only changes paint for later strokes; lines already drawn on canvas keep their
       // color. ImagePaint also resets the color to green, so entering drawing mode again undoes
       // the choice.
       spinColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
       {
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
           {
        	   if(mycolors[position]== "SELECT")
        	   {
        		   paint.setColor(Color.GREEN);
        	   }
        	   else
        	   {
            	   paint.setColor(Color.parseColor(mycolors[position]));
            	   
        	   }   
          }

          public void onNothingSelected(AdapterView<?> parent)
          {
          }
       });

		if(imageSource==1)
		{
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			// The MediaStore DATA column gives the file path on disk, so the photo is decoded from
			// the file instead of the content stream.
			Cursor cursor = getContentResolver().query(selectedimage,filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inDither = false;
			// sampleSize shrinks a large photo by a power of two before decoding, which keeps the
			// bitmap near screen size.
			op.inSampleSize = sampleSize(picturePath);
			 Bitmap bm = BitmapFactory.decodeFile(picturePath,op);
			Mview.setPinchWidget(bm);
	
		}
		if(imageSource==2)
		{
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedimage,filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inDither = false;
			op.inSampleSize = sampleSize(picturePath);
			 Bitmap bm = BitmapFactory.decodeFile(picturePath,op);
			Mview.setPinchWidget(bm);
		}
		
		frame.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Pressing frame leaves drawing mode and hides the color row before opening
				// StickersView.
				drawMode=0;
				if(photoState==-1)
				{
				try
				 {
				 String pkg =getPackageName();
				 Log.d("Package", pkg);
				 // Loads the transparent drawable by its resource URI; an inSampleSize of 4
				 // decodes it at a quarter of each side. Any exception is swallowed, so on failure
				 // Mview keeps its current bitmap.
				 Uri uri2 = Uri.parse("android.resource://" + pkg + "/drawable/transparent");
				 Log.d("PackageURI", uri2.toString());
				 InputStream is = getContentResolver().openInputStream(uri2);
				 BitmapFactory.Options op = new BitmapFactory.Options();
				op.inDither = false;
				op.inSampleSize = 4;
				Bitmap bb = BitmapFactory.decodeStream(is,null,op);
				is.close();
				Mview.setPinchWidget(bb);					 
				 }
				 catch (Exception e) 
				 {
				 }
										
				}
				linearC.setVisibility(linearC.INVISIBLE);
				Mview.setVisibility(View.VISIBLE);
				photoState=0;
				Intent home=new Intent(EditorActivity.this, StickersView.class);
				startActivity(home);
				
			}
		});
		  
		gallery=(Button)findViewById(R.id.button2);
		gallery.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				drawMode=0;
				if(photoState==-1)
				{
				try
				 {
				 String pkg =getPackageName();
				 Log.d("Package", pkg);
				 Uri uri2 = Uri.parse("android.resource://" + pkg + "/drawable/transparent");
				 Log.d("PackageURI", uri2.toString());
				 InputStream is = getContentResolver().openInputStream(uri2);
				 BitmapFactory.Options op = new BitmapFactory.Options();
				op.inDither = false;
				op.inSampleSize = 4;
				Bitmap bb = BitmapFactory.decodeStream(is,null,op);
				is.close();
				Mview.setPinchWidget(bb);					 
				 }
				 catch (Exception e) 
				 {
				 }
										
				}
				linearC.setVisibility(linearC.INVISIBLE);
				Intent gall=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The chosen image returns to onActivityResult under IMAGE_PICK and is loaded by
				// image.
				startActivityForResult(gall,IMAGE_PICK);
				
			}
		});
		  
		camera=(Button)findViewById(R.id.button3);
		camera.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				drawMode=0;
				linearC.setVisibility(linearC.INVISIBLE);
				if(photoState==-1)
				{
				try
				 {
				 String pkg =getPackageName();
				 Log.d("Package", pkg);
				 Uri uri2 = Uri.parse("android.resource://" + pkg + "/drawable/transparent");
				 Log.d("PackageURI", uri2.toString());
				 InputStream is = getContentResolver().openInputStream(uri2);
				 BitmapFactory.Options op = new BitmapFactory.Options();
				op.inDither = false;
				op.inSampleSize = 4;
				Bitmap bb = BitmapFactory.decodeStream(is,null,op);
				is.close();
				Mview.setPinchWidget(bb);					 
				 }
				 catch (Exception e) 
				 {
				 }
										
				}
				// onActivityResult reads the photo back from imageUri.
				imageUri = startCamera(EditorActivity.this, IMAGE_CAPTURE);
					
			}
			
		});

		textedt=(Button)findViewById(R.id.button4);
		textedt.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Does nothing unless the interstitial has finished loading.
				displayInterstitial();
			
				// Because drawMode is set to 1 just above, the first branch of the check below is
				// the one taken.
				drawMode=1;
				if(photoState==-1)
				{
				try
				 {
				 String pkg =getPackageName();
				 Log.d("Package", pkg);
				 Uri uri2 = Uri.parse("android.resource://" + pkg + "/drawable/transparent");
				 Log.d("PackageURI", uri2.toString());
				 InputStream is = getContentResolver().openInputStream(uri2);
				 BitmapFactory.Options op = new BitmapFactory.Options();
				op.inDither = false;
				op.inSampleSize = 4;
				Bitmap bb = BitmapFactory.decodeStream(is,null,op);
				is.close();
				Mview.setPinchWidget(bb);					 
				 }
				 catch (Exception e) 
				 {
				 }
										
				}
				if(drawMode==1)
				{
					// mImage holds biImageView's current drawing. ImagePaint copies it into a new
					// bitmap set as biImageView's background, and canvas then points at that copy,
					// so later strokes from onTouch land there.
					biImageView.buildDrawingCache();
					mImage=biImageView.getDrawingCache();
					linearC.setVisibility(View.VISIBLE);
					Mview.setVisibility(View.VISIBLE);
					ImagePaint(mImage);
				}
				else
				{
					biImageView.buildDrawingCache();
					mImage=biImageView.getDrawingCache();
					Mview.setVisibility(View.VISIBLE);
					linearC.setVisibility(View.INVISIBLE);
				}
				
				
			}
		});
		  
		save=(Button)findViewById(R.id.button5);
		save.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				linearC.setVisibility(linearC.INVISIBLE);
				drawMode=0;
				if(photoState==-1)
				{
				try
				 {
				 String pkg =getPackageName();
				 Log.d("Package", pkg);
				 Uri uri2 = Uri.parse("android.resource://" + pkg + "/drawable/transparent");
				 Log.d("PackageURI", uri2.toString());
				 InputStream is = getContentResolver().openInputStream(uri2);
				 BitmapFactory.Options op = new BitmapFactory.Options();
				op.inDither = false;
				op.inSampleSize = 4;
				Bitmap bb = BitmapFactory.decodeStream(is,null,op);
				is.close();
				Mview.setPinchWidget(bb);					 
				 }
				 catch (Exception e) 
				 {
				 }
										
				}
		    	Mview.setVisibility(View.VISIBLE);
				// Turning the cache off and on again throws away any old cache, so getDrawingCache
				// renders the layout as it is now, with frame, photo and strokes.
				photoWithFrame.setDrawingCacheEnabled(false);
			    photoWithFrame.setDrawingCacheEnabled(true);
			    Bitmap b = Bitmap.createBitmap(photoWithFrame.getDrawingCache());
				// The folder under the public DCIM directory is made if missing; saving goes ahead
				// only when it already exists or mkdirs succeeds.
				File imgDir= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"/ChrimasFrames");
				        if (!imgDir.exists() && !imgDir.mkdirs())
				        {
				        	Log.d("","Can't create directory to save image.");
				            Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();                                  
				        }
				        else
				        {
				        	// The current time in milliseconds keeps each saved name different
				        	// from the last.
				        	String fileName = "ChrimasPhotos" + System.currentTimeMillis() + ".png";
							String file= imgDir.getPath() + File.separator + fileName;
				        	File newFile = new File(file);
				        try 
				        {
				        	FileOutputStream out = new FileOutputStream(newFile);
						    // PNG is lossless, so Bitmap.compress ignores the quality value of 10.
						    b.compress(Bitmap.CompressFormat.PNG,10, out);
						    out.flush();
						    out.close();
						    photoWithFrame.invalidate();
				            Toast.makeText(getApplicationContext(), getString(R.string.imagesaved)+file, Toast.LENGTH_SHORT).show();         
				        } 
				        catch(Exception exc) 
				        {
				            exc.printStackTrace();
				            Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
				        } 
				        finally 
				        {
				        	// Runs on success and on failure, so the drawing cache is always
				        	// turned off afterwards.
				        	photoWithFrame.setDrawingCacheEnabled(false);
				        }
						
				    	
				   }
			}
		});
		  
		share=(Button)findViewById(R.id.button6);
		share.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("SdCardPath")
			public void onClick(View v) 
			{
				// Unlike save, share never checks photoState, so it snapshots whatever Mview holds
				// at that moment.
				displayInterstitial();
				drawMode=0;
				linearC.setVisibility(linearC.INVISIBLE);
				Mview.setVisibility(View.VISIBLE);
				photoWithFrame.setDrawingCacheEnabled(false);
			    photoWithFrame.setDrawingCacheEnabled(true);
				Bitmap b = Bitmap.createBitmap(photoWithFrame.getDrawingCache());
				// Uses a different folder and name from save, so each share also leaves its own
				// PNG on disk.
				File imgDir= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"/Christmas Photo Frames");
				        if (!imgDir.exists() && !imgDir.mkdirs())
				        {
				        	Log.d("","Can't create directory to save image.");
				            Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();                             
				        }
				        else
				        {
				        	long fileName = System.currentTimeMillis() ;
				        	File newFile = new File(imgDir.getPath()+ File.separator + "ChrimasPhotos" + fileName +".png");
				        try 
				        {
				        	FileOutputStream out = new FileOutputStream(newFile);
						    b.compress(Bitmap.CompressFormat.PNG,10, out);
						    out.flush();
						    out.close();
						    photoWithFrame.invalidate();
						    Uri uri = Uri.fromFile(newFile);
						    Intent share = new Intent(Intent.ACTION_SEND);
						    share.setType("image/*");
						    share.putExtra(Intent.EXTRA_STREAM,uri);
						    startActivity(Intent.createChooser(share , getString(R.string.share)));

				        } 
				        catch(Exception exc)
				        {
				            exc.printStackTrace();
				            Toast.makeText(getApplicationContext(), "Can't share image.", Toast.LENGTH_LONG).show();
				        } 
				        finally 
				        {
				        	photoWithFrame.setDrawingCacheEnabled(false);
				        }
						
				    	
				   }
				
			}
		});
		  
		delete=(Button)findViewById(R.id.button7);
		delete.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				try
				{
					drawMode=0;
					linearC.setVisibility(linearC.INVISIBLE);
					// photoState = -1 marks the photo as deleted. Every other button checks this flag
					// and first loads the transparent drawable into Mview, so the picture stays
					// gone after Mview is made visible again.
					photoState=-1;
					// Hiding Mview removes the photo from the next snapshot while the rest of the
					// layout stays.
					Mview.setVisibility(View.INVISIBLE);
					
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		  
		 
		playstore=(Button)findViewById(R.id.button8);
		playstore.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				drawMode=0;
				linearC.setVisibility(linearC.INVISIBLE);
				if(photoState==-1)
				{
				try
				 {
				 String pkg =getPackageName();
				 Log.d("Package", pkg);
				 Uri uri2 = Uri.parse("android.resource://" + pkg + "/drawable/transparent");
				 Log.d("PackageURI", uri2.toString());
				 InputStream is = getContentResolver().openInputStream(uri2);
				 BitmapFactory.Options op = new BitmapFactory.Options();
				op.inDither = false;
				op.inSampleSize = 4;
				Bitmap bb = BitmapFactory.decodeStream(is,null,op);
				is.close();
				Mview.setPinchWidget(bb);					 
				 }
				 catch (Exception e) 
				 {
				 }
										
				}
				Mview.setVisibility(View.VISIBLE);
				 
				 // Opens moreAppsUrl in whatever app handles ACTION_VIEW for it.
				 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(moreAppsUrl));
			     startActivity(intent);

			}
		});
		
		
		
		 // The banner starts loading at once. The interstitial is only loaded here, and
		 // displayInterstitial shows it once it is ready.
		 mAdView = (AdView) findViewById(R.id.adView);

	     adRequest = new AdRequest.Builder().build();

	     mAdView.loadAd(adRequest);
	     
	     interstitial = new InterstitialAd(this);

	     interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	     
	    
		    // adRequest is rebuilt, so the banner and the interstitial each load with their own
		    // request.
		    adRequest = new AdRequest.Builder()
		        .build();

		    // Begin loading your interstitial.
		    interstitial.loadAd(adRequest);
		 
		 
	}
	 String moreAppsUrl="https://play.google.com/store/search?q=sampledev&hl=en";
	 private AdView mAdView;
		private AdRequest adRequest;

	    /** Called when leaving the activity */
	    @Override
	    public void onPause() {
	        // mAdView is null until onCreate assigns it, hence the checks in this and the other
	        // lifecycle methods.
	        if (mAdView != null) {
	            mAdView.pause();
	        }
	        super.onPause();
	    }

	    /** Called when returning to the activity */
	    @Override
	    public void onResume() {
	        super.onResume();
	        if (mAdView != null) {
	            mAdView.resume();
	        }
	    }

	    /** Called before the activity is destroyed */
	    @Override
	    public void onDestroy() {
	        if (mAdView != null) {
	            mAdView.destroy();
	        }
	        super.onDestroy();
	    } 
	    private InterstitialAd interstitial;
	    /**
	     * Called by the text and share buttons. Nothing here loads another ad after one is shown.
	     */
	    public void displayInterstitial() {
	      if (interstitial.isLoaded()) {
	        interstitial.show();
	      }
	    }
	
	int setting_popup=0;
	PopupWindow popupWindow;

	/**
	 * Builds the drawing surface: a new bitmap with b's size and config, b drawn onto it unscaled,
	 * and that bitmap set as biImageView's background. It also resets paint to green at stroke
	 * width 5. When b is null nothing changes and canvas keeps its last target.
	 */
	protected void ImagePaint(Bitmap b)
	{
		
			if (b != null) 
			{
				alteredBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
				canvas = new Canvas(alteredBitmap);
				paint.setColor(Color.GREEN);
				paint.setStrokeWidth(5);
				matrix = new Matrix();
				canvas.drawBitmap(b, matrix, paint);
				BitmapDrawable bmd = new BitmapDrawable(alteredBitmap);
				biImageView.setBackgroundDrawable(bmd);
			}
	
	}
	  /**
	   * Replaced by a new identity Matrix in ImagePaint before drawing.
	   */
	  Matrix matrix = new Matrix();
	  Matrix savedMatrix = new Matrix();
	  Paint paint = new Paint();
	  Canvas canvas;
	 /**
	  * The last touch point. Each move draws one segment from it to the new point and then moves
	  * it there, so a stroke is a chain of short lines.
	  */
	 float downx=0,downy=0,upx=0,upy=0;
		PointF start = new PointF();
		PointF mid = new PointF();
		float oldDist = 1f;
	  private static final String TAG = "Touch";
	  
	  
	Bitmap alteredBitmap;
	static ImageView biImageView;
	static ImageView txtImage;
	static ImageView tempImage;
	static MultiTouchView Mview;
	/**
	 * x and y are relative to the touched view and are used unchanged as pixel coordinates on the
	 * bitmap behind canvas.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean returnval=false;
		// Touches are consumed only while drawing mode is on (drawMode == 1) and a snapshot exists.
		// Otherwise this returns false, so the view's own touch handling receives the event.
		if (mImage != null && drawMode==1)
		{
			// The action is not masked, so second-finger actions match no case; they are still
			// consumed because returnval becomes true below.
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				downx = event.getX();
				downy = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				
					upx = event.getX();
					upy = event.getY();
					canvas.drawLine(downx, downy, upx, upy, paint);
					Mview.invalidate();
					downx = upx;
					downy = upy;
				break;
			case MotionEvent.ACTION_UP:
				upx = event.getX();
				upy = event.getY();
				// Draws the last segment up to the lift point. A tap without a move draws from the
				// down point to the same point.
				canvas.drawLine(downx, downy, upx, upy, paint);
				Mview.invalidate();
				break;
			
			
			}
			returnval=true;
		}			
		return returnval;
	}
	  
	@Override
	public void onBackPressed()
	{
			// After the default back handling finishes the activity, System.exit ends the process,
			// so no static field carries over to the next launch.
			super.onBackPressed();
		    System.exit(0);
				
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture does nothing. An IOException from loading is only printed,
		// so Mview keeps its previous bitmap.
		switch (requestCode) 
		{
		case IMAGE_PICK:
			if (resultCode == RESULT_OK)
			{
				try 
				{
					image(resultCode, data);
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
	
			} 
			break;
			
		// The picture is read from imageUri, which the capture button set before launching the
		// camera. If that is null, the camera's thumbnail is shown.
		case IMAGE_CAPTURE:
			if (resultCode == RESULT_OK)
			{
				try
				{
					imageFromCamera(resultCode, data);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
	
			break;
		

		}
		

    }


	private void image(int resultCode, Intent data) throws IOException
	{
		image1=null;
		
		// data.getData gives the content URI of the picked image; it is resolved to a file path
		// the same way onCreate does.
		Uri selectedimage =  data.getData();
		Mview.setVisibility(View.VISIBLE);
		
		Log.d("Url", selectedimage.toString());
		
		String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(selectedimage,filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inDither = false;
		op.inSampleSize = sampleSize(picturePath);
		Bitmap bm = BitmapFactory.decodeFile(picturePath,op);
		Mview.setPinchWidget(bm);
	  

		// Clearing the delete flag stops the other buttons from reloading the transparent drawable
		// over the new photo.
		photoState=0;
		
	}
	
	private void imageFromCamera(int resultCode, Intent data) throws IOException
	{
		image1=null;
		Mview.setVisibility(View.VISIBLE);
		ContentResolver cr = getContentResolver();
		InputStream is=null;
		try 
		{
			is = imageUri != null ? cr.openInputStream(imageUri) : null;

            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
           
            sampledOptions.inSampleSize =4;

            // image1 is only stored here; Mview receives a second decode of the same picture made
            // below.
            image1=BitmapFactory.decodeStream(is,null,sampledOptions);
            // The stream is closed before the file is decoded again by path.
            if (is != null)
            	is.close();
            if(imageUri !=null && imageUri.toString()!= "" )
    		{
    		    Log.d("Url", imageUri.toString());
    		    	
    		    		String[] filePathColumn = {MediaStore.Images.Media.DATA};
    		
    					Cursor cursor = getContentResolver().query(imageUri,filePathColumn, null, null, null);
    					cursor.moveToFirst();
    		
    					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    					String picturePath = cursor.getString(columnIndex);
    					cursor.close();
    		
    					BitmapFactory.Options op = new BitmapFactory.Options();
    					op.inDither = false;
    					// Same downsampling as a gallery pick, so camera and gallery photos reach
    					// Mview at the same scale.
    					op.inSampleSize = sampleSize(picturePath);
    					Bitmap bm = BitmapFactory.decodeFile(picturePath,op);
    					Mview.setPinchWidget(bm);	
    	
    		}
    		else
    		{
    			// Without an output URI the camera returns only a thumbnail bitmap in "data".
    			Bitmap bm = (Bitmap) data.getExtras().get("data");
    					Mview.setPinchWidget(bm);	

    			
    		}
			
			photoState=0;
			
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The power of two to decode the photo at path by: it is halved while it still covers the
	 * screen's longer side, so a large camera photo fits in memory.
	 */
	int sampleSize(String path)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// For a 4000 by 3000 photo on a 1080 by 1920 screen: 4000 / 2 = 2000 is at least 1920, so
		// sample becomes 2; 4000 / 4 = 1000 stops the loop, giving a 2000 by 1500 decode. If the
		// file can't be read the bounds stay -1, -1 / 2 is 0, and 1 is returned.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= screen)
		{
			sample *= 2;
		}
		return sample;
	}

	/**
	 * An empty media-store entry is inserted first, and its URI is handed to the camera as the
	 * output target. Returns that URI.
	 */
	static Uri startCamera(Activity activity, int requestCode)
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		// The entry gets a title and a description; the camera app fills in the picture.
		Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size picture to that entry instead of
		// returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, requestCode);
		return imageUri;
	}

	public static void displayAlert(Context context, String msg) 
	{
		// The dialog has the app name as title and one OK button; its listener is empty, so
		// pressing it just closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.app_name));
		alert.setMessage(msg);
		alert.setPositiveButton(context.getString(R.string.btn_ok),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		alert.show();
	}
	
	
	
	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
		// here. getColumnIndexOrThrow throws if the DATA column is absent.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	public static int getOrientation(Context context, String imagePath) 
	{ 

        int rotate = 0; 
        try 
        { 
            File imageFile = new File(imagePath); 

            // "Orientation" is the EXIF orientation tag; a missing tag reads as
            // ORIENTATION_NORMAL.
            int orientation = new ExifInterface( imageFile.getAbsolutePath() ).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL); 

           
            // Maps the tag to clockwise degrees. Normal, mirrored and any other value leave rotate
            // at 0, as does any exception while reading the file.
            switch (orientation) 
            { 
                case ExifInterface.ORIENTATION_ROTATE_270: 
                	 rotate = 270;
                    break; 
                case ExifInterface.ORIENTATION_ROTATE_180: 
                  rotate = 180; 
                    break; 
                 case ExifInterface.ORIENTATION_ROTATE_90: 
                 	rotate = 90; 
                    break; 
            } 

            Log.v("", "Exif orientation: " + orientation); 
           
        } 
        catch (Exception e) 
        { 
            e.printStackTrace(); 
        } 
        return rotate; 
    } 
}
