/*
 * Lists the unlock styles as tappable text rows and keeps what is shown in step with the choice
 * stored in the default preferences. The constructor adds one row per entry of UNLOCK_STYLE_TAGS
 * and then calls markSelected, which reads the stored tag and restyles every row. Each tap writes
 * the row's tag and calls markSelected again, so the preference alone decides which row carries
 * the mark.
 */
package com.quavenor.lockscreen.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.activity.LockScreenActivity;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.PrefsUtil;

/**
 * One row per unlock style that LockScreenActivity knows, tagged with the style's tag. The
 * selected row is marked (selected, green, "✓"); a tap stores its tag in
 * PREF_SELECTED_UNLOCK_LAYOUT_TAG and moves the mark.
 */
public class SelectUnlockStyleLayout extends LSLinearLayout {

    private Context mContext;

    public SelectUnlockStyleLayout(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        setPadding(int4scalX(20), int4scalX(20), int4scalX(20), 0);

        for (int i = 0; i < LockScreenActivity.UNLOCK_STYLE_TAGS.length; i++) {
            TextView row = new TextView(mContext);
            // The tag is the value written to preferences on a tap and compared in markSelected;
            // the visible text is filled in later by markSelected.
            row.setTag(LockScreenActivity.UNLOCK_STYLE_TAGS[i]);
            row.setTextSize(LSApp.int4density(26));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(int4scalX(20), 0, int4scalX(20), 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsUtil.getDefPrefs(mContext).edit()
                            .putString(Constants.PREF_SELECTED_UNLOCK_LAYOUT_TAG, (String) v.getTag()).commit();
                    markSelected();
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, int4scalX(80));
            lp.bottomMargin = int4scalX(10);
            addView(row, lp);
        }
        markSelected();
    }

    private void markSelected() {
        // When nothing is stored yet, the slide style counts as selected.
        String selected = PrefsUtil.getDefPrefs(mContext).getString(Constants.PREF_SELECTED_UNLOCK_LAYOUT_TAG,
                LockScreenActivity.UNLOCK_STYLE_SLIDE);
        // Child i is taken as the row for UNLOCK_STYLE_TAGS[i] and UNLOCK_STYLE_NAMES[i]. This
        // relies on the constructor adding only these rows, in tag order, and on the names array
        // being at least as long as the tags array.
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            // Calling equals on the stored string means a stored tag that matches no row leaves
            // every row unmarked.
            boolean isSelected = selected.equals(row.getTag());
            row.setSelected(isSelected);
            row.setText(LockScreenActivity.UNLOCK_STYLE_NAMES[i] + (isSelected ? " ✓" : ""));
            row.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
            row.setBackgroundColor(isSelected ? getResources().getColor(R.color.indicator_green) : Color.TRANSPARENT);
        }
    }
}
