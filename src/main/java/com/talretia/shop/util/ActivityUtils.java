/*
 * Each helper builds an explicit Intent for the target class, puts its arguments under the fixed
 * extra keys, and starts the target from the given Context. Nothing is returned. The receiving
 * screen must read each value under the same key and type it was put with, or it gets its default.
 */
package com.talretia.shop.util;

import android.content.Context;
import android.content.Intent;

import com.talretia.shop.activity.LoginActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转。参数键：intent_type、intent_id、intent_good_id（int），intent_key、intent_url、intent_json、
 * intent_param1..3（String），intent_obj（Serializable），intent_list（List）
 */
public class ActivityUtils {

	/** 登录失效（code 101）：跳转到登录页 */
	public static void toJumpAct(Context context) {
		// Delegates to the plain overload with LoginActivity as target, so no extras are sent.
		toJumpAct(context, LoginActivity.class);
	}

	public static void toJumpAct(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void toJumpActParamInt(Context context, Class<?> cls, int type) {
		// Sends the value under intent_type by way of the keyed overload below.
		toJumpActParamInt(context, cls, "intent_type", type);
	}

	public static void toJumpActParamInt(Context context, Class<?> cls, int type, int id) {
		Intent intent = new Intent(context, cls);
		// Type and id travel as two separate int extras, so the receiver reads each under its own
		// key.
		intent.putExtra("intent_type", type);
		intent.putExtra("intent_id", id);
		context.startActivity(intent);
	}

	/** 以调用方给出的键传一个int */
	public static void toJumpActParamInt(Context context, Class<?> cls, String key, int value) {
		Intent intent = new Intent(context, cls);
		// Any key works here, and the target must read it back with getIntExtra under that same
		// key.
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	/** The goods list of a card type: the type id goes as intent_good_id, as GoodsListActivity reads it. */
	public static void toJumpActParamCardList(Context context, Class<?> cls, int type, int goodTypeId) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_type", type);
		// Unlike the four-argument int overload, the second int goes under intent_good_id, not
		// intent_id.
		intent.putExtra("intent_good_id", goodTypeId);
		context.startActivity(intent);
	}

	public static void toJumpActParamIntStr(Context context, Class<?> cls, int type, String url) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_type", type);
		intent.putExtra("intent_url", url);
		context.startActivity(intent);
	}

	public static void toJumpActParamStr(Context context, Class<?> cls, String key) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_key", key);
		context.startActivity(intent);
	}

	/** 标题与网页地址 */
	public static void toJumpActParamStr(Context context, Class<?> cls, String key, String url) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_key", key);
		intent.putExtra("intent_url", url);
		context.startActivity(intent);
	}

	public static void toJumpActJSON(Context context, Class<?> cls, String json) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_json", json);
		context.startActivity(intent);
	}

	public static void toJumpActParamSerializable(Context context, Class<?> cls, List<?> list) {
		Intent intent = new Intent(context, cls);
		// The cast needs the list's concrete class to be Serializable, as ArrayList is, or it
		// throws ClassCastException here. This list goes under intent_obj, not intent_list as in
		// toJumpActParamList.
		intent.putExtra("intent_obj", (Serializable) list);
		context.startActivity(intent);
	}

	public static void toJumpActParamSerializable(Context context, Class<?> cls, int type, Serializable obj) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_type", type);
		intent.putExtra("intent_obj", obj);
		context.startActivity(intent);
	}

	public static void toJumpActParamSerializable(Context context, Class<?> cls, int type, String param1,
			Serializable obj) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("intent_type", type);
		intent.putExtra("intent_param1", param1);
		intent.putExtra("intent_obj", obj);
		context.startActivity(intent);
	}

	public static void toJumpActParamList(Context context, Class<?> cls, List<?> list, String param1,
			String param2, String param3) {
		Intent intent = new Intent(context, cls);
		// Same Serializable cast as above, and each of the three strings goes under its own
		// intent_param key even when null.
		intent.putExtra("intent_list", (Serializable) list);
		intent.putExtra("intent_param1", param1);
		intent.putExtra("intent_param2", param2);
		intent.putExtra("intent_param3", param3);
		context.startActivity(intent);
	}
}
