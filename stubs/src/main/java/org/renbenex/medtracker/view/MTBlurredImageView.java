/*
 * Stand-in for the maker's framework: a background image loaded from a URL, with a blurred copy
 * and a mask laid over it whose opacities the caller drives.
 */
package org.renbenex.medtracker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.renbenex.medtracker.debug.MTDebug;

public class MTBlurredImageView extends FrameLayout {

	private final ImageView mImage;
	private final ImageView mBlurred;
	private final ImageView mMask;

	public MTBlurredImageView(Context context) {
		this(context, null);
	}

	public MTBlurredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImage = addLayer();
		mBlurred = addLayer();
		mMask = addLayer();
		mBlurred.setAlpha(0f);
		mMask.setAlpha(0f);
	}

	private ImageView addLayer() {
		ImageView layer = new ImageView(getContext());
		layer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layer;
	}

	public void setImageURL(final String url) {
		if (url == null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					MTDebug.log("Image not loaded: " + url + " " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					mImage.setImageBitmap(bitmap);
					int w = Math.max(1, bitmap.getWidth() / 8);
					int h = Math.max(1, bitmap.getHeight() / 8);
					mBlurred.setImageBitmap(Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true),
							bitmap.getWidth(), bitmap.getHeight(), true));
				}
			}
		}.execute();
	}

	public void setMaskResource(int drawableRes) {
		mMask.setImageResource(drawableRes);
	}

	public void setBlurredAlpha(float alpha) {
		mBlurred.setAlpha(alpha);
	}

	public void setMaskAlpha(float alpha) {
		mMask.setAlpha(alpha);
	}
}
