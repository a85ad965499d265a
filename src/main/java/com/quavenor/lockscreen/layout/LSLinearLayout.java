/*
 * Base class that gives the code-built layouts one helper, int4scalX, which passes every size to
 * LSApp.int4scalX so subclasses scale margins, paddings and sizes alike.
 */
package com.quavenor.lockscreen.layout;

import android.content.Context;
import android.widget.LinearLayout;

import com.quavenor.lockscreen.LSApp;

/**
 * Base of the layouts built in code: sizes of the 480-px design go through int4scalX.
 */
public class LSLinearLayout extends LinearLayout {

    public LSLinearLayout(Context context) {
        super(context);
    }

    protected int int4scalX(int value) {
        return LSApp.int4scalX(value);
    }
}
