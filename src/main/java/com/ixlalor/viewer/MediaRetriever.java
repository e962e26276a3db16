/*
 * Queries the device's MediaStore for external pictures, videos or music and keeps each row as a
 * mediaItem in an in-memory list. prepare clears that list and refills it from one content
 * resolver query. It must run before getItems or getRandomItem have anything to return, and close
 * only empties the list. The list is handed out directly, so a later prepare or close changes what
 * earlier callers hold.
 */
package com.ixlalor.viewer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaRetriever {
    final String TAG = "MediaRetriever";

    /**
     * One query row, with the same fields used for all three kinds: for pictures, duration holds
     * the date added. The artist and album getters return null.
     */
    public static class mediaItem {
        long id;
        String title;
        long duration;
        public String filepath;

        public mediaItem(long id, String title, long duration, String fp) {
            this.id = id;
            this.title = title;
            this.duration = duration;
            this.filepath = fp;
        }

        public long getId() {
            return id;
        }

        public String getArtist() {
            return null;
        }

        public String getTitle() {
            return title;
        }

        public String getAlbum() {
            return null;
        }
        public long getDuration() {
            return duration;
        }

        /**
         * Builds the URI by appending id to the external audio collection URI, whatever kind of
         * query produced the item.
         */
        public Uri getURI() {
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    id);
        }
    }
    /**
     * Filled only by prepare and emptied by prepare and close. getItems returns this same list,
     * not a copy.
     */
    List<mediaItem> mItems = new ArrayList<mediaItem>();
    Random mRandom = new Random();
    ContentResolver mContentResolver;

    public MediaRetriever(ContentResolver cr) {
        mContentResolver = cr;
    }

    /**
     * requestType 1 loads pictures, 2 videos and 3 music. Any other value, or a null cursor,
     * returns with the list empty, because it was cleared first.
     */
    public void prepare(int requestType) {
        String selection;
        String idStr, titleStr, durationStr, filepathStr;
        Uri uri;
        Cursor cursor;

        mItems.clear();

        if (requestType == 1) {
            // pictures
            selection = null;
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATA
            };
            titleStr = MediaStore.Images.Media.DISPLAY_NAME;
            // pictures have no duration, the date added takes its place
            durationStr = MediaStore.Images.Media.DATE_ADDED;
            filepathStr = MediaStore.Images.Media.DATA;
            idStr = MediaStore.Images.Media._ID;

            cursor = mContentResolver.query(uri, projection, selection, null, null);

            Log.i(TAG, "Query finished. " + ((cursor == null) ? "Returned NULL." : "Returned a cursor."));

            if (cursor == null) return;

        } else if (requestType == 2) {
            // videos
            selection = null;
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATA,
            };
            titleStr = MediaStore.Images.Media.DISPLAY_NAME;
            // for video, duration is valid, pick it as durationStr
            durationStr = MediaStore.Video.Media.DURATION;
            filepathStr = MediaStore.Video.Media.DATA;
            idStr = MediaStore.Video.Media._ID;
            cursor = mContentResolver.query(uri, projection, selection, null, null);

            Log.i(TAG, "Query finished. " + ((cursor == null) ? "Returned NULL." : "Returned a cursor."));

            if (cursor == null) return;

        } else if (requestType == 3) {
            // music
            selection = MediaStore.Audio.Media.IS_MUSIC + " = 1";
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
            };
            titleStr = MediaStore.Audio.Media.DISPLAY_NAME;
            durationStr = MediaStore.Audio.Media.DURATION;
            filepathStr = MediaStore.Audio.Media.DATA;
            idStr = MediaStore.Audio.Media._ID;

            // The IS_MUSIC selection keeps only rows the store flags as music. Unlike the other
            // branches, a null cursor here is not logged before returning.
            cursor = mContentResolver.query(uri, projection, selection, null, null);
            if (cursor == null) return;
        } else {
            return;
        }

        // Columns are looked up by the names each branch chose, so the loop below reads id, title,
        // duration and path the same way for every kind.
        int title = cursor.getColumnIndex(titleStr);
        int duration = cursor.getColumnIndex(durationStr);
        int id = cursor.getColumnIndex(idStr);
        int filepath = cursor.getColumnIndex(filepathStr);

        // On an empty result moveToFirst is false: nothing is added and the ready message is not
        // logged, but the cursor is still closed below.
        if (cursor.moveToFirst()){
            do {
                mItems.add(new mediaItem(
                        cursor.getLong(id),
                        cursor.getString(title),
                        cursor.getLong(duration),
                        cursor.getString(filepath)));
            } while (cursor.moveToNext());

            Log.i(TAG, "Done querying media. M-Retriever is ready.");
        }
        cursor.close();
    }

    public void close() {
        mItems.clear();
    }

    public ContentResolver getContentResolver() {
        return mContentResolver;
    }

    /**
     * Picks uniformly with nextInt(size); with three items the index is 0, 1 or 2. Returns null
     * until prepare has loaded at least one row.
     */
    public mediaItem getRandomItem() {
        return (mItems.size() <= 0) ?
                null :
                mItems.get(mRandom.nextInt(mItems.size()));
    }

    public List<mediaItem> getItems() {
        return mItems;
    }
}
