/*
 * Robolectric shadow of DownloadManager, enabled only through ThemeDownloadTest's @Config. Both
 * methods delegate to Robolectric's ShadowDownloadManager and adjust only its result.
 */
package com.quavenor.lockscreen;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Stands in for a device's DownloadManager where Robolectric's shadow differs: ids start at 1
 * (row ids), and the query cursor answers getDouble (the shadow request's status and sizes).
 */
@Implements(DownloadManager.class)
public class ShadowDownloadQuery extends ShadowDownloadManager {

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        // When the parent shadow hands out an id of zero or less, the same request is enqueued a
        // second time and that id is returned, so ThemeDownloadTest's getRequest(1) finds it. The
        // first entry stays in the shadow.
        long id = super.enqueue(request);
        return id > 0 ? id : super.enqueue(request);
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public double getDouble(int column) {
                // Reads the column as a long and widens it to double, so whole sizes stay exact up
                // to 2^53.
                return getLong(column);
            }
        };
    }
}
