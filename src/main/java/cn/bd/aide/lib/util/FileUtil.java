package cn.bd.aide.lib.util;

import android.content.Context;
import android.os.StatFs;

import cn.bd.aide.lib.app.AbsApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

	private static File makeDir(File parent, String name) {
		File dir = new File(parent, name);
		// mkdirs also returns false when the directory already exists, so the File is returned in
		// either case.
		dir.mkdirs();
		return dir;
	}

	/**
	 * The app's directory on external storage, where other apps (the package installer, a camera)
	 * can reach the files; the internal files directory when external storage is not there.
	 */
	private static File getExternalDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not mounted.
		return dir != null ? dir : context.getFilesDir();
	}

	private static File getDownloadDir(Context context) {
		return makeDir(getExternalDir(context), "download");
	}

	public static File getLoadingImageDir(Context context) {
		// Internal storage is private to the app.
		return makeDir(context.getFilesDir(), "loading_images");
	}

	public static File getSavedImagesDir(Context context) {
		return makeDir(context.getFilesDir(), "saved_images");
	}

	public static File getImagesDir(Context context) {
		return makeDir(getExternalDir(context), "images");
	}

	/**
	 * Where a download in progress is written.
	 */
	public static String getDownloadCachePath(Context context) {
		// The name is fixed, so a second download in progress writes to the same file.
		return new File(getDownloadDir(context), "update.tmp").getAbsolutePath();
	}

	/**
	 * The finished update: true gives the APK of a forced update, false that of a normal one.
	 */
	public static String getApkPath(Context context, boolean forced) {
		return new File(getDownloadDir(context), forced ? "update_force.apk" : "update.apk").getAbsolutePath();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Renames from to to, replacing to.
	 */
	public static boolean moveFile(String from, String to) {
		File target = new File(to);
		if (target.exists()) {
			// File.renameTo onto an existing file fails on some file systems, so the target is
			// removed first. If the rename then fails, the old target is already gone.
			target.delete();
		}
		return new File(from).renameTo(target);
	}

	/**
	 * Drops the last byte of a partial download and returns the new length, where the download
	 * resumes: 0 when there is no file, -1 when the file cannot be changed.
	 */
	public static long trimLastByte(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			long length = raf.length();
			// Example: a 1000-byte file becomes 999 bytes and 999 is returned. An empty file stays
			// at 0 and 0 is returned.
			if (length > 0) {
				length--;
				raf.setLength(length);
			}
			return length;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// A close error is dropped; the length already computed is still returned.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Free bytes in the directory downloads go to.
	 */
	public static long getAvailableStorage() {
		// AbsApplication.onCreate must have run; before that getInstance() is null.
		StatFs stat = new StatFs(getDownloadDir(AbsApplication.getInstance()).getPath());
		// Cast to long before multiplying, since block count times block size passes 2^31 on
		// storage over 2 GB.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
