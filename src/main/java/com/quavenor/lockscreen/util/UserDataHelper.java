/*
 * Keeps login state and the credit balance in default preferences and reports credit changes to
 * the server. A non-empty PREF_USER_ID means logged in. changeUserCredit updates the local
 * balance, may show a toast, then queues a request through LSApp only while logged in.
 * changeUserCreditWithSigns limits each sign's reward to once per calendar day by storing the date
 * it last paid.
 */
package com.quavenor.lockscreen.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.other.Constants;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class UserDataHelper {

    private static final String TAG = "UserDataHelper";

    /**
     * Credits given once a day for each sign.
     */
    private static final int SIGN_CREDIT = 5;
    private static final String PREF_SIGN_DATE_PREFIX = "PREF_SIGN_DATE_";

    public static boolean isLogged(Context context) {
        return !TextUtils.isEmpty(PrefsUtil.getDefPrefs(context).getString(Constants.PREF_USER_ID, ""));
    }

    /**
     * A missing balance counts as 0, so the check fails for any positive credit until a balance is
     * stored.
     */
    public static boolean checkCreditIsEnough(Context context, int credit) {
        return PrefsUtil.getDefPrefs(context).getInt(Constants.PREF_CURRENT_CREDIT, 0) >= credit;
    }

    public static void changeUserCredit(Context context, int change) {
        changeUserCredit(context, change, false);
    }

    /**
     * Adds change (negative to take) to PREF_CURRENT_CREDIT and, while logged in, reports it to
     * the user centre.
     */
    public static void changeUserCredit(Context context, int change, boolean showToast) {
        // Read, add, write back; commit writes synchronously, so a read right after this sees the
        // new value.
        int credit = PrefsUtil.getDefPrefs(context).getInt(Constants.PREF_CURRENT_CREDIT, 0) + change;
        PrefsUtil.getDefPrefs(context).edit().putInt(Constants.PREF_CURRENT_CREDIT, credit).commit();
        if (showToast) {
            // A positive change gets an explicit plus: 5 shows as +5, and -3 shows as -3 because
            // the minus comes from the number itself.
            ToastUtil.getInstance(context).makeText("节操碎片 " + (change > 0 ? "+" : "") + change);
        }
        if (isLogged(context)) {
            String userId = PrefsUtil.getDefPrefs(context).getString(Constants.PREF_USER_ID, "");
            // The server gets the change, not the new total; the callbacks only log, so a failed
            // report leaves the local balance already changed.
            JsonRequest<JSONObject> jr = new JsonRequest<JSONObject>(Api.getAlterCreditUri().buildUpon()
                    .appendQueryParameter(Api.USER_ID, userId)
                    .appendQueryParameter(Api.USER_CREDIT, String.valueOf(change)).build(),
                    new DataCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            LOG.zz(TAG, "alterCredit result = " + result, "i");
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LOG.zz(TAG, "alterCredit e = " + e.getMessage(), "e");
                        }
                    });
            LSApp.getInstance().addRequest(jr);
        }
    }

    /**
     * Gives SIGN_CREDIT the first time a sign comes on a day, and nothing more that day.
     */
    public static void changeUserCreditWithSigns(Context context, String sign) {
        // Formatted in the device's default time zone, so a new day starts at local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = PREF_SIGN_DATE_PREFIX + sign;
        // Any stored value other than today's string, including none, pays out; the date is
        // written before crediting, and each sign has its own key.
        if (!today.equals(PrefsUtil.getDefPrefs(context).getString(key, ""))) {
            PrefsUtil.getDefPrefs(context).edit().putString(key, today).commit();
            changeUserCredit(context, SIGN_CREDIT, true);
        }
    }

    /**
     * True with probability p, a fraction between 0 and 1.
     */
    public static boolean isHit(double p) {
        return Math.random() < p;
    }
}
