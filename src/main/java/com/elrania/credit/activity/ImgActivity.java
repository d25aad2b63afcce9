/*
 * Shows a titled screen with one fixed image chosen by the which extra. Values 1, 2 and 4 set a
 * drawable directly. Value 3 loads a bitmap and sizes the view to the screen width while keeping
 * the bitmap's aspect ratio. Any other value, including a missing extra, leaves the image empty.
 */
package com.elrania.credit.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.R;

public class ImgActivity extends BaseActivity {
	private String title = "";
	private String which = "";
	TextView title_tv;
	ImageView iv;
	ImageButton im_titlebar_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent extras are read before anything else, so title and which are ready when the
		// views are filled.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgactivity);
		im_titlebar_left = (ImageButton)findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(title);
		iv = (ImageView)findViewById(R.id.iv);
		
		if ("1".equals(which)) {
			iv.setImageResource(R.drawable.dishonest_example);
		}
		else if ("2".equals(which)) {
			iv.setImageResource(R.drawable.dishonestenter_example);
		}
		else if ("3".equals(which)) {
			iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 软件绘制
			Bitmap bitmap = ((BitmapDrawable) ContextCompat
					.getDrawable(this, R.drawable.useragree)).getBitmap();
			setImageViewWideHigh(iv, bitmap);
		}
		else if ("4".equals(which)) {
			iv.setImageResource(R.drawable.licenseagree);
		}
	}
	
	public void setImageViewWideHigh(ImageView img, Bitmap mBitmap) {

		ViewGroup.LayoutParams imgParams = img.getLayoutParams();
		float bitWidth = mBitmap.getWidth();
		float bithight = mBitmap.getHeight();
		float bitScalew = 0;
		// This is the ratio of height to width; for example, a 1000 by 3000 bitmap gives 3.0.
		bitScalew = bithight / bitWidth;
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		int imgWidth = dm.widthPixels;
		int imgHeight = dm.heightPixels;

		imgParams.width = imgWidth;
		// The height follows that ratio. On a 1080-pixel-wide screen, a ratio of 3.0 gives 3240
		// pixels, so the view keeps the bitmap's shape.
		imgParams.height = (int) (imgWidth * bitScalew);

		img.setScaleType(ImageView.ScaleType.CENTER_CROP);// 这两行代码使 图片适应imageview
		img.setAdjustViewBounds(true);

		// The params are applied again so the new width and height take effect.
		img.setLayoutParams(imgParams);
		img.setImageBitmap(mBitmap);
	}
	private void getIntentParams()
	{
		which = this.getIntent().getStringExtra("which");
		title = this.getIntent().getStringExtra("title");
	}
}
