package com.zaltatro.ktv.android.zone.entity;

import android.text.TextUtils;

/**
 * One industry of the career picker (CareerDataProvider's list): its icon, the name shown and
 * stored in the profile, and its id.
 */
public class CareerEntity {

	private final int iconResId;

	private final String name;

	private final int id;

	public CareerEntity(int iconResId, String name, int id) {
		this.iconResId = iconResId;
		this.name = name;
		this.id = id;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	/** True when the profile's industry text is this entry's name. */
	public boolean matches(String industry) {
		return TextUtils.equals(name, industry);
	}
}
