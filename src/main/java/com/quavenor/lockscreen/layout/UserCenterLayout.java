/*
 * Builds the user center screen in code and exposes one setter per shown value. The constructor
 * adds the profile block first, then four labelled rows in a fixed order. Each row is a horizontal
 * LinearLayout that addRow appends to this layout. addValue appends a value TextView to a given
 * row and returns it so it can be kept in a field. The setters only write into those kept views,
 * so after construction they can be called in any order.
 */
package com.quavenor.lockscreen.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.util.ImageUtil;
import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;

/**
 * The profile (image, nickname, gender) above one labelled row each for level, experience (a
 * percent bar and its number), credits and ranking.
 */
public class UserCenterLayout extends LSLinearLayout
{
    private Context mContext;
    private ImageView mProfileImage;
    private TextView mNickName;
    private TextView mGender;
    private TextView mLv;
    private ProgressBar mExperienceBar;
    private TextView mExperience;
    private TextView mCredits;
    private TextView mRanking;
    
    public UserCenterLayout(Context context)
    {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        setPadding(int4scalX(30), int4scalX(30), int4scalX(30), 0);
        initProfile();
        // addRow must run before addValue for each row, since it both creates the row and attaches
        // it to this layout; the order of calls here is the order on screen.
        mLv = addValue(addRow("等级"));
        LinearLayout experienceRow = addRow("经验");
        // The horizontal style gives a determinate bar, and a maximum of 100 lets setExperience
        // pass its percent straight through.
        mExperienceBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mExperienceBar.setMax(100);
        experienceRow.addView(mExperienceBar, new LayoutParams(int4scalX(200), LayoutParams.WRAP_CONTENT));
        // Added after the bar, so the number sits to its right in the same row.
        mExperience = addValue(experienceRow);
        mCredits = addValue(addRow("节操碎片"));
        mRanking = addValue(addRow("排名"));
    }
    
    private void initProfile()
    {
        LinearLayout profile = new LinearLayout(mContext);
        profile.setOrientation(HORIZONTAL);
        profile.setGravity(Gravity.CENTER_VERTICAL);
        
        mProfileImage = new ImageView(mContext);
        // Set as the background, so setImageBitmap later draws the profile bitmap over it without
        // removing it, and the picture still shows where the rounded corners are transparent.
        mProfileImage.setBackgroundResource(R.drawable.left_menu_login);
        profile.addView(mProfileImage, new LayoutParams(int4scalX(90), int4scalX(90)));
        
        LinearLayout names = new LinearLayout(mContext);
        names.setOrientation(VERTICAL);
        names.setPadding(int4scalX(20), 0, 0, 0);
        mNickName = new TextView(mContext);
        mNickName.setTextColor(Color.BLACK);
        mNickName.setTextSize(LSApp.int4density(28));
        names.addView(mNickName);
        mGender = new TextView(mContext);
        mGender.setTextColor(Color.DKGRAY);
        names.addView(mGender);
        profile.addView(names);
        
        addView(profile, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * A row holding its label; the value views are added after it.
     */
    private LinearLayout addRow(String label)
    {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, int4scalX(20), 0, 0);
        TextView labelView = new TextView(mContext);
        labelView.setTextColor(Color.DKGRAY);
        labelView.setText(label);
        // The fixed label width of 120 lines up the values of all rows at the same horizontal
        // position.
        row.addView(labelView, new LayoutParams(int4scalX(120), LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }
    
    private TextView addValue(LinearLayout row)
    {
        TextView value = new TextView(mContext);
        value.setTextColor(Color.BLACK);
        // The left padding separates the value from the label or, in the experience row, from the
        // bar.
        value.setPadding(int4scalX(10), 0, 0, 0);
        row.addView(value);
        return value;
    }
    
    /**
     * Same as the left menu's header: the cached bitmap at once, else the loaded one later, with
     * round corners. An empty url keeps the login image.
     */
    public void setProfileImage(String url)
    {
        BitmapLoader bitmapLoader = LSApp.getInstance().getBitmapLoader();
        // Both this callback and the check after the call round the corners with radius 25, so the
        // shown result looks the same whichever path supplies the bitmap.
        BitmapContainer container = bitmapLoader.get(url, null,
                new BitmapLoadedCallback(bitmapLoader, url, url, null)
                {
                    @Override
                    public void onResponse(BitmapContainer container)
                    {
                        // A null bitmap here leaves whatever image is already shown.
                        if (container.getBitmap() != null)
                        {
                            mProfileImage.setImageBitmap(ImageUtil.toRoundCorner(container.getBitmap(), 25));
                        }
                    }
                });
        Bitmap bmp = container.getBitmap();
        if (bmp != null)
        {
            mProfileImage.setImageBitmap(ImageUtil.toRoundCorner(bmp, 25));
        }
    }
    
    public void setNickName(String nickName)
    {
        mNickName.setText(nickName);
    }
    
    public void setGender(String gender)
    {
        mGender.setText(gender);
    }
    
    public void setLv(int lv)
    {
        // Prefixes the level number, so 3 shows as Lv.3.
        mLv.setText("Lv." + lv);
    }
    
    /**
     * percent is 0 to 100.
     */
    public void setExperience(int percent)
    {
        mExperienceBar.setProgress(percent);
        // The same percent feeds the bar and the text; for example, 65 fills 65 of the bar's 100
        // and shows 65%.
        mExperience.setText(percent + "%");
    }
    
    public void setCredits(String credits)
    {
        mCredits.setText(credits);
    }
    
    public void setRanking(String ranking)
    {
        mRanking.setText(ranking);
    }
}
