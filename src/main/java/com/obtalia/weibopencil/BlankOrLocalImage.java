/*
 * Lets the user choose between a blank canvas and a local picture, over a blurred background. A
 * RESULT_OK result for request code 1 carries a content URI. It is turned into a file path and
 * sent to PencilActivity as the link extra, tagged as a local image, with
 * DrawingType.FromLocalImage.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

public class BlankOrLocalImage extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes skip straight to finish without starting
		// PencilActivity.
		if (resultCode == RESULT_OK && requestCode == 1){
			// Local Image
			 Uri selectedImage = data.getData();
			 try {
				Intent intent = new Intent();
					intent.setClass(BlankOrLocalImage.this, PencilActivity.class);

					Bundle bundle = new Bundle();
					// Example: a picked file at /pics/a.jpg gives the link
					// "DrawingTypeLocalImage:/pics/a.jpg".
					bundle.putString("link", GlobalConstant.DT_LOCAL_IMAGE+":"+Util.getRealPathFromURI(BlankOrLocalImage.this, selectedImage));
					intent.putExtras(bundle);
					intent.putExtra("DrawingType", DrawingType.FromLocalImage);
					BlankOrLocalImage.this.startActivity(intent);	
			} catch (Exception e) {
				// A failure is only logged, and the activity still finishes below.
				Log.e("Exception", e.getMessage(), e);
			}
			
			
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes after every result, so this chooser closes whenever a pick returns.
		this.finish();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setContentView(R.layout.dashboard_local_or_blank);
		Button b = (Button) findViewById(R.id.local_image);
		b.setOnClickListener(new PickImageListener(this));

		b = (Button) findViewById(R.id.blank_canvas);
		b.setOnClickListener(new BlankDrawingListener(
				this));
	}
}
