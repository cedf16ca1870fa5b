/*
 * Lets the user pick a gender from a two-item spinner and saves it on the server. The listener
 * maps the selection into sex, and the button sends it with the saved id and token. A successful
 * reply stores it under sex in TALRETIAApplication.loginInfo and closes the screen.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.loopj.android.http.RequestParams;

/**
 * 性别
 */
public class PersonInfoSexActivity extends BaseActivity implements IRequestCallback {

	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Spinner entries; position 0 maps to sex 1 and position 1 to sex 0.
	 */
	private static final String[] name = {"男", "女" };
	private Button sexbt;
	/**
	 * Server value for the chosen gender, 1 for the first entry and 0 for the second; it starts at
	 * 1 to match the spinner's first item.
	 */
	private int sex = 1;
	//修改性别
	private int code = 0;

	/**
	 * 加载内容页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_layout);
		setTitle(R.string.modify_sex);
		spinner = (Spinner)findViewById(R.id.spinner);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, name);
		// 设置下拉列表的风格android.R.layout.simple_spinner_dropdown_item
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 添加事件Spinner事件监听  
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		initView();
	}
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{  
		  
        /**
         * Only updates sex, and nothing is sent until the button is tapped; any position other
         * than 0 maps to 0.
         */
        public void onItemSelected(AdapterView<?> parent, View view,  
                int position, long id) {  
               System.out.println("我的名字是："+name[position]);
               if (position == 0) {
            	   sex = 1;
               }else{
            	   sex = 0;
               }
              
        }  
        public void onNothingSelected(AdapterView<?> parent) {  
        }  
          
    } 
	/**
	 * 初始化页面
	 */
	private void initView() {
		sexbt = (Button) findViewById(R.id.sexbt);
		//性别点击事件 
		sexbt.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//获取用户id
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
						String token = TALRETIAApplication.loginInfo.getString("token", "");
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams params = RequestParameterFactory
								.getInstance().loadsSex(userid,sex,token);
						hh.reqData(0, "Member.aspx?op=UpdateMemberSex&", "get", params,
								new ResultParser(), PersonInfoSexActivity.this);
					}
				});
	}
	/* ##################绑定修改性别接口#################### */
	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		switch (result.getCode()) {
		case 0:
			// Result code 0 shows the server's message and leaves the screen open.
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if (result.getData() != null) {
				// code stays 0 in this screen, so any result-code-1 reply with data saves sex and
				// finishes.
				if (code == 0) {
					try {
						// 保存到Preferences中去
						TALRETIAApplication.loginInfo.edit().putInt("sex", sex).commit();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				System.out.println("> null");
			}
			break;
		case 101:
			// 未登录
			ActivityUtils.toJumpAct(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// A failed request only closes the dialog and logs, and the screen stays open.
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
