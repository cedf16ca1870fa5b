/*
 * Shop certification screen with two pager pages selected by two radio tabs: page 0 is enterprise
 * and page 1 is personal certification. The optional intent extra intent_json is kept in the
 * static jsonObj until onDestroy clears it. When its authen_type field is 0 or 1, it fixes the
 * page, sets the title and hides the tabs. Page swipes and tab checks keep each other in sync
 * through setRbState and the group's checked listener. The help button opens
 * CommonWebViewActivity.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talretia.shop.R;
import com.talretia.shop.adapter.MainViewPagerAdapter;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.NoScrollViewPager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺认证
 */
public class ShopAuthActivity extends BaseActivity {
    private NoScrollViewPager mViewPager;
    private RadioButton mTabRb1, mTabRb2;
    private RadioGroup mTabRg;
    private RadioButton[] mRbArray;
    private MainViewPagerAdapter mainViewPagerAdapter;
    private JSONObject object = null;
    /**
     * -1 means no authen_type was read; only 0 and 1 change the layout.
     */
    private int authType = -1;
    /**
     * Public and static, so the payload outlives this instance until onDestroy resets it to the
     * empty string.
     */
    public static String jsonObj="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_auth_main_layout);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.extract_detail:
                ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 23);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here stops a later opening without the extra from parsing this payload again.
        jsonObj = "";
    }

    private void initView() {

        showBackBtn(true);
        showMsgBtn(false);
        // Only a non-blank extra replaces jsonObj; otherwise whatever it already holds is parsed
        // below.
        if(!StringUtils.isBlank(this.getIntent().getStringExtra("intent_json"))){
            jsonObj=this.getIntent().getStringExtra("intent_json");
        }
        findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.extract_detail)).setText("使用帮助");
        mTabRg = (RadioGroup) findViewById(R.id.radio_group);
        mTabRb1 = (RadioButton) findViewById(R.id.auth_tab_1);
        mTabRb2 = (RadioButton) findViewById(R.id.auth_tab_2);
        mRbArray = new RadioButton[]{mTabRb1, mTabRb2};
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), 2);
        mViewPager.setAdapter(mainViewPagerAdapter);
        // A limit of 2 keeps both fragments alive, so switching tabs does not rebuild either page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);

        try {
            // An empty jsonObj makes this constructor throw JSONException, which is caught below.
            // authType then stays -1 and both tabs remain visible.
            JSONObject object=new JSONObject(jsonObj);
            if(null!=object){
                // Example: {"authen_type":0} shows personal page 1 with the personal title and
                // hides the tabs; a value of 1 shows enterprise page 0.
                authType=JsonUtils.getInt(object,"authen_type");
                if(authType==0){
                    setTitle("个人店铺认证");
                    mViewPager.setCurrentItem(1);
                    findViewById(R.id.radio_group).setVisibility(View.GONE);
                }else if(authType==1){
                    setTitle("企业店铺认证");
                    mViewPager.setCurrentItem(0);
                    findViewById(R.id.radio_group).setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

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

        // Checked before the listener is attached, so this check does not move the pager.
        mRbArray[0].setChecked(true);
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.auth_tab_1:
                        mViewPager.setCurrentItem(0, true);
                        setTitle("企业店铺认证");
                        break;
                    case R.id.auth_tab_2:
                        mViewPager.setCurrentItem(1, true);
                        setTitle("个人店铺认证");
                        break;
                    default:
                        break;
                }
            }
        });

        // The same views are looked up again and the pager gets a fresh adapter, reset to page 0.
        mTabRg = (RadioGroup) findViewById(R.id.radio_group);
        mTabRb1 = (RadioButton) findViewById(R.id.auth_tab_1);
        mTabRb2 = (RadioButton) findViewById(R.id.auth_tab_2);
        mRbArray = new RadioButton[]{mTabRb1, mTabRb2};
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), 2);
        mViewPager.setAdapter(mainViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        // Replaces the page listener set above with one that does the same tab syncing.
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

        // The group still carries the first checked listener here. For authen_type 0, checking tab
        // 2 moves the pager to page 1 and sets the personal title. Otherwise tab 1 is already
        // checked, so nothing fires.
        if(authType==0){
            mRbArray[1].setChecked(true);
        }else{
            mRbArray[0].setChecked(true);
        }

        // Replaces the earlier checked listener; from now on a tab check only switches pages with
        // animation and leaves the title unchanged.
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
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 改变RadioButton状态
     *
     * @param position
     */
    private void setRbState(int position) {
        // Checks the button whose index equals position and unchecks the rest; a position outside
        // 0 to 1 leaves both unchecked.
        for (int i = 0; i < mRbArray.length; i++) {
            RadioButton radioButton = mRbArray[i];
            if (i == position) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
    }
}
