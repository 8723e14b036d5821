/*
 * Keeps one primary device and a list of secondary volumes in static fields, which updateDevices
 * fills when the class loads and again on each later call. The primary is created once; later
 * calls only refresh its size. The secondary list is rebuilt from scratch and swapped in whole.
 * Secondary-storage queries pick the first listed volume that reports itself available.
 */
package com.elvaro.ncaltfuelfinder;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.MountedVolume;

/**
 * The primary external storage and the secondary volumes (SD cards) that vold.fstab lists.
 */
public class Environment2 {

	public static Device mPrimary;
	/**
	 * This initializer runs before the static block, so the first scan finds the field already set
	 * and replaces it.
	 */
	private static ArrayList<MountedVolume> mVolumes = new ArrayList<MountedVolume>();

	static {
		updateDevices();
	}

	/** The primary external storage, as Environment reports it. */
	private static final class PrimaryDevice extends Device {
		PrimaryDevice() {
			mMountPoint = Environment.getExternalStorageDirectory().getAbsolutePath();
			updateState();
		}

		@Override
		public boolean isAvailable() {
			String state = getState();
			return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		}

		@Override
		public boolean isWriteable() {
			return Environment.MEDIA_MOUNTED.equals(getState());
		}

		@Override
		public String getName() {
			return new File(mMountPoint).getName();
		}

		@Override
		public boolean isRemovable() {
			return Environment.isExternalStorageRemovable();
		}

		@Override
		public String getState() {
			return Environment.getExternalStorageState();
		}

		@Override
		protected void updateState() {
			mSize = Size.getSpace(new File(mMountPoint));
		}
	}

	/**
	 * Reads the primary storage and scans /system/etc/vold.fstab for the other volumes.
	 */
	public static void updateDevices() {
		if (mPrimary == null) {
			mPrimary = new PrimaryDevice();
		}
		mPrimary.updateState();
		ArrayList<MountedVolume> volumes = new ArrayList<MountedVolume>();
		// If the file is missing or unreadable, the list stays empty and no secondary volume is
		// reported.
		File fstab = new File("/system/etc/vold.fstab");
		if (fstab.canRead()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(fstab));
				String line;
				while ((line = reader.readLine()) != null) {
					// Tabs become spaces so that the single-space splitter also splits
					// tab-separated fields. The leading "dev_mount" token is skipped before the
					// rest goes to MountedVolume.
					line = line.trim().replace('\t', ' ');
					if (line.startsWith("dev_mount")) {
						TextUtils.SimpleStringSplitter spl = new TextUtils.SimpleStringSplitter(' ');
						spl.setString(line);
						spl.next();
						volumes.add(new MountedVolume(spl));
					}
				}
				reader.close();
			} catch (IOException e) {
			}
		}
		// A read error still reaches this line, so the volumes parsed before the error are kept.
		mVolumes = volumes;
	}

	private static MountedVolume getSecondary() {
		for (MountedVolume volume : mVolumes) {
			if (volume.isAvailable()) {
				return volume;
			}
		}
		return null;
	}

	public static boolean isSecondaryExternalStorageAvailable() {
		return getSecondary() != null;
	}

	/**
	 * Throws instead of returning null when no volume is available.
	 */
	public static File getSecondaryExternalStorageDirectory() throws NoSecondaryStorageException {
		MountedVolume secondary = getSecondary();
		if (secondary == null) {
			throw new NoSecondaryStorageException();
		}
		return new File(secondary.getMountPoint());
	}
}
