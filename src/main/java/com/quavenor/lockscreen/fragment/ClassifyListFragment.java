/*
 * Lists categories for the URI in its arguments and opens ClassifyActivity for the tapped one.
 * onCreate queues the request, and the fragment is its own callback. onSuccess appends each
 * category's id and name to two parallel lists and notifies the adapter, which is built on the
 * name list. A tap reads both lists at the tapped position and passes the id as "cid" and the name
 * as INTENT_CAT_NAME.
 */
package com.quavenor.lockscreen.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.activity.ClassifyActivity;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.LOG;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The category list of the "KEY_DATA_URI" argument; a tap opens that category.
 */
public class ClassifyListFragment extends Fragment implements DataCallback<JSONObject> {

    private static final String TAG = "ClassifyListFragment";

    private List<String> mNames = new ArrayList<String>();
    private List<Long> mCids = new ArrayList<Long>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps mNames itself, so names added later appear after notifyDataSetChanged.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mNames);
        Uri uri = Uri.parse(getArguments().getString(Constants.KEY_DATA_URI));
        // Requested in onCreate, so a view rebuilt by onCreateView reuses the loaded names without
        // fetching again.
        LSApp.getInstance().addRequest(new JsonRequest<JSONObject>(uri, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(getResources().getDrawable(R.drawable.classify_listview_divider_black));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ClassifyActivity.class);
                intent.putExtra("cid", mCids.get(position).longValue());
                intent.putExtra(Constants.INTENT_CAT_NAME, mNames.get(position));
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONArray arr = result.optJSONArray("response");
        // A reply without a "response" array adds nothing, and the adapter is still notified.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Id and name are added together and only for object entries, which keeps both lists
            // the same length so a row position indexes both.
            if (o != null) {
                mCids.add(o.optLong("cid"));
                mNames.add(o.optString("catName"));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable e) {
        // Failure is only logged, and the list stays as it was.
        LOG.zz(TAG, "onFailure e = " + e, "e");
    }
}
