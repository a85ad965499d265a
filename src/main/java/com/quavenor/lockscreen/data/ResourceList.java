/*
 * Fetches one list of resources: load() queues a JSON request for the current uri and parses the
 * reply with ThemeParser. It then passes the list, or any failure, to the current callback.
 */
package com.quavenor.lockscreen.data;

import android.net.Uri;

import com.quavenor.lockscreen.LSApp;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.exception.ParserException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of resources: load() fetches the uri and parses it with ThemeParser.
 */
public class ResourceList {

    private Uri mUri;
    private DataCallback<List<ResourceTO>> mCallback;
    private ThemeParser mParser = new ThemeParser();

    public ResourceList(String uri, DataCallback<List<ResourceTO>> callback) {
        mUri = Uri.parse(uri);
        mCallback = callback;
    }

    public void changeRequestUri(Uri uri, DataCallback<List<ResourceTO>> callback) {
        // Takes effect at the next load(); a request already queued keeps its uri and callback.
        mUri = uri;
        mCallback = callback;
    }

    public void load() {
        // Captured here so a later changeRequestUri cannot redirect a reply already in flight.
        final DataCallback<List<ResourceTO>> callback = mCallback;
        LSApp.getInstance().addRequest(new JsonRequest<JSONObject>(mUri, new DataCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    callback.onSuccess(new ArrayList<ResourceTO>(mParser.parseObject(result)));
                } catch (ParserException e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        }));
    }
}
