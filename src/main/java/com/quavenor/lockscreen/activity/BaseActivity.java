package com.quavenor.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.adapter.ViewPagerAdapter;
import com.quavenor.lockscreen.layout.widget.ActionBarCustomView;
import com.quavenor.lockscreen.layout.widget.LeftMenu;
import com.quavenor.lockscreen.layout.widget.RightMenu;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.ToastUtil;
import com.quavenor.lockscreen.util.UserDataHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * @description it's for sliding menu view , view pager , title indicator
 */
public class BaseActivity extends SlidingFragmentActivity {

	/**
	 * Thread.setDefaultUncaughtExceptionHandler is process-wide, so whichever BaseActivity was
	 * created last decides what runs on a crash.
	 */
	private static final String TAG = BaseActivity.class.getSimpleName();

	protected ActionBar mActionBar;
	protected TitlePageIndicator indicator;

	protected LeftMenu leftMenu;

	private ViewPager viewpager;
	private SlidingMenu slidingMenu;
	private static final int menuWidth = LSApp.int4scalX(380);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only in non-debug builds: an uncaught exception on any thread is logged, this activity
		// finished and the process killed. Debug builds keep the normal crash.
		if (!LOG.DEBUG) {
			holdFC();
		}
		// The enter transition is set here; finish() sets the matching exit transition.
		setActivityInAnim();

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setNavigationMode(16);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));

		// slidingMenu must be assigned before setSlidingMode runs, because that method configures
		// it directly.
		slidingMenu = getSlidingMenu();
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowDrawable(R.drawable.sliding_view_left_shade);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.sliding_view_right_shade);
		slidingMenu.setShadowWidth(12);

		setBehindContentView(new TextView(this)); // no use , just only make slideing menu will scroll
		// Mode 2 is the only mode setSlidingMode acts on. It builds both menus and leaves them
		// disabled until a subclass passes isMain to setActionBarTitle.
		setSlidingMode(2);
	}

	/**
	 * Replaces the content view with the pager layout, so call it only after onCreate has set up
	 * slidingMenu. The indicator is returned so subclasses can attach their own listeners.
	 */
	protected TitlePageIndicator initViewPager(ViewPagerAdapter adapter) {
		setContentView(R.layout.base_pager);
		this.viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setOffscreenPageLimit(1); // make child fragment won't destroy
		viewpager.setPageMargin(20);
		viewpager.setAdapter(adapter);
		viewpager.setPageMarginDrawable(R.drawable.classify_listview_divider_black);
		// This replaces the margin of 20 set above; the scaled value is the one that applies.
		viewpager.setPageMargin(LSApp.int4scalX(5));
		indicator = ((TitlePageIndicator) findViewById(R.id.indicator));
		indicator.setBackgroundColor(getResources().getColor(R.color.indicator_bg_gray_translucence));
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		indicator.setFooterColor(getResources().getColor(R.color.indicator_green)); // div
		indicator.setTextColor(getResources().getColor(R.color.indicator_green_translucence)); // non-select
																							// color
		indicator.setSelectedColor(getResources().getColor(R.color.indicator_green));
		indicator.setSelectedBold(false);
		indicator.setFooterLineHeight(0); // unuse ,only for title bottom
		indicator.setUnderlineWidth(1, 3);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, LSApp.int4scalX(45));
		indicator.setLayoutParams(layoutParams);
		indicator.setViewPager(viewpager);
		indicator.setCurrentItem(0);

		slidingMenu.setViewPager(viewpager);
		return indicator;
	}

	/**
	 * Uses a transparent title image and no main flag, so the left menu stays disabled.
	 */
	protected void setActionBarTitle(String titleText, String num) {
		setActionBarTitle(titleText, R.drawable.transparent, false, num);
	}

	/**
	 * Shows only the image: the title text and count are empty, and the left menu stays disabled.
	 */
	protected void setActionBarTitle(int actionbarTitleRes) {
		setActionBarTitle("", actionbarTitleRes, false, "");
	}

	/**
	 * Each call replaces the whole custom view. With isMain the left menu is enabled and tapping
	 * the title toggles it; otherwise the title text and count are shown and the menu state is
	 * left unchanged.
	 */
	protected void setActionBarTitle(String titleText, int actionbarTitleRes, boolean isMain, String num) {
		ActionBarCustomView customV = new ActionBarCustomView(this);
		ActionBar.LayoutParams lps = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.FILL_PARENT);
		if (isMain) {
			slidingMenu.setLeftMenuEnable(true);
			customV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});
			customV.setTitleView(actionbarTitleRes);
		} else {
			customV.setTitleView(actionbarTitleRes);
			customV.setTitleText(titleText);
			customV.setNumText(num);
		}
		mActionBar.setCustomView(customV, lps);
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition only takes effect when called right after finish() or
		// startActivity(), so it must stay directly after super.finish().
		setActivityOutAnim();
	}

	protected void setActivityInAnim() {
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
	}

	protected void setActivityOutAnim() {
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	private void holdFC() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LOG.zz(TAG, "holdFC() e = " + ex.getMessage(), "e");
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The search item opens the secondary (right) menu; the event is still passed on to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search:
			slidingMenu.toggleSecondary();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setSlidingMode(int mode) {
		slidingMenu.setMode(mode);
		switch (mode) {
		case 2:
			// Search menu
			RightMenu rightMenu = new RightMenu(this);
			slidingMenu.setSecondaryMenu(rightMenu);
			slidingMenu.setMenu(addMenuAndSettingOnClickLsn());

			slidingMenu.setBehindWidth(menuWidth);
			slidingMenu.setSecondaryBehindWidth(menuWidth);

			// disable slide left&right for default
			slidingMenu.setRightMenuEnable(false);
			slidingMenu.setLeftMenuEnable(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Items appear in the order they are added. Only the user-centre item checks the login state.
	 */
	private View addMenuAndSettingOnClickLsn() {
		leftMenu = new LeftMenu(this);
		leftMenu.addMenu(R.drawable.selector_left_menu_user_center, "个人中心", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserDataHelper.isLogged(BaseActivity.this)) {
					ToastUtil.getInstance(getBaseContext()).makeText("请先登录");
				} else {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, UserCenterActivity.class);
					startActivity(intent);
				}
			}
		});

		// add bg storage
		leftMenu.addMenu(R.drawable.selector_left_menu_bgstor, "锁屏背景", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, BgStorageActivity.class);
				startActivity(intent);
			}
		});
		
		leftMenu.addMenu(R.drawable.selector_left_menu_select_style, "锁屏样式", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, SelectUnlockStyleActivity.class);
				startActivity(intent);
			}
		});
		leftMenu.addMenu(R.drawable.selector_left_menu_settings, "锁屏设置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
		leftMenu.addMenu(R.drawable.selector_left_menu_more_ls, "更多主题", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, MoreThemeActivity.class);
				startActivity(intent);
			}
		});
		leftMenu.addMenu(R.drawable.selector_left_menu_help, "帮助", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		return leftMenu;
	}
}
