/*
 * Shows a swipeable pager of photos bundled in the app's assets, with file names, titles and
 * captions read from string arrays, and one PhotoViewerFragment per page. Caption visibility is
 * the one piece of state shared across pages. The options menu toggles it, it survives recreation
 * through the saved-state bundle, and it is pushed to fragments as pages scroll or are selected.
 * Sharing copies the current asset into private storage and offers it through a content provider
 * Uri in a chooser. Setting a wallpaper first passes a storage-permission check, then copies the
 * asset to a public pictures folder, resolves or inserts its MediaStore row and offers an
 * attach-data chooser, falling back to WallpaperManager directly; a receiver registered for the
 * activity's lifetime reports success of that direct path.
 */
package com.mivorio.dev750372.app887293;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery183669_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int pendingIndex = -1;

    /**
     * Set to 2 by checkStoragePermission and passed to the request made from the rationale dialog;
     * onRequestPermissionsResult matches the literal 2, so both values must stay equal.
     */
    private int permissionRequestCode;
    /**
     * Shared by all instances and consulted only by isParentReachable.
     */
    private static MivorioActivity.StyleChecker styleChecker = new MivorioActivity.StyleChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;


    private boolean restoreIndexEnabled;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * captionsDefault also decides whether the captions menu item exists at all, while
     * captionState is the live value toggled at runtime and given to new fragments.
     */
    private boolean captionsDefault;
    private boolean captionState;
    /**
     * Filled in onCreate before the adapter exists, and handed to every fragment that getItem
     * creates.
     */
    private BitmapCache bitmapCache = null;

    /**
     * These flags are fixed per instance, and only captionState changes at runtime. Wallpaper
     * actions are hidden when DeviceSupport reports wallpaper as blocked.
     */
    public Gallery183669_Content() {
        restoreIndexEnabled = true;
        wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
        shareEnabled = true;
        captionsDefault = true;
        captionState = captionsDefault;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery183669_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart, so UnpinnedNoImage becomes
        // PinnedNoImage; any other style is returned unchanged.
        final int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the activity carries the "material"
        // style.
        return Gallery183669_Content.styleChecker.hasStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids come from onCreateContextMenu: 1 is wallpaper and 3 is share, while any
        // unknown group goes to the superclass; group 2 is consumed with no action.
        final int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                default:
                    return super.onContextItemSelected(item);
                case 1: // Set as wallpaper
                    if (wallpaperEnabled) {
                        // The wallpaper may be set right away or only later in
                        // onRequestPermissionsResult, depending on whether storage permission is
                        // already held.
                        checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(index);
                        // A null chooser means the asset copy failed, so nothing is launched but
                        // the item is still consumed.
                        if (chooser != null)
                            startActivity(chooser);
                    }
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery183669_activity_title);
        // Restore instance state if present
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        // Obtained before the adapter, since getItem hands this cache to every fragment.
        bitmapCache = BitmapCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at density 2.0, truncated
        // by the int cast.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Scroll and selection callbacks are what keep caption visibility consistent on
        // neighbouring pages.
        pager.setOnPageChangeListener(this);
        if (restoreIndexEnabled) {
            Bundle extras = getIntent().getExtras();
            int startIndex;
            if (extras != null) {
                // The caller supplies the starting page under "index_position"; when it is absent
                // the value stays -1 and the pager remains on page 0.
                startIndex = extras.getInt("index_position", -1);
            } else {
                startIndex = -1;
            }

            if (startIndex != -1) {
                // Jumps without animation, and must follow setAdapter so the page exists.
                pager.setCurrentItem(startIndex, false);
            }
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad.
        AdBanner.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // These group ids are what onContextItemSelected switches on; all item ids are Menu.NONE.
        if (wallpaperEnabled) {
            // Group 1 is wallpaper and group 3 is share, and each item is added only when its
            // feature flag is on.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The inflated menu is trimmed to match the flags: captions are removed when
            // captionsDefault is false, and wallpaper is removed when it is disabled.
            if (!captionsDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Share is added in code under R.id.share, so onOptionsItemSelected handles it in the
            // same way as the inflated items.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.captions) {
            // The current page is toggled with animation and every other fragment still held by
            // the adapter is switched without it. Pages not held get the new state when getItem
            // creates them or when scrolling reaches them.
            captionState = !captionState;
            int index = pager.getCurrentItem();
            updateFragment(index, captionState, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.getRegisteredFragment(i);
                if (i != index && frag != null) {
                    frag.setCaptionsVisible(captionState, false);
                }
            }
            return true;
        } else if (id == R.id.set_as_wallpaper) {
            // Same permission-gated path as the context-menu wallpaper item.
            checkStoragePermission();
            return true;
        } else if (id == R.id.share) {
            Intent chooser = createShareChooser(pager.getCurrentItem());
            if (chooser != null)
                startActivity(chooser);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one checkStoragePermission uses; only the first result is read because a
        // single permission is requested, and a denial does nothing.
        if (requestCode == 2) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                setWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        if (savedInstanceState != null) {
            // Reads the same key that onCreate already read and onSaveInstanceState writes.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the caption visibility state
        if (savedInstanceState != null) {
            // Stored under "CaptionState", which onCreate and onRestoreInstanceState read back
            // with a default of true.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Applies caption state to the page at position and the one after it, since both can be on
        // screen together. updateFragment ignores position + 1 past the last page.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public  void onPageScrollStateChanged(int state) {
          // nothing
    }

    @Override
    public  void onPageSelected(int position) {
        pager.e = null;
        // Reapplies the current caption state without animation to the page at position.
        updateFragment(position, captionState, false);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page position to a weak reference to its live fragment, so the adapter can
         * reach fragments without keeping destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                // Clearing the reference makes getRegisteredFragment return null for this position
                // until the page is instantiated again.
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            Resources resources  = getResources();
            // Re-read on every call; getItem indexes the titles and captions arrays with the same
            // position, so each needs at least as many entries as this one.
            String[] photoFileNames = resources.getStringArray(R.array.Gallery183669_photo_files);
            return photoFileNames.length;
        }

        @Override
        public Fragment getItem(int i) {
            Resources resources  = getResources();
            if(resources != null) {
                String[] photoFileNames = resources.getStringArray(R.array.Gallery183669_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery183669_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery183669_photo_captions);
                // The asset path joins the fixed folder with the file name, and the fragment
                // starts with the caption state current at the moment it is built.
                if (photoFileNames != null && photoTitles != null && photoCaptions != null)
                    return PhotoViewerFragment.newInstance("Gallery183669/gallery_887293_750372_183669/" + photoFileNames[i], photoTitles[i], photoCaptions[i], captionState, bitmapCache);
                else
                    return null;
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // standard processing is fine
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                // Any older reference for this position is cleared and replaced, so the map always
                // points at the fragment most recently returned for it.
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragRef = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, fragRef);
            }
            return obj;
        }

        /**
         * Returns null when the position was never instantiated, has been destroyed or its
         * fragment has been collected.
         */
        public Fragment getRegisteredFragment(int position) {
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                return fragRef.get();
            }
            return null;
        }
    }

    /**
     * Shows the success toast only when wallpaperPending was set by the direct WallpaperManager
     * path, then clears it, so each direct set produces at most one toast and other wallpaper
     * changes are ignored.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a millisecond-timestamp name
     * that keeps the original extension (a time of 12345 with "a.jpg" gives "12345.jpg"), then
     * wraps it as a content Uri in an ACTION_SEND intent. Returns null when sharing is off, the
     * index has no photo or the copy fails.
     */
    private Intent buildShareIntent(int index) {
        if (shareEnabled) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoFile = getPhotoPath(index);
            if (photoFile != "") {
                // The extension is taken from the last '.' and includes the dot.
                String fileExt = photoFile.substring(photoFile.lastIndexOf("."));
                String newFilename = Long.toString(System.currentTimeMillis()) + fileExt;
                File newFile = new File(getFilesDir(), newFilename);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(photoFile);
                    int size = 0;
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(newFile);
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((size = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                    fos.close();
                    is.close();
                    // The provider authority is the package name plus ".provider"; the read grant
                    // lets the chosen app open the Uri without storage access.
                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", newFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;

                } catch (Exception e) {
                    // Any failure during copy or Uri creation closes whichever streams were opened
                    // and yields null, so callers launch nothing.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException ignored) {
                    }
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent != null) {
                // Wraps the share intent in a system chooser titled from resources.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }
    /**
     * Returns the full asset path for an in-range index with a non-empty file name, and ""
     * otherwise; with files {"a.jpg"}, index 0 gives the folder path plus "/a.jpg" and index 1
     * gives "".
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] photoFileNames = resources.getStringArray(R.array.Gallery183669_photo_files);
        if ((index >= 0) && (index < photoFileNames.length) && !"".equals(photoFileNames[index]))
            return "Gallery183669/gallery_887293_750372_183669/" + photoFileNames[index];
        else
            return "";
    }
    /**
     * Created with the activity and registered in onCreate, so the same instance can be
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    private Uri copyPhotoToPictures(int index, boolean renameToANewName) {
        String photoPath = getPhotoPath(index);
        Uri sourceUri = null;
        Uri dstUri = null;
        if (photoPath != "")
            sourceUri = Uri.parse(photoPath);
        String srcFilename = null;
        String fileExtension = null;
        if (sourceUri != null) {
            srcFilename = sourceUri.getLastPathSegment();
            fileExtension = srcFilename.substring(srcFilename.lastIndexOf("."));
            if (renameToANewName) {
                if (srcFilename == null || "".equals(srcFilename)) {
                    srcFilename = "wallpaper";
                    fileExtension = ".jpg";
                } else {
                    fileExtension = srcFilename.substring(srcFilename.lastIndexOf("."));
                    srcFilename = "wallpaper";
                }
            } else {
                if (srcFilename == null || "".equals(srcFilename)) {
                    srcFilename = "image";
                    fileExtension = ".jpg";
                }
            }
        } else {
            return null;
        }
        File dir;
        // From Froyo on the public pictures directory is used; on older releases the same folder
        // is built under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenos D\u00edas & Buenas Noches");
        else
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Buenos D\u00edas & Buenas Noches");

        if (!dir.exists())
            dir.mkdirs();

        File dstFile = null;

        String destUriPath = dir.getAbsolutePath();
        if (destUriPath != null)
            destUriPath = uniqueFileUri(destUriPath, srcFilename, fileExtension);

        if (destUriPath != null)
            dstUri = Uri.parse(destUriPath);
        if (dstUri != null)
            dstFile = new File(dstUri.getPath());
        if (dstFile != null) {
            try {
                // The asset is opened as a file descriptor and streamed into the destination file.
                copyStream(getResources().getAssets().openFd(photoPath), dstFile);
                // The media scan makes the copy visible to the gallery and findable in MediaStore
                // by path. A failed copy is logged and deleted, and the Uri is still returned.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
            } catch (IOException e) {
                e.printStackTrace();
                dstFile.delete();
            }
        }
        return dstUri;
    }

    /**
     * Streams the asset into destFile through 8 KB buffers; an IOException is printed and rethrown
     * to the caller, and both streams are closed in the finally block.
     */
    private static void copyStream(AssetFileDescriptor src, File destFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            int size = 0;
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String path, String baseName, String ext) {
        String nameOfFile = baseName + ext;
        File file = new File(path, nameOfFile);
        int n = 0;
        while (file.exists()) {
            n = n + 1;
            nameOfFile = baseName + n + ext;
            file = new File(path, nameOfFile);
        }
        return "file://" + path + File.separator + nameOfFile;
    }

    /**
     * With write-storage permission already granted the wallpaper is set at once. Otherwise a
     * rationale dialog or a direct request asks for it, and the outcome arrives in
     * onRequestPermissionsResult under code 2.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        int storagePermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel and any other
                        // button close the dialog with no action.
                        switch (which) {
                            default:
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery183669_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
                // The callback method gets the
                // result of the request.
            }

        } else {
            // Permission previously granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, which covers position + 1 on the last page.
     * instantiateItem returns the existing fragment for the page, or creates one, so the update
     * always has a target in range.
     */
    private void updateFragment(int index, boolean showCaptions, boolean animate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment pvFrag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (pvFrag != null) {
                pvFrag.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    /**
     * Set just before a direct WallpaperManager write and cleared either on failure or by the
     * receiver once it shows the success toast.
     */
    private boolean wallpaperPending = false;
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            // On Gingerbread and later, or when ActivityHelper asks for the set-as chooser, the
            // photo is offered to other apps through MediaStore. Otherwise the asset stream is
            // written straight to the wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityHelper.useSetAsChooser()) {
                if (wallpaperEnabled) {
                    String wallpaperPath = getPhotoPath(index);
                    if (wallpaperPath != "") {
                        // wallpaperEnabled is true here, so the copy is renamed to "wallpaper"
                        // with the source extension.
                        Uri imageUri = copyPhotoToPictures(index, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        // Looks up the copied file by its path in the DATA column. A hit gives a
                        // content Uri with that row id appended (id 42 gives
                        // EXTERNAL_CONTENT_URI/42), and a miss with an existing file inserts a new
                        // row instead.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        Uri sharedUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            sharedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            sharedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                            cursor.close();

                        if (sharedUri != null) {
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(sharedUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the MediaStore
                            // Uri, and NEW_TASK on the chooser starts it in its own task.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // With no app able to take the image, ActivityHelper may handle
                                // the error itself; otherwise the asset is written straight to the
                                // wallpaper as on older releases.
                                if (ActivityHelper.canHandleActivityNotFound()) {
                                    ActivityHelper.handleActivityNotFound(this);
                                    return;
                                }
                                try {
                                    if (wallpaperPath != "") {
                                        try {
                                            // Set before setStream so that the wallpaper-changed
                                            // broadcast triggered by it finds the flag on and
                                            // shows the toast.
                                            wallpaperPending = true;
                                            InputStream assetPhotoStream = getResources().getAssets().open(wallpaperPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this); // ContextWrapper
                                            wallpaperManager.setStream(assetPhotoStream);
                                            assetPhotoStream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {

                                }
                            }
                        }
                    }
                }
            } else {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Same direct write as the fallback above, with the flag raised first for
                        // the receiver and reset with an error toast if the asset cannot be read
                        // or written.
                        wallpaperPending = true;
                        InputStream assetPhotoStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this); // ContextWrapper
                        wallpaperManager.setStream(assetPhotoStream);
                        assetPhotoStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
