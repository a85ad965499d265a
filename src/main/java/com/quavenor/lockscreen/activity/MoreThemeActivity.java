/*
 * Shows MoreThemeAdapter's themes in a three-column grid. A tap starts ThemeActivity with the
 * theme object at that position, put in the intent under INTENT_THEME_TO.
 */
package com.quavenor.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.adapter.MoreThemeAdapter;
import com.quavenor.lockscreen.other.Constants;

/**
 * The server's themes in a grid, a page at a time; a tap opens that theme.
 */
public class MoreThemeActivity extends BaseActivity {

    private MoreThemeAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(LSApp.int4scalX(10));
        // The adapter is kept in a field because the click listener asks it for the theme at the
        // tapped position.
        mAdapter = new MoreThemeAdapter(this);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MoreThemeActivity.this, ThemeActivity.class);
                intent.putExtra(Constants.INTENT_THEME_TO, mAdapter.getThemeTO(position));
                // Each tap starts a new ThemeActivity, and this screen stays beneath it.
                startActivity(intent);
            }
        });
        setContentView(grid);
        setActionBarTitle("更多主题", "");
    }
}
