/*
 * Builds the signed-in user's account page: name, avatar, level badges, order-count badges and a
 * set of rows that each open another screen. initViews binds every view and click handler once.
 * onResume refreshes the unread-message dot and the new-version label on each return. When
 * MainActivity.type is nonzero, it also asks the server for order counts and redraws the avatar
 * and shop badge. Two different requests report back through the same IRequestCallback methods, so
 * the field code records which one was sent last, and onRequestSuccess reads the result by that
 * value. The nested banner fragment shows one image and opens a pager with its banner list.
 */
package com.talretia.shop.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.AboutActivity;
import com.talretia.shop.activity.AddressActivity;
import com.talretia.shop.activity.CollectActivity;
import com.talretia.shop.activity.CommonWebViewActivity;
import com.talretia.shop.activity.HomeVIPActivity;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.activity.MainActivity;
import com.talretia.shop.activity.MessageActivity;
import com.talretia.shop.activity.MsgActivity;
import com.talretia.shop.activity.MyCardActivity;
import com.talretia.shop.activity.MyOrdersActivity;
import com.talretia.shop.activity.PersonInfoActivity;
import com.talretia.shop.activity.ReturngActivity;
import com.talretia.shop.activity.ShopAuthActivity;
import com.talretia.shop.activity.ViewPagerActivity;
import com.talretia.shop.activity.WealthActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Banner;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.widgets.CircleBitmapDisplayer;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own request callback, so HttpHelper delivers the order-count and authentication
 * responses to the methods at the bottom of this class. Both requests are sent with reqId 0, so
 * reqId cannot tell them apart.
 */
public class CenterFragment extends BaseFragment implements IRequestCallback {
	private TextView servicephone,person_username,newVession,memberup;
	private LinearLayout aboutll, mywealthll, personinfoll, addressll,collectll,remmendll,meesagell,servicell,exitll,mycar_ll,orderall_ll,order1_ll,order2_ll,order3_ll,refund_ll;
	private ImageView userlevel,vershop,touimg,register,messagebt,rqcodeimg;
	private RelativeLayout carnum_rl,fpaynum_rl,spaynum_rl,ppaynum_rl;
	private TextView card_num;
	private ImageView main_unread_msg;

	private TextView ppaynum_num;
	private TextView spaynum_num;
	private TextView fpaynum_num;
	/**
	 * Selects how onRequestSuccess reads a response: 0 for order counts, 1 for the
	 * business-authentication check. It must be assigned before the matching reqData call, as
	 * onResume and the vershop handler both do.
	 */
	private int code = 0;
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_center_layout;
	}
	@Override
	public void onResume() {
		System.out.println("CenterFragment onResume ");
		super.onResume();
		// The dot is shown only while the shared IndexFragment.msgCount is positive. The null
		// checks skip the update if main_unread_msg has not been assigned yet.
		if(IndexFragment.msgCount > 0 && main_unread_msg != null){
			main_unread_msg.setVisibility(View.VISIBLE);
		}else{
			if (null != main_unread_msg) {
				main_unread_msg.setVisibility(View.GONE);
			}
		}
		
		// The server refresh is gated on MainActivity.type being nonzero. The logout handler below
		// sets it to 6. code is reset first so the count response goes through the order-count
		// branch.
		if(MainActivity.type != 0){
			code = 0;
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			HttpHelper hh = HttpHelper.getInstance();
			// The request carries only the user id (0 if none is stored). The ResultParser output
			// arrives later in onRequestSuccess, so the badges update asynchronously.
			RequestParams params = RequestParameterFactory.getInstance().loadsAddress(userid);
			hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderCount&", "get", params, new ResultParser(), this);	
			
			// An empty stored avatar URL skips the load, leaving whatever touimg already shows.
			String headimage = TALRETIAApplication.loginInfo.getString("Headimage", "");
			if(!headimage.equals("")){
		    	ImageLoader.getInstance().displayImage(headimage, touimg,options);
			}
			
			// Shop badge rule: level 2 or 4 with business_id at least 1 gets the level3 drawable.
			// Level 2 or 4 with business_id 0 is left unchanged. Any other level hides it but
			// keeps its space (INVISIBLE). Example: level 4, business_id 3 shows level3; level 1
			// is hidden.
			int userlevelInt = TALRETIAApplication.loginInfo.getInt("userlevel", 1);
			int business_id = TALRETIAApplication.loginInfo.getInt("business_id",0);
	    	if(userlevelInt == 2 || userlevelInt == 4){
	    		if(business_id >= 1){
	    			vershop.setImageDrawable(getResources().getDrawable(R.drawable.level3));
	    		}
	    	}else{
	    		vershop.setVisibility(View.INVISIBLE);
	    	}
			
		}
		
		// The label appears only when the stored value equals the literal "newVersion"; the
		// default "" hides it. This check runs on every resume, whatever MainActivity.type is.
		String newVersion = TALRETIAApplication.loginInfo.getString("newVersion", "");
		if("newVersion".equals(newVersion)){
			newVession.setVisibility(View.VISIBLE);
		}else{
			newVession.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(getUserVisibleHint()){
			
		}
	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * Shared by both avatar loads: images are cached in memory and on disk and drawn through
	 * CircleBitmapDisplayer(0,0). As a field initializer, it is built before initViews runs.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()  
	.cacheInMemory(true)  
	.cacheOnDisk(true)  
	.displayer(new CircleBitmapDisplayer(0,0))  
	.build();
	
	
	@Override
	protected void initViews(View view) {
		System.out.println("CenterFragment initViews ");
		// The name is read once here, so a later change to loginInfo is not shown until the view
		// is rebuilt.
		String usernme = TALRETIAApplication.loginInfo.getString("username", "");
		person_username = (TextView) view.findViewById(R.id.person_username);
		person_username.setText(usernme);
		person_username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.toJumpAct(getActivity(), PersonInfoActivity.class);
			}
		});
		memberup = (TextView) view.findViewById(R.id.memberup);
		memberup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.toJumpActParamStr(getActivity(), HomeVIPActivity.class,"会员升级");
			}
		});
		
		// Levels 3 and 4 swap in the level2 drawable; other levels keep the layout's image. A
		// missing value counts as level 1.
		int userlevelInt = TALRETIAApplication.loginInfo.getInt("userlevel", 1);
		userlevel = (ImageView) view.findViewById(R.id.userlevel);
		if(userlevelInt == 3 || userlevelInt == 4){
			userlevel.setImageDrawable(getResources().getDrawable(R.drawable.level2));
		}
		
		vershop = (ImageView) view.findViewById(R.id.vershop);
		
		String headimage = TALRETIAApplication.loginInfo.getString("Headimage", "");
		touimg = (ImageView) view.findViewById(R.id.touimg);
		if(!headimage.equals("")){
	    	ImageLoader.getInstance().displayImage(headimage, touimg,options);
		}
		
		vershop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a stored isBuniess of 1 sends the request; any other value shows a toast
				// instead. code is set to 1 before the call so the response takes the
				// authentication branch.
				int isBuniess = TALRETIAApplication.loginInfo.getInt("isBuniess", 0);
				if(isBuniess == 1){
					int userid = TALRETIAApplication.loginInfo.getInt(
							"id", 0);
					String token = TALRETIAApplication.loginInfo.getString(
							"token", "");
					code = 1;
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid,token);
					// The request passes the user id and stored token to ShowBusinessAuthen. The
					// reply is handled in onRequestSuccess under code 1, or under result code -1.
					hh.reqData(0,"Member.aspx?op=ShowBusinessAuthen&", "get",params, new ResultParser(), CenterFragment.this);
				}else{
					DialogUtils.showToast(getActivity(),"请先入驻为商家");
				}
			}
		});
		
		register = (ImageView) view.findViewById(R.id.register);
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
			}
		});
		
		mycar_ll = (LinearLayout) view.findViewById(R.id.mycar_ll);
		mycar_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), MyCardActivity.class);
				startActivity(intent);
			}
		});
		
		orderall_ll = (LinearLayout) view.findViewById(R.id.orderall_ll);
		orderall_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), MyOrdersActivity.class);
				// The four order rows differ only in the intent_id they pass to MyOrdersActivity:
				// 0, 1, 2 and 3.
				intent.putExtra("intent_id", 0);
				startActivity(intent);
			}
		});
		
		order1_ll = (LinearLayout) view.findViewById(R.id.order1_ll);
		order1_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), MyOrdersActivity.class);
				intent.putExtra("intent_id", 1);
				startActivity(intent);
			}
		});
		
		order2_ll = (LinearLayout) view.findViewById(R.id.order2_ll);
		order2_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), MyOrdersActivity.class);
				intent.putExtra("intent_id", 2);
				startActivity(intent);
			}
		});
		
		order3_ll = (LinearLayout) view.findViewById(R.id.order3_ll);
		order3_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), MyOrdersActivity.class);
				intent.putExtra("intent_id", 3);
				startActivity(intent);
			}
		});
		
		refund_ll = (LinearLayout) view.findViewById(R.id.refund_ll);
		refund_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.toJumpActParamInt(getActivity(), ReturngActivity.class, 10, 0);
			}
		});
		
		newVession = (TextView) view.findViewById(R.id.newVession);
		aboutll = (LinearLayout) view.findViewById(R.id.aboutll);
		aboutll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), AboutActivity.class);
				startActivity(intent);
			}
		});

		mywealthll = (LinearLayout) view.findViewById(R.id.mywealth);
		mywealthll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						WealthActivity.class);
				startActivity(intent);
			}
		});

		personinfoll = (LinearLayout) view.findViewById(R.id.personinfoll);
		personinfoll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						PersonInfoActivity.class);
				startActivity(intent);
			}
		});
		addressll = (LinearLayout) view.findViewById(R.id.addressll);
		addressll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						AddressActivity.class);
				startActivity(intent);
			}
		});
		collectll = (LinearLayout) view.findViewById(R.id.collectll);
		collectll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						CollectActivity.class);
				startActivity(intent);
			}
		});
		remmendll = (LinearLayout) view.findViewById(R.id.remmendll);
		remmendll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = TALRETIAApplication.loginInfo.getInt("id", 0);
				Intent intent = new Intent(getActivity().getApplicationContext(),
						CommonWebViewActivity.class);
				// This row and the code-image row below both open CommonWebViewActivity with the
				// user id. They differ only by intent_type: 6 here, 22 there.
				intent.putExtra("intent_type", 6);
				intent.putExtra("intent_id", id);
				startActivity(intent);
			}
		});
		meesagell = (LinearLayout) view.findViewById(R.id.meesagell);
		meesagell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						MessageActivity.class);
				intent.putExtra("intent_type", 0);
				startActivity(intent);
			}
		});
		servicephone = (TextView) view.findViewById(R.id.servicephone);
		servicell = (LinearLayout) view.findViewById(R.id.servicell);
		servicell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Three outcomes. If permission is granted, the call is placed. If it is not
				// granted and a rationale should be shown, this app's details settings page opens
				// instead of asking again. Otherwise, the permission is requested with
				// MY_PERMISSIONS_REQUEST_CALL_PHONE.
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

					// 判断权限
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							getActivity(), Manifest.permission.CALL_PHONE)) {
						Intent intent = new Intent(
								"android.settings.APPLICATION_DETAILS_SETTINGS");
						// The settings page is addressed by this literal package name, not by the
						// running context's package.
						Uri uri = Uri.fromParts("package",
								"com.talretia.shop", null);
						intent.setData(uri);
						startActivity(intent);
					} else {
						// 开启动态权限申请
						String[] strings = { Manifest.permission.CALL_PHONE };
						ActivityCompat.requestPermissions(getActivity(), strings,
								MY_PERMISSIONS_REQUEST_CALL_PHONE);
					}
				} else {
					// 真正拨打电话的代码
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The dialled number is whatever servicephone displays at click time.
					intent.setData(Uri.parse("tel:" + servicephone.getText()));
					startActivity(intent);

				}

			}
		});

		exitll = (LinearLayout) view.findViewById(R.id.exitll);
		exitll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getApplicationContext();
				new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.text_prompt)
						.setMessage(R.string.want_to_logout)
						.setPositiveButton(R.string.text_sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// clear() removes every saved key, including id and token,
										// and commit() writes this synchronously before
										// MainActivity is reopened. Setting type to 6 keeps the
										// nonzero gate in onResume open.
										TALRETIAApplication.loginInfo.edit().clear()
												.commit();
										MainActivity.type = 6;
										ActivityUtils.toJumpActParamInt(getActivity(), MainActivity.class, 0);
									}
								})
						.setNegativeButton(R.string.text_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();
			}
		});
		messagebt = (ImageView) view.findViewById(R.id.messagebt);
		main_unread_msg = (ImageView) view.findViewById(R.id.main_unread_msg);
		messagebt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the dot and the shared counter are cleared, so the next onResume keeps the
				// dot hidden.
				main_unread_msg.setVisibility(View.INVISIBLE);
				IndexFragment.msgCount = 0;
				Intent intent = new Intent(getActivity().getApplicationContext(),
						MsgActivity.class);
				startActivity(intent);
			}
		});
		
		rqcodeimg = (ImageView) view.findViewById(R.id.rqcodeimg);
		rqcodeimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = TALRETIAApplication.loginInfo.getInt("id", 0);
				Intent intent = new Intent(getActivity().getApplicationContext(),
						CommonWebViewActivity.class);
				
				intent.putExtra("intent_type", 22);
				intent.putExtra("intent_id", id);
				startActivity(intent);
			}
		});
		
		// Badge containers and their count labels are only bound here; onRequestSuccess fills them
		// when the order-count response arrives.
		carnum_rl = (RelativeLayout) view.findViewById(R.id.carnum_rl);
		fpaynum_rl = (RelativeLayout) view.findViewById(R.id.fpaynum_rl);
		spaynum_rl = (RelativeLayout) view.findViewById(R.id.spaynum_rl);
		ppaynum_rl = (RelativeLayout) view.findViewById(R.id.ppaynum_rl);
		ppaynum_num = (TextView) view.findViewById(R.id.ppaynum_num);
		spaynum_num = (TextView) view.findViewById(R.id.spaynum_num);
		fpaynum_num = (TextView) view.findViewById(R.id.fpaynum_num);
		card_num = (TextView) view.findViewById(R.id.card_num);
		
	}

	/**
	 * A single banner page. setResId, setImgPath and setList must be called before the view is
	 * created, because onCreateView and onClick read those fields.
	 */
	public static class DetailBannerItemFragment extends Fragment implements
			OnClickListener {

		private int imageRes;
		private int position;
		private String imgPath;
		private ImageView mImageView;
		private List<Banner> mList;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View inflate = inflater.inflate(R.layout.fragment_banner_item,
					container, false);
			mImageView = (ImageView) inflate.findViewById(R.id.imageView1);
			// The resource image is set first, then ImageLoader loads imgPath into the same view,
			// replacing it once loaded.
			mImageView.setImageResource(imageRes);
			ImageLoader.getInstance().displayImage(imgPath, mImageView);
			inflate.setOnClickListener(this);
			return inflate;
		}

		@Override
		public void onClick(View v) {
			// Every page opens ViewPagerActivity with the whole banner list, not just this page's
			// item.
			ActivityUtils.toJumpActParamSerializable(getActivity(),
					ViewPagerActivity.class, mList);

		}

		public void setResId(int resourceId) {
			this.imageRes = resourceId;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setImgPath(String path) {
			this.imgPath = path;

		}

		public void setList(List<Banner> mList) {
			this.mList = mList;

		}

	}
	

	/**
	 * Matched in onRequestPermissionsResult against the code used when requesting CALL_PHONE.
	 */
	private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
	//处理拨打电话权限的申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as on a cancelled request, takes the denial branch and
        // shows the toast.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意拨打电话
            	Intent intent = new Intent(Intent.ACTION_CALL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + servicephone.getText()));
				startActivity(intent);
            } else {
                //用户不同意
            	DialogUtils.showToast(getActivity().getApplicationContext(), "授权失败");
            }
        }
    }
	
	@Override
	public void onRequestStart(int reqId) {
		// The loading dialog is optional; when present, it is shown here and dismissed in the
		// success and failure callbacks.
		if (null != mLoadingDialog) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
		// Result code 1 with data is read according to code. Code -1 matters only for the
		// authentication request. Other codes are ignored.
		switch (result.getCode()) {
		case 1:
			if (result.getData() != null) {
				// Each count drives one badge. A count above 0 shows the number; above 9 it also
				// shrinks the text to size 9; 0 or less hides the badge (INVISIBLE). Example:
				// nopay_count 12 shows "12" at size 9 on fpaynum, and 0 hides it.
				if (code == 0) {
					// A failed cast or JSON read is only logged, so the badges keep their earlier
					// state.
					try {
						JSONObject object = (JSONObject) result.getData();
						int Car_count = JsonUtils.getInt(object, "Car_count");
						int nopay_count = JsonUtils.getInt(object, "nopay_count");
						int norece_count = JsonUtils.getInt(object, "norece_count");
						int noeval_count = JsonUtils.getInt(object, "noeval_count");
						
						if(Car_count > 0){
							carnum_rl.setVisibility(View.VISIBLE);
							card_num .setText(""+Car_count);
							if(Car_count > 9){
								card_num.setTextSize(9);
							}
						}else{
							carnum_rl.setVisibility(View.INVISIBLE);
						}
						
						if(nopay_count > 0){
							fpaynum_rl.setVisibility(View.VISIBLE);
							fpaynum_num.setText(""+nopay_count);
							if(nopay_count > 9){
								fpaynum_num.setTextSize(9);
							}
						}else{
							fpaynum_rl.setVisibility(View.INVISIBLE);
						}
						
						if(norece_count > 0){
							spaynum_rl.setVisibility(View.VISIBLE);
							spaynum_num.setText(""+norece_count);
							if(norece_count > 9){
								spaynum_num.setTextSize(9);
							}
						}else{
							spaynum_rl.setVisibility(View.INVISIBLE);
						}
						
						if(noeval_count > 0){
							ppaynum_rl.setVisibility(View.VISIBLE);
							ppaynum_num.setText(""+noeval_count);
							if(noeval_count > 9){
								ppaynum_num.setTextSize(9);
							}
						}else{
							ppaynum_rl.setVisibility(View.INVISIBLE);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(code == 1){
					// This branch is outside the try. authen_type 0 selects the
					// personal-authentication messages, and any other value selects the business
					// ones. state 1 opens ShopAuthActivity with the raw JSON; state 0 shows an
					// under-review toast. Any other state shows the failure toast with remark and
					// then opens ShopAuthActivity without data. Example: authen_type 2, state 2
					// gives the business failure toast and then the empty form.
					JSONObject object = (JSONObject) result.getData();
					int authen_type = JsonUtils.getInt(object, "authen_type");
					int state = JsonUtils.getInt(object, "state");
					if(authen_type == 0){
						if(state == 1){
							ActivityUtils.toJumpActJSON(getActivity(), ShopAuthActivity.class, result.getData().toString());
						}else if(state == 0){
							DialogUtils.showToast(getActivity(),"个人认证审核中");
						}else{
							String remark = JsonUtils.getString(object, "remark");
							DialogUtils.showToast(getActivity(),"个人认证失败,原因:"+remark);
							ActivityUtils.toJumpAct(getActivity(), ShopAuthActivity.class);
						}
					}else{
						if(state == 1){
							ActivityUtils.toJumpActJSON(getActivity(), ShopAuthActivity.class, result.getData().toString());
						}else if(state == 0){
							DialogUtils.showToast(getActivity(),"商家认证审核中");
						}else{
							String remark = JsonUtils.getString(object, "remark");
							DialogUtils.showToast(getActivity(),"商家认证失败,原因:"+remark);
							ActivityUtils.toJumpAct(getActivity(), ShopAuthActivity.class);
						}
					}
					
				}
			} else {
				// Success with no data is logged only; no view changes.
				System.out.println("> null");
			}

			break;
		case -1:
			// Under -1, only the authentication request reacts, by opening ShopAuthActivity
			// without data.
			if (code == 1) {
				ActivityUtils.toJumpAct(getActivity(), ShopAuthActivity.class);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// On failure, the dialog is dismissed and only the message is logged. Badges and screens
		// stay as they were.
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}

}
