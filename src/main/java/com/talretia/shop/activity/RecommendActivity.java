/*
 * Lists recommended members in a ListView. onCreate fills list with two fixed entries, then
 * initView attaches myAdapter, which reads list directly to build each row. The title bar's
 * extract_detail button is shown, relabelled, and opens CommonWebViewActivity with the int 25.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.Recommend;
import com.talretia.shop.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {
	private LayoutInflater inflater;
	private ListView listView;
	private myAdapter madp;
	/**
	 * Backing data for myAdapter; it is filled before initView, so the first layout already shows
	 * both rows.
	 */
	private List<Recommend> list = new ArrayList<Recommend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_layout);
		setTitle(R.string.text_I_have_recommended);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);
		findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.extract_detail)).setText("使用帮助");
		// 测试数据
		Recommend g1 = new Recommend();
		g1.setName("TOM");
		g1.setLevel("注册会员");
		g1.setReward("40");
		
		Recommend g2 = new Recommend();
		g2.setName("TOM");
		g2.setLevel("注册会员");
		g2.setReward("40");
		list.add(g1);
		list.add(g2);
		initView();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.extract_detail:
			// Passes 25 to ActivityUtils.toJumpActParamInt as the int parameter for the web page.
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class,25);
			break;
		default:
			break;
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.remmend_lsv);
		madp = new myAdapter(this);
		listView.setAdapter(madp);
	}

	class myAdapter extends BaseAdapter {

		/**
		 * Sets the activity's inflater field, which getView uses, so the adapter must be built
		 * before any row is drawn.
		 */
		public myAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache vc = null;

			// Inflates the row and caches its views only for a new row; a recycled row reuses the
			// ViewCache stored in its tag and skips the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_remmend_item, null);
				vc = new ViewCache();
				convertView.setTag(vc);
				vc.name = (TextView) convertView.findViewById(R.id.remmend_name);
				vc.level = (TextView) convertView.findViewById(R.id.remmend_level);
				vc.reward = (TextView) convertView.findViewById(R.id.remmend_reward);
				vc.pic = (ImageView) convertView.findViewById(R.id.remmend_pic);
			} else {
				vc = (ViewCache) convertView.getTag();
			}

			// 设置textview
			Recommend tim = list.get(position);
			// Each text gets a fixed label prefix before the member's value, so a reward of 40
			// shows as 推荐奖励:40.
			vc.name.setText("会员名:" + tim.getName());
			vc.level.setText("会员级别:"+ tim.getLevel());
			vc.reward.setText("推荐奖励:" + tim.getReward());

			return convertView;
		}
	}

	/**
	 * Holds one row's views, so getView looks them up once per inflated row.
	 */
	static class ViewCache {
		private TextView name;
		private TextView level;
		private TextView reward;
		private ImageView pic;
	}

}
