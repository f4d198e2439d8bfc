package cn.bd.aide.lib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.bd.aide.lib.util.NetworkUtil;

/**
 * An ImageView that can also show an image from a URL, downloaded and decoded off the main thread.
 */
public class SmartImageView extends ImageView {

    /**
     * Shared by all instances: at most three downloads run at once, and the rest queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Results are posted back to the main thread, where views may be touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The URL last asked for; a download that finishes after another URL was set is dropped, so a
     * recycled list row shows its own image.
     */
    private String imageUrl;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the current image, then shows the one at url once it is loaded. A failed load leaves
     * the view empty.
     */
    public void setImageUrl(final String url) {
        imageUrl = url;
        // Cleared at once so a recycled row does not show the previous image while loading.
        setImageDrawable(null);
        final Context context = getContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = NetworkUtil.download(context, url);
                } catch (IOException e) {
                    return;
                }
                // Decoded on the worker thread. A null result means the bytes are not a decodable
                // image.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // imageUrl is read here on the main thread and written in setImageUrl,
                        // which is called from the UI, so no lock is used.
                        if (url.equals(imageUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
