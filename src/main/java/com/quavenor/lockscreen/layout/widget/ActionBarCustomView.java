/*
 * Builds a horizontal, vertically centred title bar in code: a back arrow, a fixed logo, a title
 * text and a count label that stays hidden until setNumText gives it text. The whole bar is its
 * own click listener, and a tap finishes the hosting Activity only while the back arrow is
 * visible, so setBackBtnVisibility also turns the back action on or off.
 */
package com.quavenor.lockscreen.layout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.layout.LSLinearLayout;

public class ActionBarCustomView extends LSLinearLayout implements View.OnClickListener
{
    /**
     * Used to build the child views and, in onClick, cast to Activity, so the bar must be built
     * with an Activity context or a tap on a visible back arrow throws ClassCastException.
     */
    private Context mContext;
    private ImageView back;
    private TextView title;
    private TextView num;
    
    public ActionBarCustomView(Context context)
    {
        super(context);
        mContext = context;
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
        setPadding(int4scalX(10), 0, int4scalX(10), 0);
        
        setBackgroundResource(R.drawable.selector_action_back);
        
        initView();
    }
    
    private void initView()
    {
        // 后退按钮
        LayoutParams backLP = new LayoutParams(int4scalX(12), int4scalX(17));
        back = new ImageView(mContext);
        back.setLayoutParams(backLP);
        back.setImageResource(R.drawable.actionbar_back);
        addView(back);
        
        LayoutParams logoLP = new LayoutParams(int4scalX(54), int4scalX(41));
        ImageView logo = new ImageView(mContext);
        logo.setLayoutParams(logoLP);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logo.setPadding(int4scalX(3), 0, int4scalX(10), 0);

        logo.setImageResource(R.drawable.quavenor_logo);
        addView(logo);
        
        // 标题
        LayoutParams titleLP = new LayoutParams(int4scalX(150), int4scalX(35));
        title = new TextView(mContext);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(LSApp.int4scalX(6), 0, 0, 0);
        title.setLayoutParams(titleLP);
        title.setTextSize(LSApp.int4density(25));
        addView(title);
        
        // num
        LayoutParams numLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        num = new TextView(mContext);
        num.setTextColor(getResources().getColor(R.color.theme_title_num_black));
        num.setGravity(Gravity.BOTTOM);
        num.setLayoutParams(numLP);
        num.setTextSize(LSApp.int4density(15));
        num.setPadding(int4scalX(6), int4scalX(5), 0, 0);
        // GONE takes no room in the row, so the title keeps its fixed width until a count is set.
        num.setVisibility(View.GONE);
        addView(num);
    }
    
    public void setBackBtnVisibility(int visibility)
    {
        back.setVisibility(visibility);
    }
    
    public void setTitleText(String text)
    {
        title.setText(text);
    }
    
    public void setNumText(String num)
    {
        // An empty string changes nothing, so the label keeps whatever state it had, and a null
        // argument throws NullPointerException. Once shown, the label is never hidden again here.
        // For "12" it shows "(12张)", and the title switches to wrap-content so the label sits
        // right after the title text.
        if (!num.equals(""))
        {
            this.num.setVisibility(VISIBLE);
            this.num.setText("(" + num + "张)");
            
            LayoutParams titleLP = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(titleLP);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (back.getVisibility() == View.VISIBLE)
        {
            ((Activity) mContext).finish();
        }
    }
    
    public void setTitleView(int resId)
    {
        // 用于显示背景图
        title.setBackgroundResource(resId);
    }
}
