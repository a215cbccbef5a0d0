/*
 * Extends the goods class info from GoodsClassInfo2 with a state code and a youbi amount, plus a
 * display form of that amount. The Parcel and JSON code first runs the parent's helpers, then
 * handles the two extra ints.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsClassInfo extends GoodsClassInfo2 implements
		Parcelable {

	/**
	 * 此分类状态
	 */
	private int state;
	private int youbi;

	public ExchangeGoodsClassInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getYoubi() {
		return youbi;
	}

	public void setYoubi(int youbi) {
		this.youbi = youbi;
	}
	/**
	 * Amounts above 10000 are shown in units of 万 with one decimal, rounded half up: 12345 becomes
	 * 1.2345, giving "1.2万", and 15650 gives "1.6万". 10000 itself and anything smaller, negatives
	 * included, are shown as plain digits.
	 */
	public String getYoubiText() {
		String result = "" + youbi;
		if (youbi > 10000) {
			// Shifting the decimal point four places keeps the exact value before rounding.
			BigDecimal b = new BigDecimal(youbi).movePointLeft(4).setScale(1, BigDecimal.ROUND_HALF_UP);
			result = b.toString() + "万";
		}
		return result;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields come first, then state and youbi; createFromParcel reads them back in this
		// same order.
		writeFieldsToParcel(dest, flags);
		dest.writeInt(state);
		dest.writeInt(youbi);
	}

	public static final Parcelable.Creator<ExchangeGoodsClassInfo> CREATOR = new Parcelable.Creator<ExchangeGoodsClassInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ExchangeGoodsClassInfo createFromParcel(Parcel in) {
			ExchangeGoodsClassInfo list = new ExchangeGoodsClassInfo();
			readFieldsFromParcel(list, in);
			list.state = in.readInt();
			list.youbi = in.readInt();
			return list;
		}

		public ExchangeGoodsClassInfo[] newArray(int size) {
			return new ExchangeGoodsClassInfo[size];
		}
	};

	/**
	 * Returns null for a null object; the "status" key fills state, and missing keys give 0.
	 */
	public static ExchangeGoodsClassInfo parseJson(JSONObject json)
			throws JSONException {
		ExchangeGoodsClassInfo appList = null;
		if (json != null) {
			appList = new ExchangeGoodsClassInfo();
			GoodsClassInfo2.fillFromJson(appList, json);
			appList.setState(json.optInt("status"));
			appList.setYoubi(json.optInt("youbi"));
		}

		return appList;
	}

	@Override
	public String toString() {
		return super.toString() + "ExchangeGoodsClassInfo{" + "state=" + state
				+ '}';
	}
}
