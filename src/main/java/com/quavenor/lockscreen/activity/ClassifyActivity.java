package com.quavenor.lockscreen.activity;

import android.os.Bundle;

import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.adapter.ViewPagerAdapter;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.fragment.WaterFallFragment;

public class ClassifyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cid is -1 when the extra is missing.
        long cid = getIntent().getLongExtra("cid", -1);
        String name = getIntent().getStringExtra("INTENT_CAT_NAME");
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle latestArgs = new Bundle();
        // Both tabs use the same cid and arguments; only the API call differs.
        latestArgs.putString("KEY_DATA_URI", Api.getCatLatestUri(cid, 1, 25));
        adapter.addPager(" 最新 ", WaterFallFragment.class, latestArgs);

        Bundle hottestArgs = new Bundle();
        hottestArgs.putString("KEY_DATA_URI", Api.getCatHottestUri(cid, 1, 25));
        adapter.addPager(" 最热 ", WaterFallFragment.class, hottestArgs);
        initViewPager(adapter);

        // name must be non-null. An unmatched name leaves 0 as the title image resource.
        int titleImageRes = 0;
        if (name.equals("人物")) {
            titleImageRes = R.drawable.actionbar_renwu;
        } else if (name.equals("机体")) {
            titleImageRes = R.drawable.actionbar_jiti;
        } else if (name.equals("福利")) {
            titleImageRes = R.drawable.actionbar_fuli;
        } else if (name.equals("游戏")) {
            titleImageRes = R.drawable.actionbar_youxi;
        } else if (name.equals("原画")) {
            titleImageRes = R.drawable.actionbar_yuanhua;
        }
        setActionBarTitle(titleImageRes);

    }
}
