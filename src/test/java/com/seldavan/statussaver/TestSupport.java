package com.seldavan.statussaver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.seldavan.statussaver.Utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the stored colour, files, waiting for worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the theme colour the way SplashActivity does on first run. */
    public static String storeDefaultColour() {
        String colour = "#" + Integer.toHexString(ContextCompat.getColor(context(), R.color.colorPrimary));
        context().getSharedPreferences("bgColor", Context.MODE_PRIVATE).edit().putString("color", colour).commit();
        return colour;
    }

    /** Runs the main looper until the condition holds, while worker threads do their part. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Constants keeps the folders of the first test that loaded it, while Robolectric gives each
     * test new external storage: point the storage back at those folders and empty them.
     */
    public static void emptyFolders() {
        ShadowEnvironment.setExternalStorageDirectory(Constants.Saved_Status_Directory.getParentFile().toPath());
        deleteTree(Constants.Status_Directory);
        deleteTree(Constants.Saved_Status_Directory);
    }

    /** A finger put down on the view and lifted dx, dy further on. */
    public static void swipe(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    /** A small real image of one colour. */
    public static byte[] image(Bitmap.CompressFormat format, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    public static byte[] jpeg(int colour) {
        return image(Bitmap.CompressFormat.JPEG, colour);
    }

    public static File write(File dir, String name, byte[] bytes, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(modified);
        return file;
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
