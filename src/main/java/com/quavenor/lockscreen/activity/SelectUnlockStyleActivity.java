/*
 * Shows the unlock-style picker. The whole screen is a SelectUnlockStyleLayout built with this
 * activity as its context, titled by an action-bar image. onResume adds nothing beyond the base
 * class.
 */
package com.quavenor.lockscreen.activity;

import android.os.Bundle;

import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.layout.SelectUnlockStyleLayout;

public class SelectUnlockStyleActivity extends BaseActivity {
    private SelectUnlockStyleLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new SelectUnlockStyleLayout(this);
        setContentView(layout);

        setActionBarTitle(R.drawable.actionbar_deblocking_style);
    }

    protected void onResume() {

        super.onResume();

    }

}
