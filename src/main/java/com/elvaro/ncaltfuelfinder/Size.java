/*
 * Pairs a path's usable bytes (first) with its total bytes (second), read from the file system by
 * getSpace.
 */
package com.elvaro.ncaltfuelfinder;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;
import android.util.Pair;

import java.io.File;

public class Size extends Pair<Long, Long> {

	
	private Size(long free, long total) {
		super(free, total);
		
	}
	
	/**
	 * Rounds the total up to a power of two: a total of 3,000,000,000 starts at 1 GiB and doubles
	 * to 4 GiB, while 0 stays 0.
	 */
	public long guessSize() {
		long sbs = 1;
		if (second == 0)
			sbs = 0;
		else {
			sbs = second > 1024 * 1024 * 1024 ? 1024 * 1024 * 1024 : second > 1024 * 1024 ? 1024 * 1024 : 1;
			while (second > sbs)
				sbs *= 2;
		}
		return sbs;
	}

	@SuppressLint("NewApi")
	public static Size getSpace(File path) {
		long free = 0;
		long total = 0;
		try {
			if (path != null) {
				if (Build.VERSION.SDK_INT >= 9) {
					free = path.getUsableSpace();
					total = path.getTotalSpace();
				} else {
					StatFs stats = new StatFs(path.getAbsolutePath());
					total = (long) stats.getBlockCount() * (long) stats.getBlockSize();
					free = (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
				}
			}
		} catch (Exception e) {
			free = 0;
			total = 0;
		}
		return new Size(free, total);
	}
	

	
}
