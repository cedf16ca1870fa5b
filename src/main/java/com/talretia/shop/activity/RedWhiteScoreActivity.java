/*
 * Shows a two-tab screen where a radio group and a view pager stay in step: tapping a tab moves
 * the pager, and selecting a page re-checks the matching tab through setRbState. onCreate sets the
 * layout, registers the activity with TALRETIAApplication and then runs initView, which wires both
 * listeners and picks the start page. An intent extra "intent_type" equal to 1 opens the second
 * page instead of the first.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talretia.shop.R;
import com.talretia.shop.adapter.MainViewPagerAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.widgets.NoScrollViewPager;

public class RedWhiteScoreActivity extends BaseActivity {

    private MainViewPagerAdapter mainViewPagerAdapter;
    /**
     * Index of the page shown first; initView reads it when setting the pager and sets it to 1 for
     * the "intent_type" case.
     */
    private int position = 0;
    private RadioGroup mTabRg;
    private RadioButton mTabRb1;
    private RadioButton mTabRb2;
    /**
     * Static, so it holds the pager of the most recently created instance and can be reached from
     * outside this activity.
     */
    public static NoScrollViewPager mViewPager;
    /**
     * Tab buttons in page order, so an array index equals a pager position for setRbState.
     */
    private RadioButton[] mRbArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_red_white_layout);
        TALRETIAApplication.addActivity(this);
        initView();
    }

    private void initView() {
        showBackBtn(true);
        setTitle(R.string.text_red_white);
        mTabRg = (RadioGroup) findViewById(R.id.radio_group);
        mTabRb1 = (RadioButton) findViewById(R.id.auth_tab_1);
        mTabRb2 = (RadioButton) findViewById(R.id.auth_tab_2);
        mRbArray = new RadioButton[]{mTabRb1, mTabRb2};
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(),3);
        mViewPager.setAdapter(mainViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of destroying their
        // fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step whenever the page changes, whether by code or by a tab
                // tap.
                setRbState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置首个页面状态
        mRbArray[0].setChecked(true);
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab moves the pager with a smooth scroll and puts that tab's own label into
                // the title bar.
                switch (checkedId) {
                    case R.id.auth_tab_1:
                        mViewPager.setCurrentItem(0, true);
                        setTitle(mTabRb1.getText().toString());
                        break;
                    case R.id.auth_tab_2:
                        mViewPager.setCurrentItem(1, true);
                        setTitle(mTabRb2.getText().toString());
                        break;
                }
            }
        });
        mTabRg = (RadioGroup) findViewById(R.id.radio_group);
        mTabRb1 = (RadioButton) findViewById(R.id.auth_tab_1);
        mTabRb2 = (RadioButton) findViewById(R.id.auth_tab_2);
        mRbArray = new RadioButton[]{mTabRb1, mTabRb2};
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), 3);
        mViewPager.setAdapter(mainViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setRbState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置首个页面状态
        mRbArray[0].setChecked(true);
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.auth_tab_1:
                        mViewPager.setCurrentItem(0, true);
                        break;
                    case R.id.auth_tab_2:
                        mViewPager.setCurrentItem(1, true);
                        break;
                }
            }
        });
        // Only the value 1 switches to the second page; a missing extra defaults to 0 and the
        // first page stays.
        if (getIntent().getIntExtra("intent_type", 0) == 1) {
            position = 1;
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * ViewPage位置状态
     */
    private void setRbState(int position) {
        // Checks the button whose index equals the page and unchecks the rest; for example
        // position 1 leaves mTabRb1 unchecked and mTabRb2 checked, and a position of 2 or more
        // leaves both unchecked.
        for (int i = 0; i < mRbArray.length; i++) {
            RadioButton rb = mRbArray[i];
            if (i == position) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.KEYCODE_BACK) {
            finish();
            TALRETIAApplication.finishActivity();
        }
        // The key event still goes to the base class, so its default handling runs after this
        // check.
        return super.onKeyDown(keyCode, event);
    }
}
