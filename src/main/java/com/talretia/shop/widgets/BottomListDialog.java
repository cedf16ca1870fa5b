/*
 * Builds a list dialog that sits along the bottom of the screen, using chained calls. builder()
 * inflates the layout and creates the Dialog. setTitle, setCancelable, setCanceledOnTouchOutside
 * and addBottomItem then configure it, and show() turns the queued items into TextViews before
 * displaying it. builder() must run first, because every other method uses the views and Dialog it
 * stores in fields. Items wait in a list until show(), and only then does the title flag decide
 * their backgrounds.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 自定义底部列表dialog；选择时，返回列表项下标，从1开始；
 * 暂不提供外部设置背景的方法
 */
public class BottomListDialog {

    /**
     * Used to inflate the layout, create the Dialog and the item TextViews, and read the display
     * density.
     */
    private Context mContext;

    private LinearLayout mTitleView;    //标题布局

    private TextView mTitleTv;  //标题

    private ScrollView mScrollView; //滚动区

    private LinearLayout mContentLayout;    //动态添加的内容区

    private View mDividerView;

    private TextView mCancelTv; //取消键

    private List<BottomListItem> mBottomListItem;   //列表项集合

    private Dialog mDialog; //要展示的dialog

    /**
     * Read only in setBottomItems during show(); when false and there are two or more items, the
     * first item is moved into the title area instead of the list.
     */
    private boolean showTitle = false;  //是否展示标题

    /**
     * Text colors for items; each constant holds a hex string passed to Color.parseColor, and Blue
     * is used whenever an item has no color.
     */
    public enum BottomListItemColor {
        Blue("#0F8AFD"), Red("#FD4A2E");

        private String name;

        private BottomListItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One queued entry; it is a non-static inner class, so it is created through addBottomItem on
     * a dialog instance.
     */
    public class BottomListItem {
        String name;
        BottomListItemColor color;
        OnBottomListItemClickListener itemClickListener;

        public BottomListItem(String name, BottomListItemColor color,
                              OnBottomListItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Called before the dialog dismisses itself; which counts items in the order addBottomItem was
     * called, so the third added item reports 3.
     */
    public interface OnBottomListItemClickListener {
        void onClick(int which);        //列表项下标，从1开始
    }

    public BottomListDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Must be called before any setter or show(), since they use the views and mDialog assigned
     * here; returns this so calls can be chained.
     */
    public BottomListDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.bottom_list_dialog_layout, null);
        // Makes the content at least as wide as the application's getSystemWidth() so the sheet
        // spans the screen.
        view.setMinimumWidth(TALRETIAApplication.getSystemWidth());
        mScrollView = (ScrollView) view.findViewById(R.id.bottom_list_dialog_scrollview);
        mContentLayout = (LinearLayout) view.findViewById(R.id.bottom_list_dialog_content);
        mTitleView = (LinearLayout) view.findViewById(R.id.bottom_list_dialog_title_view);
        mTitleTv = (TextView) view.findViewById(R.id.bottom_list_dialog_title);
        mDividerView = view.findViewById(R.id.bottom_list_dialog_divider);
        mCancelTv = (TextView) view.findViewById(R.id.bottom_list_dialog_cancel);

        // 取消，默认处理
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.BottomListDialogStyle);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        // Anchored bottom-left with zero x and y offsets, so with the minimum width above the
        // dialog lies flush along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Shows the title bar and divider and sets showTitle, so at show() every item stays in the
     * list and the last one gets the bottom-corner background.
     */
    public BottomListDialog setTitle(String title) {
        showTitle = true;
        mTitleView.setVisibility(View.VISIBLE); //展示标题
        mTitleTv.setText(title);
        mDividerView.setVisibility(View.VISIBLE);   //展示和滚动部件的分割线
        return this;
    }

    public BottomListDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public BottomListDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Appends to a lazily created list; nothing is drawn until show(), so items may be added
     * before or after setTitle.
     */
    public BottomListDialog addBottomItem(String strItem, BottomListItemColor color,
                                          OnBottomListItemClickListener listener) {
        if (mBottomListItem == null) {
            mBottomListItem = new ArrayList<BottomListItem>();
        }
        mBottomListItem.add(new BottomListItem(strItem, color, listener));
        return this;
    }

    private void setBottomItems() {
        // With no items only the cancel button, and any title, appears.
        if (mBottomListItem == null || mBottomListItem.size() <= 0) {
            return;
        }

        int size = mBottomListItem.size();

        // 个数超过6个时限制滚动区高度以达到较好的显示效果
        if (size >= 7) {
            // 高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
            params.height = TALRETIAApplication.getSystemHeight() / 2;
            mScrollView.setLayoutParams(params);
        }
        // 循环添加列表项(数据处理)
        for (int i = 1; i <= size; i++) {
            final int index = i;
            String strItem = mBottomListItem.get(i - 1).name;
            BottomListItemColor color = mBottomListItem.get(i - 1).color;
            final OnBottomListItemClickListener listener = mBottomListItem
                    .get(i - 1).itemClickListener;

            TextView textView = new TextView(mContext);
            textView.setText(strItem);
            textView.setTextSize(18f);
            textView.setGravity(Gravity.CENTER);
            boolean isAdd = true;

            // A single item keeps its own row: with a title it gets the bottom-corner background,
            // otherwise the cancel-style shape.
            if (size == 1) {    //列表中只有一个
                if (showTitle) {
                    textView.setBackgroundResource(R.drawable.shape_corner_bottom_list_dialog_bottom);
                } else {
                    textView.setBackgroundResource(R.drawable.shape_corner_bottom_list_dialog_cancel);
                }
            } else {    //列表中不只一个
                if (showTitle) {    //title存在
                    if (i < size) {   //第一项到最后一项的前一项
                        textView.setBackgroundResource(R.drawable.shape_corner_bottom_list_dialog_normal);
                    } else {    //最后一项
                        textView.setBackgroundResource(R.drawable.shape_corner_bottom_list_dialog_bottom);
                    }
                    //不显示标题部件但是有标题文本
                } else if (i == 1) {   //title不存在，则第一项偏移作为标题显示(展示到title处)
                    isAdd = false;
                    mTitleView.setVisibility(View.VISIBLE); //展示标题
                    mDividerView.setVisibility(View.VISIBLE);   //展示和滚动部件的分割线
                    mTitleTv.setText(strItem);  //标题文本
                    mTitleTv.setTextSize(18f);
                    mTitleTv.setGravity(Gravity.CENTER);
                    mTitleTv.setTextColor(Color.parseColor(BottomListItemColor.Blue.getName()));
                    mTitleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(index);    //回调
                            mDialog.dismiss();  //回调后消失
                        }
                    });
                } else {    //第一项到最后一项的前一项
                    if (i < size) {
                        textView.setBackgroundResource(R.drawable.shape_corner_bottom_list_dialog_normal);
                    } else {    //最后一项
                        textView.setBackgroundResource(R.drawable.shape_corner_bottom_list_dialog_bottom);
                    }

                }
            }
            //文本颜色
            if (color == null) {
                textView.setTextColor(Color.parseColor(BottomListItemColor.Blue
                        .getName()));
            } else {
                textView.setTextColor(Color.parseColor(color.getName()));
            }

            // 每个TextView参数这里都固定写死了
            float scale = mContext.getResources().getDisplayMetrics().density;
            int height = (int) (49 * scale + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));

            // 点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(index);    //回调
                    mDialog.dismiss();  //回调后消失
                }
            });

            if (isAdd) {
                mContentLayout.addView(textView);
            }
        }
    }

    /**
     * 显示弹出框
     */
    public void show() {
        // Items are built here, after all setters, so showTitle and the full list are known when
        // backgrounds are chosen.
        setBottomItems();   //底层View族操作,设置好各个item之间的背景栏和item单击事件回调
        mDialog.show(); //最后弹
    }

}
