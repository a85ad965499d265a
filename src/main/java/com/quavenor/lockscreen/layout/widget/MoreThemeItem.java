/*
 * Builds a vertically stacked, centred tile with an 80x80 icon above a black name label, on a
 * gallery background drawable. init adds the icon and the name in that order. Callers fill them
 * later through setName and either setIcon overload, one taking a Bitmap and one a drawable
 * resource id.
 */
package com.quavenor.lockscreen.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.layout.LSLinearLayout;

public class MoreThemeItem extends LSLinearLayout
{
    private Context mContext;
    private ImageView mIcon;
    private TextView mName;
    
    public MoreThemeItem(Context context)
    {
        super(context);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.more_theme_gallery_bg);
        init();
    }
    
    private void init()
    {
        initIcon();
        initName();
    }
    
    private void initIcon()
    {
        LayoutParams lp = new LayoutParams(int4scalX(80), int4scalX(80));
        mIcon = new ImageView(mContext);
        mIcon.setLayoutParams(lp);
        addView(mIcon);
        
    }
    
    private void initName()
    {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mName = new TextView(mContext);
        mName.setLayoutParams(lp);
        // Top padding only, to set the name apart from the icon above it.
        mName.setPadding(0, int4scalX(10), 0, 0);
        mName.setTextColor(Color.BLACK);
        addView(mName);
        
    }
    
    public void setIcon(Bitmap bm)
    {
        mIcon.setImageBitmap(bm);
    }
    
    public void setName(String name)
    {
        mName.setText(name);
    }
    
    /**
     * Replaces any Bitmap set by the other overload, since both write the same ImageView's image.
     */
    public void setIcon(int resId)
    {
        mIcon.setImageResource(resId);
    }
    
}
