/*
 * Checks both share paths. The index shares an asset through a content URI of the asset provider.
 * The viewer shares a copy under the app's provider authority and grants read permission. Each
 * stream is read back through the ContentResolver, as a receiving app would, and compared byte for
 * byte with the asset. The last test checks how a URI naming no asset fails.
 */
package com.mivorio.dev750372.app887293;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Every URI is opened and queried through this resolver, the same way a receiving app would
     * reach it.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** The stream that the chooser's ACTION_SEND intent carries, checked as the receiving app reads it. */
    private Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and the shared URI is that
        // intent's EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void indexSharesTheLongPressedPhotoFromTheAssets() throws Exception {
        Gallery183669 index = AppDriver.startIndex();

        AppDriver.longPressAndPick(AppDriver.gridItem(index, 1), R.string.photo_context_menu_share);

        Uri stream = sharedStream(shadowOf(index).getNextStartedActivity());
        // The URI path is the asset path, folder plus file name, under the asset provider's
        // authority.
        assertEquals("content://com.mivorio.dev750372.app887293.provider.FileAssetProvider/"
                + AppDriver.ASSET_DIR + "photo_2.jpg", stream.toString());
        assertArrayEquals(AppDriver.asset("photo_2.jpg"), AppDriver.read(resolver.openInputStream(stream)));
        // The query must give the file name as DISPLAY_NAME and the asset's byte count as SIZE.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(AppDriver.asset("photo_2.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The provider must report image/jpeg as the type of the .jpg asset.
        assertEquals("image/jpeg", resolver.getType(stream));
    }

    @Test
    public void viewerSharesACopyOfTheCurrentPhoto() throws Exception {
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 2).get();

        shadowOf(viewer).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Uri stream = sharedStream(chooser);
        // A viewer share uses the plain provider authority, not the asset provider's authority.
        assertEquals("com.mivorio.dev750372.app887293.provider", stream.getAuthority());
        // The read grant must be on the inner ACTION_SEND intent, the one that carries the URI.
        assertTrue((((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getFlags()
                & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(AppDriver.asset("photo_3.jpg"), AppDriver.read(resolver.openInputStream(stream)));
    }

    @Test
    public void viewerShareWhoseCopyFailsStartsNothing() throws Exception {
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 2).get();
        // A file where the files folder should be: storage that takes no copy.
        File files = viewer.getFilesDir();
        // A plain file now sits where the files folder was, so no copy can be written below it.
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(viewer).clickMenuItem(R.id.share);

        // A failed copy must start no activity at all, not even the chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void viewerLongPressSharesTheShownPhoto() throws Exception {
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 0).get();

        // The photo of the live first page opens the same share item through its context menu.
        AppDriver.longPressAndPick(viewer.pagerAdapter.getRegisteredFragment(0).getView().findViewById(R.id.photo),
                R.string.photo_context_menu_share);

        Uri stream = sharedStream(shadowOf(viewer).getNextStartedActivity());
        assertArrayEquals(AppDriver.asset("photo_1.jpg"), AppDriver.read(resolver.openInputStream(stream)));
    }

    @Test
    public void assetUriNamingNoAssetIsNotFound() {
        Uri missing = Uri.parse("content://com.mivorio.dev750372.app887293.provider.FileAssetProvider/"
                + AppDriver.ASSET_DIR + "photo_9.jpg");

        FileNotFoundException e = assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
        // The error message must name the full URI that failed.
        assertEquals("Unable to open file " + missing, e.getMessage());
    }
}
