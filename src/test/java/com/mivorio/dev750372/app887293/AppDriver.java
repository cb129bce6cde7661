package com.mivorio.dev750372.app887293;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would: starts the index, taps and long-presses, reads what arrives.
 */
final class AppDriver {
    /**
     * Relative to the assets root. The tests use it to read assets and to build the asset
     * provider's URIs.
     */
    static final String ASSET_DIR = "Gallery183669/gallery_887293_750372_183669/";

    private AppDriver() {
    }

    static Gallery183669 startIndex() {
        // setup() runs create, start, resume and visible, so the grid is laid out when this
        // returns.
        return Robolectric.buildActivity(Gallery183669.class).setup().get();
    }

    /** The view that the grid's adapter made for the entry at position. */
    static View gridItem(Gallery183669 index, int position) {
        ViewGroup grid = index.findViewById(R.id.recycler);
        // Child index equals adapter position only while the grid is unscrolled. Each child holds
        // the adapter's view as its first child.
        return ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
    }

    /** Taps the thumbnail at position and starts the viewer with the intent that the tap sent. */
    static ActivityController<Gallery183669_Content> openViewer(Gallery183669 index, int position) {
        gridItem(index, position).performClick();
        // Takes the intent off the queue. It is null if the tap started nothing, and then building
        // the viewer fails.
        Intent intent = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery183669_Content.class, intent).setup();
    }

    /** Long-presses the view and picks the item titled titleResId from the context menu shown. */
    static void longPressAndPick(View view, int titleResId) {
        // Fails unless something consumed the long press, here the context-menu registration.
        assertTrue(view.performLongClick());
        // The context menu is read as the most recent alert dialog shown.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matched by title text, so it follows the strings of the current configuration.
            if (((MenuItem) items.getItem(i)).getTitle().equals(view.getContext().getString(titleResId))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no such item in the context menu");
    }

    /** Runs the main looper until the condition holds, as pictures decode off the main thread. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for at most 5 s. Idling the looper each pass lets posted results such
        // as onPostExecute run.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not met in 5 s");
    }

    static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(ASSET_DIR + name));
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads to the end. The try closes the stream even when reading fails.
            stream.transferTo(out);
            return out.toByteArray();
        }
    }
}
