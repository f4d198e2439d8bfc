/*
 * Opens a system picker for a WebView file input and passes the chosen file back through a
 * ValueCallback. open reads the accept and capture values, picks a camera, camcorder, microphone
 * or content picker, and starts it with FILECHOOSER_RESULTCODE; the host activity must forward
 * that result to handleResult. If the picker cannot start, a broader file chooser is tried, and
 * fallbackTried records this so a later cancel is handled apart. cameraFilePath is shared between
 * the intent builders and handleResult, so a photo the camera writes without returning data can
 * still be delivered.
 */
package cn.bd.aide.template.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.FileUtil;

import java.io.File;

public class FileChooser {
    /**
     * Request code passed to startActivityForResult; the host compares against it in
     * onActivityResult to route results here.
     */
    static final int FILECHOOSER_RESULTCODE = 1024;
    private Activity activity;
    private boolean resultDelivered;
    private String cameraFilePath;
    private boolean fallbackTried;
    private ValueCallback<Uri> filePathCallback;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    private Intent createGetContentIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.share_choose));
        return chooser;
    }

    /**
     * If no activity handles chooser, this falls back to the general file chooser. If that fails
     * too, nothing is started and the callback is not answered from here.
     */
    private void startChooser(Intent chooser) {
        try {
            activity.startActivityForResult(chooser, FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            try {
                fallbackTried = true;
                activity.startActivityForResult(createFileIntent(), FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException ex) {
                // no activity available to pick a file
            }
        }
    }

    /**
     * Generic picker for any type of openable content, with camera, video and audio capture
     * offered as extra choices. Building it calls createCameraIntent, which sets a new
     * cameraFilePath.
     */
    private Intent createFileIntent() {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(), createVideoIntent(), createAudioIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, fileIntent);
        return chooser;
    }

    /**
     * Each call creates browser-photos under FileUtil.getImagesDir and a fresh file name from the
     * current time in milliseconds. It stores that path in cameraFilePath for handleResult. The
     * mkdirs result is ignored, so an existing directory is fine.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = FileUtil.getImagesDir(activity);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
        return cameraIntent;
    }

    private Intent createVideoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Must run only after open has stored a callback. A cancel that follows a fallback start
     * returns without calling the callback. Otherwise, the callback gets the returned data URI,
     * the camera photo, or null, and resultDelivered is set.
     */
    public void handleResult(int resultCode, Intent intent) {
        Uri result;
        // a cancel that follows the fallback chooser only resets the fallback state
        if (resultCode == Activity.RESULT_CANCELED && fallbackTried) {
            fallbackTried = false;
            return;
        }

        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        } else {
            result = null;
        }

        // no data returned: use the photo written by the camera intent, if any
        if (result == null && intent == null && resultCode == Activity.RESULT_OK && cameraFilePath != null) {
            File cameraFile = new File(cameraFilePath);
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);
                // Broadcast to the media scanner that we have a new photo
                // so it will be added into the gallery for the user.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }

        filePathCallback.onReceiveValue(result);
        resultDelivered = true;
        fallbackTried = false;
    }

    public void open(ValueCallback<Uri> filePathCallback, String accept, String capture) {
        String mediaSource = "filesystem";
        if (this.filePathCallback == null) {
            this.filePathCallback = filePathCallback;
        } else {
            return;
        }

        String[] acceptTypes = accept.split(";");
        String mimeType = acceptTypes[0];

        // Detect capture attribute
        if (capture.length() > 0) {
            mediaSource = capture;
        }
        if (capture.equals("filesystem")) {
            for (String acceptType : acceptTypes) {
                String[] split = acceptType.split("=");
                if (split.length == 2) {
                    if ("capture".equals(split[0])) {
                        mediaSource = split[1];
                    }
                }
            }
        }

        // Cleared first so handleResult never reuses a photo path from an earlier request. Only
        // the branches that build a camera intent set it again.
        cameraFilePath = null;

        if (mimeType.equals("image/*")) {
            if (mediaSource.equals("camera")) {
                startChooser(createCameraIntent());
            } else {
                Intent chooser = createChooserIntent(createCameraIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                startChooser(chooser);
            }
        } else if (mimeType.equals("video/*")) {
            if (mediaSource.equals("camcorder")) {
                startChooser(createVideoIntent());
            } else {
                Intent chooser = createChooserIntent(createVideoIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                startChooser(chooser);
            }
        } else if (mimeType.equals("audio/*")) {
            if (mediaSource.equals("microphone")) {
                startChooser(createAudioIntent());
            } else {
                Intent chooser = createChooserIntent(createAudioIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                startChooser(chooser);
            }
        } else {
            startChooser(createFileIntent());
        }
    }

    /**
     * Lets the host tell whether the callback was answered, so it can send a cancel on destroy.
     */
    public boolean isResultDelivered() {
        return resultDelivered;
    }
}
