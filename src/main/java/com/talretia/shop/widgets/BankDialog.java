/*
 * Bottom-anchored single-wheel picker for a list of bank names, reusing the area-selection layout
 * with its left and right wheels hidden. The center wheel shows the list given to the constructor,
 * each selection stores the chosen name, and the sure button hands that name to
 * OnSelectAreaListener.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talretia.shop.R;

import java.util.List;

public class BankDialog extends Dialog implements
		WheelPicker.OnItemSelectedListener {
	private Context mContext;
	private OnSelectAreaListener onSelectAreaListener;
	private TextView cancel;
	private TextView sure;


	private WheelPicker wheelLeft;
	private WheelPicker wheelCenter;
	private WheelPicker wheelRight;
	private List<String> bankNames;
	protected String mCurrentbankNames;
	private int width;
	private int areaCode = 0;

	/**
	 * bankNames must hold at least one entry, because its first entry is read as the default
	 * choice; the same list object is stored and later given to the center wheel.
	 */
	public BankDialog(Context context,List bankNames) {
		super(context, R.style.wheel_dialog);
		this.mContext = context;
		this.bankNames=bankNames;
		mCurrentbankNames=this.bankNames.get(0);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initProvinceData();
		initListener();
	}

	

	private void initListener() {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setOnSelectAreaListener must be
				// called before the user can tap cancel or sure.
				onSelectAreaListener.onCancel();
				dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

				
				// The chosen name fills all four string arguments, and areaCode is always 0
				// because nothing in this class assigns it.
				onSelectAreaListener
				.onSure( mCurrentbankNames, mCurrentbankNames, mCurrentbankNames, mCurrentbankNames, areaCode);
				

			}
		});
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_select_area, null);
		cancel = (TextView) view.findViewById(R.id.cancel);
		sure = (TextView) view.findViewById(R.id.sure);
		wheelLeft = (WheelPicker) view.findViewById(R.id.wheel_left);
		wheelCenter = (WheelPicker) view.findViewById(R.id.wheel_center);
		wheelRight = (WheelPicker) view.findViewById(R.id.wheel_right);
		wheelLeft.setOnItemSelectedListener(this);
		wheelCenter.setOnItemSelectedListener(this);
		wheelRight.setOnItemSelectedListener(this);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.animation_bottom_dialog);
		addContentView(view, params);
		// Only the center wheel stays visible, so it is the only wheel whose selections reach
		// onItemSelected.
		wheelLeft.setVisibility(View.GONE);
		wheelRight.setVisibility(View.GONE);
	}

	private void initProvinceData() {
		initCityData(0);
	}

	/**
	 * pos is ignored; the wheel always starts at index 0, which matches the default name chosen in
	 * the constructor.
	 */
	private void initCityData(int pos) {
		wheelCenter.setData(bankNames);
		wheelCenter.setSelectedItemPosition(0);
	}

	

	private void updataStreet(int pos) {
		mCurrentbankNames = bankNames.get(pos);
	}

	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		picker.getId();
		
			updataStreet(position);
		
		
	}

	public void setOnSelectAreaListener(
			OnSelectAreaListener onSelectAreaListener) {
		this.onSelectAreaListener = onSelectAreaListener;
	}

	public interface OnSelectAreaListener {
		public void onSure(String address, String proId, String cityId,
				String areaId, int areaCode);

		public void onCancel();
	}
}
