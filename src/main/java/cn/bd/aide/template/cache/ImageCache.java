/*
 * Saves image bytes to disk as PNG. preload downloads ad.img, keeps the bytes only if
 * ImageTypes.detect recognises them, and passes them to saveBitmap with the fixed cacheFile path.
 * saveBitmap decodes the bytes, re-encodes them and returns the path, or null on failure, and
 * holds LoadingActivity.skipAd true only while it writes.
 */
package cn.bd.aide.template.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.bd.aide.lib.util.FileUtil;
import cn.bd.aide.lib.util.ImageTypes;
import cn.bd.aide.lib.util.NetworkUtil;
import cn.bd.aide.lib.util.StringUtils;
import cn.bd.aide.template.LoadingActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {

    public static File cacheFile(Context context, FloatAd ad) {
        // The name comes from ad.img's hash code, so equal hash codes share one file and a later
        // preload overwrites it.
        return new File(FileUtil.getLoadingImageDir(context).getAbsolutePath() + File.separator
                + ad.img.hashCode() + ".dat");
    }

    public static String saveBitmap(Context context, byte[] data, File file) {
        if (data != null && context != null) {
            BufferedOutputStream bos = null;
            try {
                LoadingActivity.skipAd = true;
                if (file == null) {
                    // Without a target file, each call makes a new temp file in the saved-images
                    // directory.
                    file = File.createTempFile("image", ".png", FileUtil.getSavedImagesDir(context));
                }
                bos = new BufferedOutputStream(new FileOutputStream(file), 2048);
                // Bytes that cannot be decoded give a null bitmap, so compress throws a
                // NullPointerException, which is caught below, and null is returned.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The bytes are re-encoded as PNG whatever the source format, and PNG ignores the
                // quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                // already closed, nothing left for the cleanup below
                bos = null;
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                // failures fall through to returning null
            } catch (IOException e) {
            } catch (NullPointerException e) {
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        LoadingActivity.skipAd = false;
                        return null;
                    }
                }
                LoadingActivity.skipAd = false;
            }
        }
        return null;
    }

    public static void preload(Context context, FloatAd ad) {
        if (!StringUtils.isEmpty(ad.img)) {
            try {
                byte[] data = NetworkUtil.download(context, ad.img);
                if (ImageTypes.detect(data) != null) {
                    saveBitmap(context, data, cacheFile(context, ad));
                }
            } catch (Exception e) {
                // Download and save errors are only printed, and preload returns nothing to its
                // caller.
                e.printStackTrace();
            }
        }
    }
}
