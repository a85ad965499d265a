/*
 * Builds a vertical side menu in code: a fixed top row with an icon and text, followed by rows
 * that callers append with addMenu, each row followed by a thin divider image. The top row opens
 * LoginActivity when tapped, but only while its text is still the initial "登录"; setTopText with
 * any other text, such as a user name, turns that jump off. setTopImage fetches a picture by URL
 * through the app's shared BitmapLoader and shows it in the top icon with rounded corners.
 */
package com.quavenor.lockscreen.layout.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.activity.LoginActivity;
import com.quavenor.lockscreen.layout.LSLinearLayout;
import com.quavenor.lockscreen.util.ImageUtil;
import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;

public class LeftMenu extends LSLinearLayout
{
    private Context mContext;
    
    private LinearLayout titleLayout;
    
    private ImageView topIcon;
    
    private TextView topText;
    
    public LeftMenu(Context context)
    {
        super(context);
        mContext = context;
        
        // The top row and its divider are added in the constructor, so they always come first and
        // every addMenu row lands below them in call order.
        initTitle();
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.left_menu_bg));
        
    }
    
    private void initTitle()
    {
        LinearLayout.LayoutParams titleLayoutLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LSApp.int4scalX(70));
        titleLayout = new LinearLayout(mContext);
        titleLayout.setLayoutParams(titleLayoutLP);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(int4scalX(30), 0, 0, 0);
        titleLayout.setClickable(true);
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setBackgroundResource(R.drawable.selector_left_menu_list);
        
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(
                LSApp.int4scalX(45), LSApp.int4scalX(46));
        topIcon = new ImageView(mContext);
        topIcon.setLayoutParams(iconLP);
        // The login drawable is set as the background, so a picture later put in with
        // setImageBitmap is drawn over it rather than replacing it.
        topIcon.setBackgroundResource(R.drawable.left_menu_login);
        
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topText = new TextView(mContext);
        topText.setLayoutParams(textLP);
        topText.setText("登录");
        topText.setGravity(Gravity.CENTER);
        topText.setPadding(int4scalX(10), 0, 0, 0);
        topText.setTextColor(Color.WHITE);
        
        // 未登录时点击标题跳转到登录界面
        titleLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Compares the shown text rather than a login flag, so the check depends on the
                // exact initial string set above.
                if (topText.getText().toString().equals("登录"))
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        
        titleLayout.addView(topIcon);
        titleLayout.addView(topText);
        
        addView(titleLayout);
        
        addLine();
    }
    
    /**
     * Appends one full-width row holding a 32x32 icon and a label, then a divider; clickLsn
     * handles taps anywhere on the row.
     */
    public void addMenu(int iconId, String text, OnClickListener clickLsn)
    {
        
        LinearLayout.LayoutParams menuLayoutLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LSApp.int4scalX(64));
        LinearLayout menuLayout = new LinearLayout(mContext);
        menuLayout.setLayoutParams(menuLayoutLP);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(R.drawable.selector_left_menu_list);
        menuLayout.setPadding(int4scalX(30), 0, 0, 0);
        menuLayout.setClickable(true);
        menuLayout.setOrientation(HORIZONTAL);
        menuLayout.setOnClickListener(clickLsn);
        
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(
                LSApp.int4scalX(32), LSApp.int4scalX(32));
        ImageView icon = new ImageView(mContext);
        icon.setLayoutParams(iconLP);
        icon.setBackgroundResource(iconId);
        
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView itemText = new TextView(mContext);
        itemText.setLayoutParams(textLP);
        itemText.setText(text);
        itemText.setGravity(Gravity.CENTER);
        itemText.setPadding(int4scalX(10), 0, 0, 0);
        itemText.setTextColor(getResources().getColor(R.color.left_menu_text_white));
        
        menuLayout.addView(icon);
        menuLayout.addView(itemText);
        
        addView(menuLayout);
        
        addLine();
    }
    
    /**
     * Adds a full-width ImageView of height LSApp.int4scalX(2) with the divider drawable as
     * background; it is called after the top row and after every menu row.
     */
    private void addLine()
    {
        LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LSApp.int4scalX(2));
        
        ImageView line = new ImageView(mContext);
        line.setLayoutParams(lineLP);
        line.setBackgroundResource(R.drawable.left_menu_list_divider);
        
        addView(line);
    }
    
    /**
     * Changing this text also decides whether the top row still opens the login screen; see the
     * click check in initTitle.
     */
    public void setTopText(String text)
    {
        topText.setText(text);
    }
    
    public void setTitleLayoutBackground(int resId)
    {
        titleLayout.setBackgroundResource(resId);
    }
    
    /**
     * The loader's get call hands back a container at once and also takes a callback. A bitmap
     * already present in that container is shown right away below, and onResponse shows one that
     * arrives later. Both paths skip a null bitmap and pass the result through
     * ImageUtil.toRoundCorner with 25.
     */
    public void setTopImage(String url)
    {
        BitmapLoader bitmapLoader = LSApp.getInstance().getBitmapLoader();
        BitmapContainer recycledContainer = bitmapLoader.get(
                url,
                null,
                new BitmapLoadedCallback(bitmapLoader, url, url, null)
                {
                    
                    @Override
                    public void onResponse(BitmapContainer container)
                    {
                        Bitmap newBitmap = container.getBitmap();
                        if (newBitmap != null)
                        {
                            topIcon.setImageBitmap(ImageUtil.toRoundCorner(newBitmap, 25));
                        }
                    }
                });
        Bitmap bmp = recycledContainer.getBitmap();
        if (bmp != null)
        {
            topIcon.setImageBitmap(ImageUtil.toRoundCorner(bmp, 25));
        }
    }
}
