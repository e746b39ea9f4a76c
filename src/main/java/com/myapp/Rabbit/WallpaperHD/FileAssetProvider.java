/*
 * Serves files packaged in the app's assets to other apps through a content URI whose path, minus
 * its leading slash, names the asset. openAssetFile and openTypedAssetFile open that asset through
 * the AssetManager taken in onCreate, and turn any IOException into a FileNotFoundException with a
 * localized message. query returns a one-row cursor with display name, MIME type and data path,
 * and adds a size column only when the asset's length can be read. Every entry is reported as
 * image/jpeg, and insert, update and delete change nothing.
 */
package com.myapp.Rabbit.WallpaperHD;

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
    /**
     * Set in onCreate and read by every open and query call.
     */
    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string resource with the URI; it is the message of every
     * FileNotFoundException thrown here.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // One fixed type for every URI, whatever format the asset really has.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        AssetFileDescriptor result = null;
        if (null == fileName) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        } else {
            try {
                // AssetManager.openFd works only on assets stored uncompressed; any IOException
                // becomes FileNotFoundException, the only checked exception this override
                // declares.
                result = assetManager.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Maps the path to an asset and handles errors as openAssetFile does; mimeTypeFilter and
        // opts are ignored.
        String fileName = uri.getPath().substring(1);
        AssetFileDescriptor result = null;
        if (null == fileName) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        } else {
            try {
                result = assetManager.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetName = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and 0 selects the column set without SIZE
        // below.
        long fileSize = 0L;
        final String[] resultColumns;
        if (null != assetName) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(assetName);
                if (null != afd) {
                    fileSize = afd.getLength();
                    try {
                        // The descriptor was opened only to read its length, so it is closed at
                        // once; a failed close is ignored, as is a failed open.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // A size of 0, whether from a failed open or an empty asset, leaves out the SIZE column
        // instead of reporting zero, so readers must check that the column exists.
        if (0L == fileSize) {
            resultColumns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            resultColumns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor result = new MatrixCursor(resultColumns);
        if (0L == fileSize) {
            // Row values must match resultColumns in order; the data column repeats the last path
            // segment rather than a file path.
            result.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            result.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
