/*
 * Background task that decodes a Bitmap from a ParcelFileDescriptor off the UI thread and hands
 * the result to its target on the UI thread. execute must be given ParcelFileDescriptor arguments,
 * and only the first one is read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public final class BitmapLoadTask extends AsyncTask {
	final com.google.android.gms.internal.aj target;

	/**
	 * A value of zero or below skips the aj.a call in decodeDescriptor.
	 */
	private final int maxSize;

	public BitmapLoadTask(com.google.android.gms.internal.aj target, int maxSize) {
		this.target = target;
		this.maxSize = maxSize;
	}

	/**
	 * Decodes the image from the first descriptor, scales it when a size is
	 * set and closes the descriptor.
	 */
	private Bitmap decodeDescriptor(
			ParcelFileDescriptor[] parcelFileDescriptors) {
		ParcelFileDescriptor pfd = parcelFileDescriptors[0];
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFileDescriptor(pfd
					.getFileDescriptor());
			if (maxSize > 0) {
				bitmap = com.google.android.gms.internal.aj.a(bitmap, maxSize);
			}
		} finally {
			try {
				// Closing in finally means the descriptor is closed even if decoding throws; a
				// failed close is logged, not rethrown.
				pfd.close();
			} catch (IOException e) {
				Log.e(com.google.android.gms.internal.aj.a(),
						"closed failed", e);
			}
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object[] pfds) {
		return decodeDescriptor((ParcelFileDescriptor[]) pfds);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		com.google.android.gms.internal.aj.a(target, bitmap);
		// The image is set only when aj.a(target) returns true after the result has been handed
		// over.
		if (com.google.android.gms.internal.aj.a(target)) {
			target.setImageBitmap(com.google.android.gms.internal.aj.b(target));
		}
	}
}
