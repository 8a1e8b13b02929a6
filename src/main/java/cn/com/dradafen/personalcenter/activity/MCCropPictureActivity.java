/*
 * Lets the user pan and zoom an image behind a fixed square window, then saves what shows inside
 * that window as a JPEG. onCreate decodes the file given in "img_path" into the photo view.
 * initViews sizes the square and dims the four surrounding strips. On confirm, cropBitmap draws
 * the on-screen layout into a bitmap and cuts the window out of it. saveBitmap then writes the
 * result to imagePath.
 */
package cn.com.dradafen.personalcenter.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.photoview.DefaultOnDoubleTapListener;
import cn.com.photoview.MCPhotoView;
import cn.com.photoview.PhotoViewAttacher;
import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.base.TitleActivity;
import cn.com.dradafen.utils.ScreenAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MCCropPictureActivity extends TitleActivity {

	private MCPhotoView photoView;
	private LinearLayout centerLayout;
	private View topView, bottomView, leftView, rightView, cropLayout, cropView;
	/**
	 * This is the scale a double tap returns to when the image is already at maximum zoom.
	 */
	private final float initialScale = 1.00f;

	private Bitmap sourceBitmap;

	/**
	 * Fixed output path in the cache directory; each save overwrites it.
	 */
	private String imagePath = MyApplication.getCachePath() + "image.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.crop_picture_layout, null));

		initViews();

		setRightButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a crop and a save that both succeed report RESULT_OK and finish. Otherwise
				// RESULT_CANCELED is set but the screen stays open.
				Bitmap bitmap = cropBitmap();
				if (bitmap != null) {
					if (saveBitmap(bitmap, imagePath)) {
						setResult(RESULT_OK);
						finish();
					} else {
						setResult(RESULT_CANCELED);
					}
				} else {
					setResult(RESULT_CANCELED);
				}
			}
		});

		String fileName = getIntent().getStringExtra("img_path");
		sourceBitmap = BitmapFactory.decodeFile(fileName);
		photoView.setImageBitmap(sourceBitmap);
	}

	private void initViews() {
		topView = findViewById(R.id.top_view);
		bottomView = findViewById(R.id.bottom_view);
		leftView = findViewById(R.id.left_view);
		rightView = findViewById(R.id.right_view);
		cropView = findViewById(R.id.crop_view);
		cropLayout = findViewById(R.id.crop_layout);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);

		// 设置view透明度
		topView.getBackground().setAlpha(153);
		bottomView.getBackground().setAlpha(153);
		leftView.getBackground().setAlpha(153);
		rightView.getBackground().setAlpha(153);

		ViewGroup.LayoutParams lp = cropView.getLayoutParams();

		// The crop window is a square whose side is 840 after ScreenAdapter scaling. The centre
		// row gets the same height so the side strips line up with it.
		lp.width = ScreenAdapter.getInstance(this).getScaledSize(840);
		lp.height = lp.width;
		cropView.setLayoutParams(lp);

		ViewGroup.LayoutParams cl = centerLayout.getLayoutParams();
		cl.height = lp.width;
		centerLayout.setLayoutParams(cl);

		// Can drag image beyond its edges by enlarging it
		photoView = (MCPhotoView) findViewById(R.id.imageview);
		// A minimum scale of 0.5 and unlimited dragging let the image shrink below the window and
		// move past its edges.
		photoView.setMinimumScale(0.5f);
		photoView.setCanDragNoLimit(true);

		PhotoViewAttacher attacher = (PhotoViewAttacher) photoView
				.getIPhotoViewImplementation();

		// Custom double-tap handling
		photoView.setOnDoubleTapListener(new ScaleDoubleTapListener(
				attacher));

	}

	private class ScaleDoubleTapListener extends DefaultOnDoubleTapListener {

		private PhotoViewAttacher attacher;

		public ScaleDoubleTapListener(PhotoViewAttacher attacher) {
			super(attacher);
			this.attacher = attacher;
		}

		// At maximum scale a double tap resets to scale 1, otherwise default handling
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			boolean consume = false;

			if (null != attacher) {
				// The scale is rounded to two decimals so float drift still matches the maximum.
				// For example, 2.9999 becomes 300/100, which is 3.0.
				float roundedScale = (float) Math
						.round(photoView.getScale() * 100) / 100;
				if (attacher.getMaximumScale() == roundedScale) {
					photoView.setScale(initialScale, true);
					consume = true;

				} else {
					consume = super.onDoubleTap(e);
				}

			} else {
				consume = super.onDoubleTap(e);
			}

			return consume;
		}
	}

	public void onLeftViewClick(View v) {

	}

	public void onMiddleViewClick(View v) {

	}

	public void onRightViewClick(View v) {

	}

	private Bitmap cropBitmap() {
		// The crop is inset one pixel on each side to leave out the window's border. For example,
		// a left strip 120 wide and a window 840 wide give x = 121 and width = 838.
		int x = leftView.getWidth() + 1;
		int y = topView.getHeight() + 1;
		int width = cropView.getWidth() - 2;
		int height = cropView.getHeight() - 2;

		Bitmap bitmap = captureView(cropLayout);
		if (bitmap != null) {
			// If the crop would extend past the capture's right edge, the method returns null and
			// the caller reports cancel.
			if ((x + width) <= bitmap.getWidth()) {
				Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
				// The full capture is freed once the cropped copy exists.
				bitmap.recycle();
				bitmap = cropped;
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Draws the view's current rendering, so the crop reflects the user's present zoom and pan,
	 * not the source file.
	 */
	private Bitmap captureView(View v) {
		// 创建对应大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 调用draw方法，将View绘制到canvas上(这个canvas是上面的bitmap)
		v.draw(canvas);

		return bitmap;
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @param fileName
	 */
	public final static boolean saveBitmap(Bitmap bitmap, String fileName) {
		File file = new File(fileName);
		boolean flag = false;
		if (bitmap != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return flag;
	}

}
