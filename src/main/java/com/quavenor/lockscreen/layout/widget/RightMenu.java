/*
 * Builds the right sliding menu in code: a vertical LinearLayout in the left menu's background
 * color, holding a single full-width SearchItem at the top that does the searching itself.
 */
package com.quavenor.lockscreen.layout.widget;

import android.content.Context;

import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.layout.LSLinearLayout;

/**
 * The secondary (right) sliding menu: the search item at its top.
 */
public class RightMenu extends LSLinearLayout
{
    public RightMenu(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.left_menu_bg));
        addView(new SearchItem(context), new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }
}
