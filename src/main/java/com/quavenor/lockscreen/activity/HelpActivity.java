/*
 * Shows a fixed help text for each menu screen in a scrolling view, sized and padded for the
 * screen width.
 */
package com.quavenor.lockscreen.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;

/**
 * 帮助: what each screen of the left menu does.
 */
public class HelpActivity extends BaseActivity {

    private static final String HELP_TEXT = "个人中心：登录后查看等级、经验、节操碎片和排名。\n\n"
            + "锁屏背景：点击一张图片设为锁屏背景；长按可裁剪、删除、转存或设为桌面壁纸；"
            + "也可从相册选一张图片裁剪后加入背景库。\n\n"
            + "锁屏样式：选择解锁方式：滑动解锁（把滑块拖到最右端）或点击解锁。\n\n"
            + "锁屏设置：开启或关闭锁屏；自动更换背景（每次锁屏换用背景库的下一张）；"
            + "解锁成功时振动；在锁屏上显示日期和时间。\n\n"
            + "更多主题：浏览主题并下载，下载的主题图片会加入锁屏背景库；分享主题有机会获得节操碎片。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(HELP_TEXT);
        // 22 on the 480 px design becomes an sp size through int4density, so the text grows with
        // the screen width.
        text.setTextSize(LSApp.int4density(22));
        text.setPadding(LSApp.int4scalX(20), LSApp.int4scalX(20), LSApp.int4scalX(20), LSApp.int4scalX(20));
        // The ScrollView wraps the text so the whole text can be read on short screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);

        setActionBarTitle("帮助", "");
    }
}
