/*
 * Fetches each image on a new thread with 15-second timeouts, decodes it, and posts the bitmap to
 * the main thread, where views may be changed. Nothing is cached, so every call downloads the
 * image again.
 */
package com.oblavio.alarmr.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from the web into image views: the download and decoding run on a worker thread,
 * and the bitmap is set on the view on the main thread.
 */
public class ImageLoader {

	/**
	 * The handler is bound to the main looper, so posted runnables run on the UI thread whichever
	 * thread created the loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Starts loading url and shows the image in imageView once it is there; a failed download
	 * leaves the view as it is.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					InputStream in = connection.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					connection.disconnect();
					// decodeStream returns null for data it cannot decode, and in that case
					// nothing is posted.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Any failure is only logged, and the view keeps its current image.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
