/*
 * Shows a grid of photo thumbnails read from the app's assets, with one entry per name in a string
 * array resource. A tap opens a detail activity at the tapped position. A long press opens a
 * context menu to set the photo as wallpaper or to share it. To set a wallpaper, the code first
 * checks the storage-write permission, keeping the chosen index in selectedIndex across the
 * request. It then either streams the asset straight into WallpaperManager, or copies it into a
 * public Pictures folder, registers it with MediaStore and offers a "set as" chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast when a wallpaper
 * change arrives while a direct set is pending.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery183669 extends MivorioActivity implements ItemClickListener {
    /**
     * Computed once when the class loads and shared by every instance. The static nested view
     * holder also reads it to decide whether to attach a context menu and add the wallpaper item.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();

    /**
     * Gates the share menu item and, together with wallpaperEnabled, whether long-press menus are
     * attached at all.
     */
    private static boolean shareEnabled = true;

    PhotoAdapter adapter = null;
    /**
     * -1 means not yet resolved, so onCreate resolves the accent colour only on the first pass.
     */
    int accentColor = -1;
    /**
     * Holds the photo index chosen from the context menu so the permission callback can act on it
     * after the system dialog returns.
     */
    private int selectedIndex;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so only a wallpaper-changed broadcast arriving while it is true produces the success toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to 2 before a request; onRequestPermissionsResult treats code 2 as the wallpaper storage
     * request.
     */
    int permissionRequestCode;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 builds a grid with spacing decoration; 0 or any other value builds a single-column list.
     */
    private int layoutMode = 1;

    private static final MivorioActivity.StyleChecker styleChecker = new MivorioActivity.StyleChecker();

    /**
     * Receives ACTION_WALLPAPER_CHANGED broadcasts through the filter built in onCreate.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive when no set is pending, such as changes made by other apps,
            // are ignored.
            if (Gallery183669.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery183669.this.wallpaperSetPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);

        // Guard so an already resolved colour is not recomputed.
        if (this.accentColor == -1) {
            this.accentColor = ColorResolver.resolveColor(this);
        }
        setToolbarTitle(R.string.Gallery183669_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // determine desired photo size based on display
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Each cell starts at a third of the shorter screen side; the column count is then
            // rounded up so the cells fill the width. For 1080x1920: min(360, 640) = 360, 1080/360
            // = 3 columns exactly, size stays 360. For 1000x1920: 333, 1000/333 = 3 but 3 < 3.003,
            // so 4 columns and size 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division truncates, and the comparison against the exact quotient
            // detects a remainder, which adds one column.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            // Cell width recomputed from the final column count so the columns span the screen
            // width, up to the integer remainder.
            thumbnailSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // use a linear or a grid layout manager
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Uses the column count derived above, so thumbnail size and grid span agree.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads the banner into the content ad container; onDelayedAdLoad repeats this for ads
        // that arrive later.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the activity's receiver
        // would stay registered after destruction.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery183669_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only when the "material" style check passes.
        return styleChecker.hasStyle(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the parent activities, read from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the detail activity, looked up by class name, passing the adapter position as
     * "index_position". CLEAR_TOP brings back an existing instance from the back stack instead of
     * stacking a new one. If the class cannot be found, the exception is swallowed and the tap
     * does nothing.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Class<?> theClass = Class.forName("com.mivorio.dev750372.app887293.Gallery183669_Content");
            Intent intent = new Intent(this, theClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the storage-write request made for a wallpaper. Only the first result is
        // checked because a single permission was requested; on denial nothing happens.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedIndex);
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets the photo at index as wallpaper. Very old builds, when ActivityHelper.useSetAsChooser
     * returns false, write the asset directly through WallpaperManager. All other builds export a
     * copy to shared storage and hand a MediaStore content URI to a "set as" chooser, falling back
     * to the direct write when no activity can handle it.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.useSetAsChooser()) {
                String file = getPhotoPath(index);
                if (file != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast caused
                        // by this write finds it set and shows the toast.
                        this.wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(file);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so a later, unrelated wallpaper change does not show a success
                        // message.
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String file = getPhotoPath(index);
                    if (file != "") {
                        String mimeType = "image/*";
                        Uri fileUri = saveToPictures(index, wallpaperEnabled);
                        File src = new File(fileUri.getPath());
                        fileUri = null;
                        String mediaPath = src.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the
                        // exported file's absolute path, to reuse its id.
                        Cursor cur = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{mediaPath},
                                null);

                        if (cur != null && cur.moveToFirst()) {
                            // Image already in MediaStore
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the row's content URI by appending the id, for example id 42
                            // gives the images media URI followed by "/42".
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        } else {
                            if (src.exists()) {
                                // Image not present in MediaStore
                                ContentValues cv = new ContentValues();
                                // Registers the file with only its path, so a content URI exists
                                // even before the media scanner has indexed it.
                                cv.put(MediaStore.MediaColumns.DATA, mediaPath);
                                fileUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        cv);
                            }
                        }
                        if (cur != null) {
                            cur.close();
                        }

                        if (fileUri != null) {
                            // ATTACH_DATA asks installed apps to use the image, for example as
                            // wallpaper. The grant flags let the chosen app open the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(fileUri, mimeType);
                            intent.putExtra("mimeType", mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (final ActivityNotFoundException e) {
                                // ActivityHelper decides whether it shows its own handling for a
                                // missing activity; otherwise the code falls back to writing the
                                // wallpaper from the asset directly.
                                if (ActivityHelper.canHandleActivityNotFound()) {
                                    ActivityHelper.handleActivityNotFound(this);
                                } else {
                                    // no "set as" handler: set the wallpaper directly from the asset
                                    try {
                                        if (file != "") {
                                            this.wallpaperSetPending = true;
                                            InputStream stream = getResources().getAssets().open(file);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(stream);
                                            stream.close();
                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e2) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action: 1 for wallpaper, 3 for share. An id of -1 is RecyclerView's
        // NO_POSITION, so such items go to the superclass.
        int menuItemIndex = item.getItemId();
        if (menuItemIndex == -1) {
            return (super.onContextItemSelected(item));
        }
        int groupId = item.getGroupId();
        Intent intent = null;
        switch (groupId) {
            case 1:
                if (wallpaperEnabled) {
                    // Stored before any permission request so both the dialog's callback and
                    // onRequestPermissionsResult see the same code and index.
                    permissionRequestCode = 2;
                    selectedIndex = menuItemIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the system advises explaining the request, a dialog is shown first,
                        // and the request starts only if OK is pressed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String msg = getString(R.string.file_save_permission_request);
                            // shared by both buttons; only the positive one requests the permission
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel, or any other button, closes the dialog without
                                    // requesting, so no wallpaper is set.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery183669.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                            // The menu item counts as handled while the dialog is showing; the
                            // wallpaper is set later from the permission callback.
                            return true;
                        }
                        // Requests the permission immediately with code 2; the result arrives in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                        return true;
                    }

                    // Permission already available
                    setAsWallpaper(selectedIndex);
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent sendIntent;
                    if (shareEnabled) {
                        // Shares a JPEG via a content URI that combines the file-provider
                        // authority with the asset-relative path, wrapped in a chooser.
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String path = getPhotoPath(menuItemIndex);
                        if (path != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev750372.app887293.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // intent stays null when the photo path is empty, so nothing is started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Binds thumbnail cells to the names in R.array.Gallery183669_photo_index_files. Clicks and
     * menu items pass adapter positions, which getPhotoPath uses as indexes into
     * R.array.Gallery183669_photo_files, so the two arrays must match entry for entry.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private BitmapCache bitmapCache = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        int photoFilesResId = R.array.Gallery183669_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int photoSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = BitmapCache.getInstance(context);

            this.resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);

            this.thumbnailSize = photoSize;
            this.listener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The tag records the requested asset path while the cache may load it through the
                // task. If the cache returns a drawable immediately, it is applied and the tag is
                // cleared.
                String path = "Gallery183669/gallery_887293_750372_183669/" + photoFiles[position];
                ThumbnailTask task = new ThumbnailTask(photoViewHolder.thumbnail, path);
                photoViewHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = this.bitmapCache.getDrawable(path, task);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the cell size computed in onCreate and the activity as click
            // listener.
            return new PhotoViewHolder(v, this.thumbnailSize, this.listener);
        }

        @Override
        public int getItemCount() {
            // One cell per name in the index array; an empty array shows an empty grid.
            return photoFiles.length;
        }

        /**
         * Holds one square thumbnail view and forwards taps and long presses for its current
         * adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View view, int photoSize, ItemClickListener itemClickListener) {
                super(view);

                this.listener = itemClickListener;
                view.setOnClickListener(this);

                // No context menu is attached when both actions are disabled, so a long press then
                // shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of photoSize by photoSize pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoSize, photoSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (this.listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is changing; it
                    // is passed on unchanged.
                    int position = getAdapterPosition();
                    this.listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 and the adapter position as item id are decoded in
                    // onContextItemSelected.
                    contextMenu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Maps an index to an asset-relative path under a fixed gallery folder, or returns an empty
     * string for an empty array entry. The index must lie within the array, otherwise an
     * ArrayIndexOutOfBoundsException is thrown. For an entry "flower.jpg" the result is the folder
     * prefix followed by "flower.jpg".
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery183669_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery183669/gallery_887293_750372_183669/" + photoFiles[index];
        }
        return "";
    }

    private Uri saveToPictures(int index, boolean renameToANewName) {
        String fileUriString = getPhotoPath(index);
        File dest = null;
        final String DEFAULT_TARGET_FILENAME = "image";
        final String DEFAULT_WALLPAPER_FILENAME = "wallpaper";
        final String DEFAULT_EXTENSION = ".jpg";
        if (fileUriString != "") {
            Uri fileUri = Uri.parse(fileUriString);
            if (fileUri != null) {
                String filename = fileUri.getLastPathSegment();
                // Extension taken from the last dot, including the dot, for example ".jpg".
                String fileExtension = filename.substring(filename.lastIndexOf("."));
                if (renameToANewName) {
                    // Rename wallpaper for easy access
                    if (filename == null || "".equals(filename)) {
                        filename = DEFAULT_WALLPAPER_FILENAME;
                        fileExtension = DEFAULT_EXTENSION;
                    } else {
                        filename = DEFAULT_WALLPAPER_FILENAME;
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = DEFAULT_TARGET_FILENAME;
                        fileExtension = DEFAULT_EXTENSION;
                    }
                }
                File targetDirectory = null;
                // From Froyo on, the public Pictures directory comes from the platform; older
                // builds build the same location by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenos D\u00edas & Buenas Noches");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Buenos D\u00edas & Buenas Noches");
                }

                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                String filePath = targetDirectory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, filename, fileExtension);
                }
                Uri dstFile = null;
                if (filePath != null) {
                    dstFile = Uri.parse(filePath);
                    if (dstFile != null) {
                        dest = new File(dstFile.getPath());
                    }
                }
                if (dest != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(fileUriString);
                        copyStream(fd, dest);
                        // Asks the media scanner to index the new file so gallery apps show it.
                        Intent refreshGalleryIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstFile);
                        sendBroadcast(refreshGalleryIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partially written file when the copy fails.
                        dest.delete();
                    }
                }
                return dstFile;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dir, String fileName, String fileExtension) {
        String newFileName = fileName + fileExtension;
        int index = 0;
        File file = new File(dir, newFileName);
        while (file.exists()) {
            newFileName = fileName + (++index) + fileExtension;
            file = new File(dir, newFileName);
        }
        return "file://" + dir + File.separator + newFileName;
    }

    /**
     * Copies the asset to dst through buffered streams in 8192-byte chunks. Both streams are
     * closed in finally whether or not the copy succeeds. Read, write and close failures are
     * printed and rethrown, so the caller can delete the target file.
     */
    private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at the end of the asset, and only the len bytes actually read are
            // written each pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

}
