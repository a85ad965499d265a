/*
 * Turns a typed category name into opening ClassifyActivity for that category. A button tap trims
 * the field and passes it to search, which rejects an empty name at once. Otherwise search queues
 * a JSON request for the category list through LSApp, and the callback scans the list for an exact
 * name match. The match supplies the cid and the name as intent extras, and no list is kept
 * between searches.
 */
package com.quavenor.lockscreen.layout.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.activity.ClassifyActivity;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.layout.LSLinearLayout;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.ToastUtil;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A search field and its button: a category's name, as the server lists them, opens that
 * category. The list is asked at each search; an empty or unknown name gives a toast.
 */
public class SearchItem extends LSLinearLayout
{
    private static final String TAG = "SearchItem";

    private Context mContext;

    private EditText mEdit;

    public SearchItem(Context context)
    {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(int4scalX(10), int4scalX(5), int4scalX(10), int4scalX(5));

        mEdit = new EditText(context);
        // Width 0 with weight 1 lets the field take all the width the wrap-content button leaves.
        mEdit.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mEdit.setSingleLine(true);
        mEdit.setHint("分类名称");
        mEdit.setTextColor(getResources().getColor(R.color.left_menu_text_white));
        mEdit.setHintTextColor(Color.LTGRAY);
        addView(mEdit);

        Button searchBtn = new Button(context);
        searchBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchBtn.setText("搜索");
        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming first means a field holding only spaces counts as empty in search.
                search(mEdit.getText().toString().trim());
            }
        });
        addView(searchBtn);
    }

    private void search(final String name)
    {
        if (name.length() == 0)
        {
            ToastUtil.getInstance(mContext).makeText("请输入分类名称");
            return;
        }
        // name is final so the anonymous callback can compare against it when the response
        // arrives.
        JsonRequest<JSONObject> jr = new JsonRequest<JSONObject>(Uri.parse(Api.getCategoryListUri()),
                new DataCallback<JSONObject>()
                {
                    @Override
                    public void onSuccess(JSONObject result)
                    {
                        // A missing or non-array response field gives null, which the loop
                        // condition turns into zero passes and so into the not-found toast.
                        JSONArray arr = result.optJSONArray("response");
                        for (int i = 0; arr != null && i < arr.length(); i++)
                        {
                            JSONObject o = arr.optJSONObject(i);
                            // Exact, case-sensitive match on catName; the first matching entry
                            // returns at once, so later entries with the same name are ignored.
                            if (o != null && name.equals(o.optString("catName")))
                            {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ClassifyActivity.class);
                                // optLong gives 0 when the entry has no cid, so ClassifyActivity
                                // then receives 0.
                                intent.putExtra("cid", o.optLong("cid"));
                                intent.putExtra(Constants.INTENT_CAT_NAME, name);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                        // Reached only when no entry matched, which includes an empty or absent
                        // list.
                        ToastUtil.getInstance(mContext).makeText("没有找到分类：" + name);
                    }

                    @Override
                    public void onFailure(Throwable e)
                    {
                        LOG.zz(TAG, "onFailure e = " + e, "e");
                        ToastUtil.getInstance(mContext).makeText("搜索失败，请检查网络");
                    }
                });
        LSApp.getInstance().addRequest(jr);
    }
}
