/*
 * Sign-in screen built in code: a nickname field, a gender choice and a button that calls login().
 * login() sends the nickname and gender as query parameters to the add-user address through the
 * shared request pool. On success it stores the returned user id, nickname, gender, icon address
 * and credit in the default preferences and closes. On failure it logs, shows a toast and stays
 * open for another try.
 */
package com.quavenor.lockscreen.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.PrefsUtil;
import com.quavenor.lockscreen.util.ToastUtil;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import org.json.JSONObject;

/**
 * Stand-in for the sign-in service: a nickname and a gender, registered at the user centre.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private EditText mNickName;
    private RadioButton mFemale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(LSApp.int4scalX(30), LSApp.int4scalX(30), LSApp.int4scalX(30), 0);

        mNickName = new EditText(this);
        mNickName.setHint("昵称");
        mNickName.setSingleLine(true);
        layout.addView(mNickName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        RadioGroup gender = new RadioGroup(this);
        gender.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton male = new RadioButton(this);
        male.setText("男");
        mFemale = new RadioButton(this);
        mFemale.setText("女");
        gender.addView(male);
        gender.addView(mFemale);
        // Male starts checked, so one of the two is always chosen and login() only needs to test
        // mFemale.
        male.setChecked(true);
        layout.addView(gender);

        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(login, new LinearLayout.LayoutParams(LSApp.int4scalX(200),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setActionBarTitle("登录", "");
    }

    private void login() {
        // Trimmed first, so a nickname made only of spaces counts as empty and nothing is sent.
        String nickName = mNickName.getText().toString().trim();
        if (nickName.length() == 0) {
            ToastUtil.getInstance(this).makeText("请输入昵称");
            return;
        }
        Uri uri = Uri.parse(Api.getAddUserUri()).buildUpon()
                .appendQueryParameter(Api.USER_NAME, nickName)
                .appendQueryParameter(Api.USER_GENDER, mFemale.isChecked() ? "女" : "男").build();
        JsonRequest<JSONObject> jr = new JsonRequest<JSONObject>(uri, new DataCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject res = result.optJSONObject("response");
                if (res == null) {
                    // A reply without a "response" object goes through the same failure path as a
                    // network error, with the whole reply in the message.
                    onFailure(new Exception("no response in " + result));
                    return;
                }
                // Missing fields are stored as empty strings and a missing credit as 0, because
                // optString and optInt return those defaults.
                PrefsUtil.getDefPrefs(LoginActivity.this).edit()
                        .putString(Constants.PREF_USER_ID, res.optString(Api.USER_ID))
                        .putString(Constants.PREF_USER_NICKNAME, res.optString(Api.USER_NAME))
                        .putString(Constants.PREF_USER_GENDER, res.optString(Api.USER_GENDER))
                        .putString(Constants.PREF_USER_PROFILE_IMAGE_URL, res.optString(Api.USER_ICON))
                        .putInt(Constants.PREF_CURRENT_CREDIT, res.optInt(Api.USER_CREDIT)).commit();
                ToastUtil.getInstance(LoginActivity.this).makeText("登录成功");
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                LOG.zz(TAG, "login e = " + e.getMessage(), "e");
                ToastUtil.getInstance(LoginActivity.this).makeText("登录失败,请重试");
            }
        });
        // The request runs on LSApp's thread pool; nothing is sent until it is queued here.
        LSApp.getInstance().addRequest(jr);
    }
}
