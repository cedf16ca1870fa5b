/*
 * Static fields keep home and category data and the filter selections for the whole process, so
 * values carry from one screen to the next until overwritten. options builds a fresh image
 * configuration on each call.
 */
package com.talretia.shop.util;

import com.talretia.shop.model.FilterItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享的数据
 */
public class Constant {

	/** 首页各区块最近一次返回的数据（reqId 0、2、3、4），离线时直接解析 */
	public static Object indexJson1;
	public static Object indexJson2;
	public static Object indexJson3;
	public static Object indexJson4;
	/** 分类页最近一次返回的数据 */
	public static Object categoryJson1;

	/** 筛选中已选中的项：属性名（如“品牌”） -> 选中项 */
	public static Map<String, List<FilterItem>> mFilter = new HashMap<String, List<FilterItem>>();
	public static List<FilterItem> mFilterItems = new ArrayList<FilterItem>();
	public static List<FilterItem> mSureFilterItems = new ArrayList<FilterItem>();

	/** 图片加载配置：加载中、空地址、失败时都显示resId */
	public static DisplayImageOptions options(int resId) {
		// Caching in memory and on disk lets a repeated URL show again without a new download.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
