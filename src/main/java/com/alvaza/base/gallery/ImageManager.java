/*
 * Builds a MediaStore image query from an ImageListParam, reads every row into memory at once, and
 * returns the rows as IImage objects together with the buckets they belong to. allPhotos makes the
 * parameter objects, and makeImageList runs the query. The cursor is closed before makeImageList
 * returns, so the returned IImageList holds only values read from the rows and no open cursor.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Lists the gallery's pictures (MediaStore), all of them or one bucket's. */
public class ImageManager {
    /** What to list: images, newest first when sorted, only mBucketId's bucket when it is set. */
    public static class ImageListParam {
        /**
         * Must be true, or makeImageList returns null.
         */
        public boolean mIncludeImages;
        public boolean mSortDescending = true;
        /**
         * Null lists every bucket; otherwise the query filters on BUCKET_ID.
         */
        public String mBucketId;
    }

    /** The listed pictures and the buckets they lie in (id to name, in order of first sight). */
    public interface IImageList {
        int getCount();

        IImage getImageAt(int index);

        Map<String, String> getBucketIds();

        void close();
    }

    /**
     * Defaults to newest first.
     */
    public static ImageListParam allPhotos(boolean includeImages) {
        return allPhotos(includeImages, true);
    }

    public static ImageListParam allPhotos(boolean includeImages, boolean sortDescending) {
        ImageListParam param = new ImageListParam();
        param.mIncludeImages = includeImages;
        param.mSortDescending = sortDescending;
        return param;
    }

    /** Queries MediaStore; null when the query can't be made. */
    public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
        // A null resolver, a null param or images not requested yields null, not an empty list.
        if (resolver == null || param == null || !param.mIncludeImages) {
            return null;
        }
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The bucket id is passed as a selection argument in place of the ?, not pasted into the
        // SQL.
        String selection = param.mBucketId != null ? MediaStore.Images.Media.BUCKET_ID + " = ?" : null;
        String[] args = param.mBucketId != null ? new String[]{param.mBucketId} : null;
        String order = MediaStore.Images.Media.DATE_TAKEN + (param.mSortDescending ? " DESC" : " ASC");
        final List<IImage> images = new ArrayList<>();
        final Map<String, String> buckets = new LinkedHashMap<>();
        try (Cursor cursor = resolver.query(base, columns, selection, args, order)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Column indexes 0 to 8 follow the order of the columns array, so the two must
                // change together.
                final long id = cursor.getLong(0);
                final String path = cursor.getString(1);
                final String title = cursor.getString(2);
                final String mime = cursor.getString(3);
                final long taken = cursor.getLong(4);
                final int width = cursor.getInt(5);
                final int height = cursor.getInt(6);
                String bucketId = cursor.getString(7);
                // Each bucket is stored once, at its first row, so under newest-first sorting the
                // map lists buckets by their newest picture; a null name becomes an empty string.
                if (bucketId != null && !buckets.containsKey(bucketId)) {
                    String name = cursor.getString(8);
                    buckets.put(bucketId, name != null ? name : "");
                }
                // The content uri is the images base uri with the row id appended.
                final Uri uri = ContentUris.withAppendedId(base, id);
                // An anonymous IImage captures each row's values in final locals, so it never
                // needs the cursor later.
                images.add(new IImage() {
                    public long getId() { return id; }
                    public String getDataPath() { return path; }
                    public Uri getUri() { return uri; }
                    public String getTitle() { return title; }
                    public String getMimeType() { return mime; }
                    public long getDateTaken() { return taken; }
                    public int getWidth() { return width; }
                    public int getHeight() { return height; }
                    public boolean isValid() { return path != null && width > 0 && height > 0; }
                });
            }
        } catch (RuntimeException e) {
            return null;
        }
        return new IImageList() {
            public int getCount() { return images.size(); }
            public IImage getImageAt(int index) { return images.get(index); }
            public Map<String, String> getBucketIds() { return buckets; }
            // Only empties the image list, so getCount becomes 0 afterwards; the cursor is already
            // closed.
            public void close() { images.clear(); }
        };
    }
}
