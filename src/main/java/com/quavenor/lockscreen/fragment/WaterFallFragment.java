/*
 * Shows an endless image grid for the URI in its arguments. loadNextPage asks for the page in
 * mNextPageIndex through Api.changeUriPageNo, and the fragment is its own callback. onSuccess
 * appends the page's objects to allList, advances the index and notifies the adapter. The scroll
 * listener calls loadNextPage when the last cell is visible; isLoading keeps one request at a
 * time, and hasMore stops requests after a short page. Each cell loads its object's "url" through
 * the shared BitmapLoader.
 */
package com.quavenor.lockscreen.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.LOG;
import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The image feed of the "KEY_DATA_URI" argument: thumbnails in three columns. Scrolling to the end
 * asks the next page; a page shorter than the page size is the last one.
 */
public class WaterFallFragment extends Fragment implements DataCallback<JSONObject> {

    private static final String TAG = "WaterFallFragment";

    private Uri mUri;
    /** The server's page segment is the 0-based page index; the first uri asks page 0. */
    private int mNextPageIndex = 0;
    /**
     * Set while a page request is out, so repeated scroll events do not send the same page again.
     */
    private boolean isLoading;
    private boolean hasMore = true;
    private List<JSONObject> allList = new ArrayList<JSONObject>();
    private BaseAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUri = Uri.parse(getArguments().getString(Constants.KEY_DATA_URI));
        mAdapter = new BaseAdapter() {

            public int getCount() {
                return allList.size();
            }

            public Object getItem(int position) {
                return allList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                final ImageView thumb = convertView != null ? (ImageView) convertView
                        : new ImageView(getActivity());
                // Layout params are set every time, so a reused view and a new one get the same
                // 200-design-px height.
                thumb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        LSApp.int4scalX(200)));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Cleared first so a reused cell does not show the previous item's image while the
                // new one loads.
                thumb.setImageDrawable(null);

                String url = allList.get(position).optString("url");
                BitmapLoader bitmapLoader = LSApp.getInstance().getBitmapLoader();
                BitmapContainer oldContainer = (BitmapContainer) thumb.getTag();
                if (oldContainer != null && oldContainer.getRequestUrl() != null) {
                    // The container that an earlier getView stored in this cell's tag is cancelled
                    // before the new request is made.
                    oldContainer.cancelRequest();
                }
                BitmapContainer container = bitmapLoader.get(url, null,
                        new BitmapLoadedCallback(bitmapLoader, url, url, null) {

                            @Override
                            public void onResponse(BitmapContainer container) {
                                Bitmap bmp = container.getBitmap();
                                if (bmp != null) {
                                    thumb.setImageBitmap(bmp);
                                }
                            }
                        });
                // A bitmap the loader already holds is shown at once; otherwise onResponse sets it
                // when it arrives.
                Bitmap bitmap = container.getBitmap();
                if (bitmap != null) {
                    thumb.setImageBitmap(bitmap);
                }
                // Saved on the view so the next reuse of this cell can cancel it.
                thumb.setTag(container);
                return thumb;
            }
        };
        loadNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(LSApp.int4scalX(4));
        grid.setVerticalSpacing(LSApp.int4scalX(4));
        grid.setAdapter(mAdapter);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // the last thumbnail is on screen: ask the next page
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Example: with 30 items and cells 21 to 29 visible, 21 + 9 = 30 meets the
                    // total. An empty grid never asks, since the first page is requested from
                    // onCreate.
                    loadNextPage();
                }
            }
        });
        return grid;
    }

    private void loadNextPage() {
        // Returns at once while a page is pending or after the last page, so scroll events can
        // call this freely.
        if (isLoading || !hasMore) {
            return;
        }
        // Set before queuing so a scroll event that arrives before the reply sees the request.
        isLoading = true;
        Uri uri = Api.changeUriPageNo(mUri, mNextPageIndex);
        LOG.zz(TAG, "loadNextPage uri = " + uri);
        LSApp.getInstance().addRequest(new JsonRequest<JSONObject>(uri, this));
    }

    @Override
    public void onSuccess(JSONObject result) {
        isLoading = false;
        // Advanced only on success; after a failure the same page index is asked again at the next
        // scroll to the end.
        mNextPageIndex++;
        JSONArray arr = result.optJSONArray("response");
        // n counts every entry of the reply, including the non-object ones skipped below.
        int n = arr == null ? 0 : arr.length();
        for (int i = 0; i < n; i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) {
                allList.add(o);
            }
        }
        // A reply with fewer entries than data_water_flow_page_size, or with no array at all,
        // stops paging for the life of the fragment.
        hasMore = n >= Constants.data_water_flow_page_size;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable e) {
        // Clearing the flag lets the next scroll retry, while hasMore and the index are left
        // unchanged.
        isLoading = false;
        LOG.zz(TAG, "onFailure e = " + e, "e");
    }
}
