package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.FileImageDecoder.class)
public class CameraActivityTest {

    /** Robolectric's ImageDecoder (legacy graphics) decodes no file by descriptor on SDK 31+: read it as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, src);
        }
    }

    /**
     * Stands in for the device's media provider (Robolectric has none): a scanned file (the camera
     * output Uri, converted by the platform for targetSdk < 30) and each inserted image get a
     * content Uri opening a file.
     */
    public static class MediaProvider extends ContentProvider {
        final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle(); // "scan_file": arg is the path
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return add(new File(getContext().getCacheDir(), "media" + files.size()));
        }

        /** Written through the resolver (a ParcelFileDescriptor can't be closed here on Java 17). */
        private Uri add(final File file) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
            files.add(file);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    /** A full media store: it takes the new image's row, but writing the image fails. */
    public static class FullMediaProvider extends MediaProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
                throw new IllegalStateException("No space left on device");
            });
            return image;
        }
    }

    /** The "startCamera" intent opens CameraActivity, which asks the camera for a picture, stores it and finishes. */
    @Test
    public void takesPictureStoresItAndFinishes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // as the system starts it: the action, resolved through the manifest, and the command
        Intent start = new Intent("startCamera").putExtra("key", "startCamera");
        assertEquals(CameraActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(start, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera writes the picture where the app asked
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(camera.isFinishing());
        // stored in the gallery: the camera's file, then the image inserted from it
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tempImageDir/tempImageName.jpg"), media.files.get(0));
        assertEquals(2, media.files.size());
        assertTrue(media.files.get(1).length() > 0);
    }

    /** A picture the media store can't take leaves the screen open, as a missing picture does. */
    @Test
    public void aFullMediaStoreKeepsTheScreenOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(FullMediaProvider.class, MediaStore.AUTHORITY);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("key", "startCamera")).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        try (OutputStream out = camera.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertFalse(camera.isFinishing());
    }
}
