package com.quavenor.lockscreen.activity;

import android.os.Bundle;

import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.adapter.ViewPagerAdapter;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.fragment.WaterFallFragment;
import com.quavenor.lockscreen.other.Constants;

public class ClassifyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cid is -1 when the extra is missing.
        long cid = getIntent().getLongExtra("cid", -1);
        String name = getIntent().getStringExtra(Constants.INTENT_CAT_NAME);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle latestArgs = new Bundle();
        // Both tabs use the same cid and arguments; only the API call differs.
        latestArgs.putString(Constants.KEY_DATA_URI, Api.getCatLatestUri(cid,
                Constants.data_water_flow_start_page_no, Constants.data_water_flow_page_size));
        adapter.addPager(" 最新 ", WaterFallFragment.class, latestArgs);

        Bundle hottestArgs = new Bundle();
        hottestArgs.putString(Constants.KEY_DATA_URI, Api.getCatHottestUri(cid,
                Constants.data_water_flow_start_page_no, Constants.data_water_flow_page_size));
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
