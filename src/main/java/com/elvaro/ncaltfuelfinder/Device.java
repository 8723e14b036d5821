/*
 * Base class for a storage volume. Subclasses supply the state and the size. The shared helpers
 * build every path from mMountPoint, so a subclass must set it before any helper is called.
 */
package com.elvaro.ncaltfuelfinder;

import android.content.Context;

import java.io.File;

/**
 * A storage volume: its mount point, its size and its state.
 */
public abstract class Device {
	public String mMountPoint;
	public Size mSize;

	public Device() {
	}

	public abstract boolean isAvailable();

	public abstract boolean isWriteable();

	public abstract String getName();

	public abstract boolean isRemovable();

	public abstract String getState();

	protected abstract void updateState();

	public File getCacheDir(Context ctx) {
		return getFilesDirLow(ctx, "/cache");
	}

	public File getFilesDir(Context ctx) {
		return getFilesDirLow(ctx, "/files");
	}

	public File getFilesDir(Context ctx, String tag) {
		return getFilesDirLow(ctx, tag);
	}

	/**
	 * Unlike the app folders, this path sits directly under the mount point.
	 */
	public File getPublicDirectory(String dirName) {
		return new File(mMountPoint, dirName);
	}

	public String getMountPoint() {
		return mMountPoint;
	}

	/**
	 * The app's own folder on this volume, e.g. "<mount point>/Android/data/<package>/files".
	 */
	protected File getFilesDirLow(Context ctx, String sub) {
		// sub is appended as is, so it needs its own leading slash. With "/mnt/sdcard" and
		// "/cache" this gives "/mnt/sdcard/Android/data/<package>/cache".
		return new File(mMountPoint + "/Android/data/" + ctx.getPackageName() + sub);
	}
}
