/*
 * Builds the theme detail screen in code and exposes setters that the owner drives while a theme
 * is shown and downloaded. A tall horizontal gallery of snapshots sits on top. Below it, one row
 * holds the size text, which takes the spare width, then a fixed-size download button, a share
 * button and a hidden credit image. The download button is a FrameLayout whose progress bar and
 * centred text overlap, so setDownloadProgress and updateDownloadStatus change the two layers
 * independently. The class keeps no download state of its own, so callers must send both progress
 * and status.
 */
package com.quavenor.lockscreen.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quavenor.lockscreen.R;

/**
 * Theme screen: the snapshot gallery above a row with the file size, the download button (its
 * progress behind the status text), the share button and the credit image that a share earns.
 */
public class ThemeLayout extends LSLinearLayout
{
    private Context mContext;
    private Gallery mGallery;
    private TextView mFileSize;
    private FrameLayout mDownloadBtn;
    private ProgressBar mDownloadProgress;
    private TextView mDownloadText;
    private Button mShareBtn;
    private ImageView mCreditImage;
    
    public ThemeLayout(Context context)
    {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // The gallery is added before the bottom row so it stacks above it.
        initGallery();
        initBottom();
    }
    
    private void initGallery()
    {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, int4scalX(500));
        lp.topMargin = int4scalX(20);
        mGallery = new Gallery(mContext);
        mGallery.setLayoutParams(lp);
        mGallery.setSpacing(int4scalX(20));
        addView(mGallery);
    }
    
    private void initBottom()
    {
        LinearLayout bottom = new LinearLayout(mContext);
        bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottom.setOrientation(HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(int4scalX(20), int4scalX(20), int4scalX(20), 0);
        
        mFileSize = new TextView(mContext);
        // Width 0 with weight 1 lets the size text take the width the fixed-size buttons leave,
        // which pushes them to the right end of the row.
        mFileSize.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFileSize.setTextColor(Color.BLACK);
        bottom.addView(mFileSize);
        
        // The progress fills the button, the status text lies over it.
        mDownloadBtn = new FrameLayout(mContext);
        mDownloadBtn.setLayoutParams(new LayoutParams(int4scalX(130), int4scalX(50)));
        mDownloadBtn.setClickable(true);
        // The horizontal style attribute gives a determinate bar; the default ProgressBar style is
        // an indeterminate spinner that shows no progress value.
        mDownloadProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, setDownloadProgress takes a percent directly; for example, 40
        // fills four tenths of the button.
        mDownloadProgress.setMax(100);
        mDownloadBtn.addView(mDownloadProgress, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mDownloadText = new TextView(mContext);
        mDownloadText.setGravity(Gravity.CENTER);
        mDownloadText.setTextColor(Color.BLACK);
        // Added after the progress bar so it is drawn on top, since a FrameLayout draws later
        // children above earlier ones.
        mDownloadBtn.addView(mDownloadText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Sets the idle label so the button is not blank before the first status update.
        updateDownloadStatus(0);
        bottom.addView(mDownloadBtn);
        
        LayoutParams shareLP = new LayoutParams(int4scalX(100), int4scalX(50));
        shareLP.leftMargin = int4scalX(10);
        mShareBtn = new Button(mContext);
        mShareBtn.setLayoutParams(shareLP);
        // Zero padding leaves the whole fixed 100 by 50 box for the label text.
        mShareBtn.setPadding(0, 0, 0, 0);
        mShareBtn.setText("分享");
        bottom.addView(mShareBtn);
        
        // Hidden until showCreditImage: it tells that a share now earns credits.
        LayoutParams creditLP = new LayoutParams(int4scalX(40), int4scalX(40));
        creditLP.leftMargin = int4scalX(5);
        mCreditImage = new ImageView(mContext);
        mCreditImage.setLayoutParams(creditLP);
        mCreditImage.setImageResource(R.drawable.theme_credit);
        // GONE rather than INVISIBLE, so the hidden image takes no room in the row until it is
        // shown.
        mCreditImage.setVisibility(View.GONE);
        bottom.addView(mCreditImage);
        
        addView(bottom);
    }
    
    public void setGalleryAdapter(SpinnerAdapter adapter)
    {
        mGallery.setAdapter(adapter);
    }
    
    public void setFileSize(String size)
    {
        mFileSize.setText("大小：" + size);
    }
    
    public void setDownloadBtnOnClickLsn(OnClickListener lsn)
    {
        mDownloadBtn.setOnClickListener(lsn);
    }
    
    public void setShareBtnOnClickLsn(OnClickListener lsn)
    {
        mShareBtn.setOnClickListener(lsn);
    }
    
    /**
     * progress in percent, 0 to 100.
     */
    public void setDownloadProgress(int progress)
    {
        mDownloadProgress.setProgress(progress);
    }
    
    /**
     * 0 idle or cancelled, 1 downloading, 2 downloaded.
     */
    public void updateDownloadStatus(int status)
    {
        // Any status other than 1 or 2 shows the plain download label, not only 0.
        mDownloadText.setText(status == 1 ? "下载中" : status == 2 ? "已下载" : "下载");
    }
    
    public void showCreditImage()
    {
        mCreditImage.setVisibility(View.VISIBLE);
    }
    
    public void dismissCreditImage()
    {
        mCreditImage.setVisibility(View.GONE);
    }
    
    public int getCreditImageVisibility()
    {
        // Returns View.VISIBLE or View.GONE as set by the show and dismiss methods, so the caller
        // can tell whether the credit image is showing.
        return mCreditImage.getVisibility();
    }
    
    /**
     * alpha from 0 (clear) to 255 (opaque).
     */
    @SuppressWarnings("deprecation")
    public void setCreditImageAlpha(int alpha)
    {
        // The int setAlpha of ImageView is deprecated in favour of the float View.setAlpha, hence
        // the suppression; the int form keeps the 0 to 255 range.
        mCreditImage.setAlpha(alpha);
    }
}
