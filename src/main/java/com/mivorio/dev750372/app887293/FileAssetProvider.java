/*
 * Serves files packed in the app's assets as read-only content by mapping a content URI's path
 * directly to an asset path. onCreate caches the AssetManager that the open and query methods rely
 * on. Both open methods return an AssetFileDescriptor and turn every failure into
 * FileNotFoundException. query returns one row describing the asset. Every URI is typed as JPEG,
 * and insert, update and delete change nothing.
 */
package com.mivorio.dev750372.app887293;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    public FileAssetProvider() {
    }

    /**
     * Formats a string resource with the URI, using the application-wide context rather than this
     * provider's context.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same type for any URI, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filePath = uri.getPath();
        if (filePath == null || filePath.isEmpty())
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        try {
            // Drops the leading slash of the URI path, so the path "/img/a.jpg" opens the asset
            // "img/a.jpg". The mode argument is not checked.
            return assets.openFd(filePath.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filePath = uri.getPath();
        if (filePath == null || filePath.isEmpty())
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        try {
            // Does the same lookup as openAssetFile. The MIME filter and options are ignored, so a
            // request for any type gets the raw asset.
            return assets.openFd(filePath.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filePath = uri.getPath();
        // Stays 0 when the path is empty or the asset cannot be opened. A real zero-length asset
        // also leaves it at 0.
        long length = 0;
        if (filePath != null && !filePath.isEmpty())
            try {
                AssetFileDescriptor fd = assets.openFd(filePath.substring(1));
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        // Only the length was needed, so the descriptor is closed at once, and a
                        // failed close does not change the result.
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        String[] cols;
        // With no known length, the SIZE column is left out rather than reported as 0.
        if (length == 0) {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        } else {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        }
        MatrixCursor result = new MatrixCursor(cols);
        if (length == 0) {
            // Both the display name and DATA carry the last path segment, for example "a.jpg" for
            // "/img/a.jpg", rather than a filesystem path.
            result.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()});
        } else {
            result.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    length,
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
