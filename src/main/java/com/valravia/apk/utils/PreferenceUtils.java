/*
 * Stores small user and app values in Android SharedPreferences. The static helpers read and write
 * the app's default preferences file. Each instance getter and setter pair instead opens its own
 * private file named after the value, so the two groups never see each other's entries. The file
 * name matches the key except for "find_data" and "NumForUpdateFalse". Instance methods are
 * reached through the lazily created singleton, and their writes use commit, which writes
 * synchronously on the calling thread. The static putString uses apply instead. FindData is kept
 * as a Gson JSON string.
 */
package com.valravia.apk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valravia.apk.http.entity.FindData;

public class PreferenceUtils {

	/**
	 * Created on the first getInstance call; the class holds no other state, so the instance only
	 * serves as a receiver for the non-static accessors.
	 */
	private static PreferenceUtils instance;

	private PreferenceUtils() {

	}

	public static PreferenceUtils getInstance() {
		if (instance == null) {
			instance = new PreferenceUtils();
		}
		return instance;
	}

	/**
	 * 获取 编辑器
	 * @param context
	 * @return
	 */
	public static Editor getEditor(Context context) {
		// A new Editor is made on each call; its changes reach the store only after apply or
		// commit.
		return getPreferences(context).edit();
	}

	public static void putString(String key, String value, Context context) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getString right after sees the new value.
		getEditor(context).putString(key, value).apply();
	}

	/**
	 * 获取 SharedPreferences
	 * @param context
	 * @return
	 */
	public static SharedPreferences getPreferences(Context context) {
		// This default file is separate from the per-value files the instance methods open with
		// getSharedPreferences.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(String key, String defValue, Context context) {
		// Returns defValue when the key is absent from the default file, including values saved
		// only through the instance setters.
		return getPreferences(context).getString(key, defValue);
	}

	/**
	 * 设置用户昵称
	 * @param mContext
	 * @param nickName
	 */
	public void setNickName(Context mContext, String nickName) {
		// Each profile field gets its own private preferences file; setter and getter must use the
		// same file name and key, here both "nickName".
		SharedPreferences mSharedPref = mContext.getSharedPreferences("nickName", Context.MODE_PRIVATE);
		Editor edit = mSharedPref.edit();
		edit.putString("nickName", nickName);
		// commit writes to disk before returning, blocking the caller until done.
		edit.commit();
	}

	/**
	 * 获取我的昵称
	 * @param context
	 * @return
	 */
	public String getNickName(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("nickName", Context.MODE_PRIVATE);
		// Returns "" rather than null when no nickname was saved.
		return sharedPref.getString("nickName", "");
	}

	/**
	 * 设置用户头像地址
	 * @param context
	 * @param imageUrl
	 */
	public void setImageUrl(Context context, String imageUrl) {
		SharedPreferences sharedPref = context.getSharedPreferences("imageUrl", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("imageUrl", imageUrl);
		edit.commit();
	}

	/**
	 * 获取用户头像地址
	 * @param context
	 * @return
	 */
	public String getImageUrl(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("imageUrl", Context.MODE_PRIVATE);
		return sharedPref.getString("imageUrl", "");
	}

	/**
	 * 设置用户手机号
	 * @param context
	 * @param phone
	 */
	public void setPhoneNum(Context context, String phone) {
		SharedPreferences sharedPref = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("phone", phone);
		edit.commit();
	}

	/**
	 * 获取用户手机号
	 * @param context
	 * @return
	 */
	public String getPhoneNum(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		return sharedPref.getString("phone", "");
	}

	/**
	 * 设置用户性别（1男 2女）
	 * @param context
	 * @param sex
	 */
	public void setSex(Context context, int sex) {
		SharedPreferences sharedPref = context.getSharedPreferences("sex", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putInt("sex", sex);
		// Stored as an int under "sex"; the getter treats 0 as never set.
		edit.commit();
	}

	/**
	 * 获取用户性别（1男 2女）0表示未填写性别
	 * @param context
	 * @return
	 */
	public int getSex(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sex", Context.MODE_PRIVATE);
		// The default 0 covers a value never written, apart from the 1 and 2 used for the two
		// sexes.
		return sharedPref.getInt("sex", 0);
	}

	/**
	 * 设置用户生日
	 * @param context
	 * @param birthday
	 */
	public void setBirthday(Context context, String birthday) {
		SharedPreferences sharedPref = context.getSharedPreferences("birthday", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("birthday", birthday);
		edit.commit();
	}

	/**
	 * 获取用户生日
	 * @param context
	 * @return
	 */
	public String getBirthday(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("birthday", Context.MODE_PRIVATE);
		return sharedPref.getString("birthday", "");
	}

	/**
	 * 设置用户地区
	 * @param context
	 * @param area
	 */
	public void setArea(Context context, String area) {
		SharedPreferences sharedPref = context.getSharedPreferences("area", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("area", area);
		edit.commit();
	}

	/**
	 * 获取用户地区
	 * @param context
	 * @return
	 */
	public String getArea(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("area", Context.MODE_PRIVATE);
		return sharedPref.getString("area", "");
	}

	/**
	 * 记录操作时间
	 * @param context
	 * @param day
	 */
	public void setRecordTime(Context context, String day) {
		SharedPreferences sharedPref = context.getSharedPreferences("day", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("day", day);
		edit.commit();
	}

	/**
	 * 读取记录时间
	 * @param context
	 * @return
	 */
	public String getRecordTime(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("day", Context.MODE_PRIVATE);
		// Unlike most getters here this one defaults to null, so callers must null-check before
		// using the time string.
		return sharedPref.getString("day", null);
	}

	/**
	 * 保存企业法人的ID
	 * @param mContext
	 * @param companyFZPersonId
	 */
	public void setCompanyFZId(Context mContext, String companyFZPersonId) {
		SharedPreferences mSharedPref = mContext.getSharedPreferences("fZUid", Context.MODE_PRIVATE);
		Editor edit = mSharedPref.edit();
		edit.putString("fZUid", companyFZPersonId);
		edit.commit();
	}

	/**
	 * 获取企业法人的ID
	 * @param context
	 */
	public String getCompanyFZId(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("fZUid", Context.MODE_PRIVATE);
		// Also defaults to null when no ID was stored.
		return sharedPref.getString("fZUid", null);
	}

	/**
	 * 保存主页数据
	 * @param context
	 * @param homeData
	 */
	public void setHomeData(Context context, String homeData) {
		SharedPreferences sharedPref = context.getSharedPreferences("homeData", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("homeData", homeData);
		edit.commit();
	}

	/**
	 * 获取主页数据
	 * @param context
	 * @return
	 */
	public String getHomeData(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("homeData", Context.MODE_PRIVATE);
		// Home data is kept as a raw string and defaults to "".
		return sharedPref.getString("homeData", "");
	}

	public void setFindData(Context context, FindData data) {
		try {
			Gson gson = new Gson();
			String findData = "";
			// A null FindData is stored as an empty string, which getFindData reads back as null.
			if (data == null) {
				findData = "";
			} else {
				// Any exception before commit is caught below, leaving the previously stored value
				// in place.
				findData = gson.toJson(data);
			}

			// The file is named "find_data" but the key inside is "findData"; getFindData must use
			// both names exactly.
			SharedPreferences sharedPref = context.getSharedPreferences("find_data", Context.MODE_PRIVATE);
			Editor edit = sharedPref.edit();
			edit.putString("findData", findData);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FindData getFindData(Context context) {
		FindData data = null;
		try {
			SharedPreferences sharedPref = context.getSharedPreferences("find_data", Context.MODE_PRIVATE);
			// A missing key yields "", which skips parsing so null is returned.
			String findData = sharedPref.getString("findData", "");

			Gson gson = new Gson();
			if (!TextUtils.isEmpty(findData)) {
				// Malformed JSON makes fromJson throw; the catch prints the trace and null is
				// returned.
				data = gson.fromJson(findData, FindData.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 设置用户注册昵称
	 * @param mContext
	 * @param myRemarkName
	 */
	public void setMyRemarkName(Context mContext, String myRemarkName) {
		SharedPreferences mSharedPref = mContext.getSharedPreferences("myRemarkName", Context.MODE_PRIVATE);
		Editor edit = mSharedPref.edit();
		edit.putString("myRemarkName", myRemarkName);
		edit.commit();
	}

	/**
	 * 用户注册昵称
	 * @param context
	 * @return
	 */
	public String getMyRemarkName(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("myRemarkName", Context.MODE_PRIVATE);
		// Defaults to "" when no remark name was saved.
		return sharedPref.getString("myRemarkName", "");
	}
	
	/**
	 * 设置是否有项目正在进行（0：无  1：有）
	 * @param ctx
	 * @param isNoPro
	 */
	public void setNoPro(Context ctx, int isNoPro) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("isNoPro", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putInt("isNoPro", isNoPro);
		// Per the getter, 0 means no project in progress and 1 means one is; 0 is also what an
		// unset value reads as.
		edit.commit();
	}

	/**
	 * 获取是否有项目正在进行（0：无  1：有）
	 * @param ctx
	 * @return
	 */
	public int getNoPro(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("isNoPro", Context.MODE_PRIVATE);
		return sharedPref.getInt("isNoPro", 0);
	}
	
	/**
	 * 设置是否已有企业
	 * @param ctx
	 * @param isHaveCompany
	 */
	public void setIsHaveCompany(Context ctx, int isHaveCompany) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("isHaveCompany", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putInt("isHaveCompany", isHaveCompany);
		edit.commit();
	}

	/**
	 * 获取是否已有企业
	 * @param ctx
	 * @return
	 */
	public int getIsHaveCompany(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("isHaveCompany", Context.MODE_PRIVATE);
		// An unset value reads as 0.
		return sharedPref.getInt("isHaveCompany", 0);
	}
	
	/**
	 * 设置首页Tips内容
	 * @param ctx
	 * @param str
	 */
	public void setFirstIndexTips(Context ctx, String str) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("firstIndexTips", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putString("firstIndexTips", str);
		edit.commit();
	}

	/**
	 * 获取首页Tips内容
	 * @param ctx
	 * @return
	 */
	public String getFirstIndexTips(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("firstIndexTips", Context.MODE_PRIVATE);
		return sharedPref.getString("firstIndexTips", "");
	}
	
	/**
	 * 设置当前用户是否为部门经理（0、普通用户；1、部门经理）
	 * @param ctx
	 * @param isLeader
	 */
	public void setIsLeader(Context ctx, int isLeader) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("isLeader", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putInt("isLeader", isLeader);
		edit.commit();
	}

	/**
	 * 获取当前用户是否为部门经理（0、普通用户；1、部门经理）
	 * @param ctx
	 * @return
	 */
	public int getIsLeader(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences("isLeader", Context.MODE_PRIVATE);
		// An unset value reads as 0, the ordinary-user value.
		return sharedPref.getInt("isLeader", 0);
	}
	
	/**
	 * 保存用户未点击更新时的数值标记
	 * @param context
	 * @param numFlag
	 */
	public void setNumForUpdateFalse(Context context, long numFlag) {
		// The file is "NumForUpdateFalse" while the key is "numFlag"; the getter reads the same
		// pair.
		SharedPreferences sharedPref = context.getSharedPreferences("NumForUpdateFalse", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.putLong("numFlag", numFlag);
		edit.commit();
	}

	/**
	 * 获取用户未点击更新时的数值标记
	 * @param context
	 * @return
	 */
	public long getNumForUpdateFalse(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("NumForUpdateFalse", Context.MODE_PRIVATE);
		// Returns 0 when no flag was ever saved.
		return sharedPref.getLong("numFlag", 0);
	}
}
