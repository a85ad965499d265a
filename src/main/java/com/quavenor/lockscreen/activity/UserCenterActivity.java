/*
 * Shows the user center. The layout is first filled from the profile image, nickname and gender
 * cached in default preferences. A JSON request for the stored user id then fetches level,
 * progress to the next level, credits and rank, and writes them into the layout when it succeeds.
 * A failed request only logs and shows a toast, leaving the cached values on screen.
 */
package com.quavenor.lockscreen.activity;

import android.os.Bundle;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.layout.UserCenterLayout;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.PrefsUtil;
import com.quavenor.lockscreen.util.ToastUtil;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity {

    private static final String TAG = "UserCenterActivity";

    private UserCenterLayout mUserCenterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCenterLayout = new UserCenterLayout(this);
        mUserCenterLayout.setProfileImage(PrefsUtil.getDefPrefs(this).getString(Constants.PREF_USER_PROFILE_IMAGE_URL,
                ""));
        mUserCenterLayout.setNickName(PrefsUtil.getDefPrefs(this).getString(Constants.PREF_USER_NICKNAME, ""));
        mUserCenterLayout.setGender(PrefsUtil.getDefPrefs(this).getString(Constants.PREF_USER_GENDER, ""));
        setContentView(mUserCenterLayout);

        // "-1" is sent as the id when none has been stored. The variable is final so the callback
        // can use it in its log line.
        final String userId = PrefsUtil.getDefPrefs(getBaseContext()).getString(Constants.PREF_USER_ID, "-1");
        JsonRequest<JSONObject> jr = new JsonRequest<JSONObject>(Api.getGetUserInfoUri(userId),
                new DataCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        LOG.zz(TAG,
                                "result = " + result + ", userId = " + userId + ", Api.getGetUserInfoUri(userId) = "
                                        + Api.getGetUserInfoUri(userId), "w");

                        // Without a "response" object nothing is updated and no toast is shown.
                        JSONObject res = result.optJSONObject("response");
                        if (res != null) {
                            // Missing fields fall back to level 1, 0 progress, 0 credits and rank
                            // -1. A rank of -1 is then shown as the text "-1".
                            int level = res.optInt("userGrade", 1);
                            double next = res.optDouble("nextGradePercentum", 0);

                            int credit = res.optInt("userCredits", 0);
                            int ranking = res.optInt("userCreditsRank", -1);

                            // nextGradePercentum is read as a fraction and scaled to a whole
                            // percent. For example, 0.375 becomes 37 because the cast truncates.
                            mUserCenterLayout.setExperience((int) (next * 100));
                            mUserCenterLayout.setLv(level);
                            mUserCenterLayout.setCredits(String.valueOf(credit));
                            mUserCenterLayout.setRanking(String.valueOf(ranking));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        LOG.zz(TAG, "e = " + e.getMessage(), "e");
                        ToastUtil.getInstance(getBaseContext()).makeText("获取信息失败:(");
                    }
                });
        // The request runs asynchronously, so the screen shows the cached fields until a callback
        // arrives.
        LSApp.getInstance().addRequest(jr);
        super.setActionBarTitle(R.drawable.actionbar_user_center);

    }

}
