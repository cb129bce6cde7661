/*
 * Robolectric tests that drive the photo index and the viewer through AppDriver and check the
 * set-as-wallpaper flow from both screens. With storage granted, the photo is copied into a folder
 * under the public Pictures directory, and an ACTION_ATTACH_DATA chooser opens on the copy's
 * MediaStore row. Without the grant, a permission request with code 2 comes first, sometimes after
 * a rationale dialog. Further tests cover the fallbacks when no set-as activity resolves, and the
 * missing menu item on a device that forbids wallpapers. Each test that needs the permission
 * grants it itself.
 */
package com.mivorio.dev750372.app887293;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The copies are expected here; the test that never grants storage expects this folder not to
     * exist, so nothing may create it earlier.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Buenos D\u00edas & Buenas Noches");

    /**
     * The grant is made only on the shadow application, so the request-path tests can call it
     * after the request has been asserted.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Checks the chooser that was started on the copy's MediaStore row, and the copy itself. */
    private void assertSetAsChooserFor(Intent chooser, String copyName, String photo) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is checked, so any row id under the external images table passes.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // The copy must match the bundled asset byte for byte.
        assertArrayEquals(AppDriver.asset(photo), AppDriver.read(new FileInputStream(new File(folder, copyName))));
    }

    @Test
    public void grantedCopiesToPicturesAndOffersTheSetAsChooser() throws Exception {
        grantStorage();
        Gallery183669 index = AppDriver.startIndex();

        // Grid item 0 is photo_1.jpg, and its copy is the first one in the folder, so it is
        // wallpaper.jpg.
        AppDriver.longPressAndPick(AppDriver.gridItem(index, 0), R.string.photo_context_menu_wallpaper);
        assertSetAsChooserFor(shadowOf(index).getNextStartedActivity(), "wallpaper.jpg", "photo_1.jpg");

        // wallpaper.jpg is still in the folder, so this second copy, of photo_2.jpg at position 1,
        // is expected beside it as wallpaper1.jpg rather than over it.
        Gallery183669_Content viewer = AppDriver.openViewer(index, 1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooserFor(shadowOf(viewer).getNextStartedActivity(), "wallpaper1.jpg", "photo_2.jpg");
    }

    @Test
    public void viewerReusesTheCopysMediaStoreRowAndClosesItsCursor() {
        grantStorage();
        // A fake row: every column is index 0 and reads as 42, and close() is recorded so the test
        // can check it.
        BaseCursor row = new BaseCursor() {
            private boolean closed;
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 42; }
            @Override public void close() { closed = true; }
            @Override public boolean isClosed() { return closed; }
        };
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 0).get();
        // The viewer's query on the external images table gets this row instead of the shadow
        // resolver's empty answer.
        shadowOf(viewer.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The id 42 read from the cursor is appended to the table URI, so the viewer uses the
        // existing row.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", attach.getData().toString());
        // The viewer must close the cursor once it has read the id.
        assertTrue(row.isClosed());
    }

    @Test
    public void withoutPermissionTheRequestComesFirstAndAGrantCarriesOn() throws Exception {
        // No grant here, so the wallpaper action has to ask first.
        Gallery183669 index = AppDriver.startIndex();

        AppDriver.longPressAndPick(AppDriver.gridItem(index, 2), R.string.photo_context_menu_wallpaper);

        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing has been copied before the grant.
        assertFalse(folder.exists());
        // Robolectric only records the request and never answers it, so the grant is made on the
        // shadow and the callback is delivered by hand with the same code.
        grantStorage();
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Grid item 2 is photo_3.jpg, and it is the first copy in this test, so its name is
        // wallpaper.jpg.
        assertSetAsChooserFor(shadowOf(index).getNextStartedActivity(), "wallpaper.jpg", "photo_3.jpg");
    }

    @Test
    public void aDueRationaleShowsTheDialogWhoseOkRequests() {
        // The rationale is due, and the permission is not granted.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        // Dialog button clicks reach their listeners through a posted message, so the main looper
        // is idled before checking.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        // Cancelling must not request the permission.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        // A second click shows a new dialog, and its OK leads to the request with code 2.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    /** Sends the wallpaper-changed broadcast twice and checks that one more toast showed. */
    private void assertOneSuccessToastAfterBroadcasts(int toastsBefore) {
        // The bitmap is already set before any broadcast arrives; the toast waits for the
        // broadcast.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(toastsBefore, ShadowToast.shownToastCount());
        // Two broadcasts but only one toast: the second one must be ignored.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSetAsActivityTheAssetBecomesTheWallpaperAndTheToastShowsOnce() throws Exception {
        grantStorage();
        // With checkActivities on, starting an intent that resolves to no activity throws, so the
        // app takes its fallback path.
        shadowOf(app).checkActivities(true);
        Gallery183669 index = AppDriver.startIndex();

        AppDriver.longPressAndPick(AppDriver.gridItem(index, 0), R.string.photo_context_menu_wallpaper);
        assertOneSuccessToastAfterBroadcasts(0);

        Gallery183669_Content viewer = AppDriver.openViewer(index, 1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The toast from the index counts, so one toast is expected before this one.
        assertOneSuccessToastAfterBroadcasts(1);
    }

    @Test
    public void withNoSetAsActivityTheSystemWallpaperPickerOpensWhereOneResolves() {
        grantStorage();
        // A picker that answers ACTION_SET_WALLPAPER; CATEGORY_DEFAULT is added because an
        // implicit startActivity only matches filters that carry it.
        ComponentName picker = new ComponentName("org.example.picker", "org.example.picker.WallpaperPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        shadowOf(app).checkActivities(true);
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 2).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
        // When the picker opens, the app sets no wallpaper itself.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void aDeviceThatForbidsWallpapersGetsNoWallpaperItems() {
        // The index reads the device's answer once, when its class loads: start it first.
        Gallery183669 index = AppDriver.startIndex();
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery183669_Content viewer = AppDriver.openViewer(index, 0).get();

        // findItem gives null because the item is not in the options menu.
        MenuItem item = shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper);
        assertNull(item);
    }
}
