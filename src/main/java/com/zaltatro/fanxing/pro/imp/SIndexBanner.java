/*
 * Wraps the home-page banner list; IndexBannerProtocol reads it through getBanner.
 */
package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SIndexBanner implements PtcBaseEntity {
	/**
	 * The field has package access; outside the package it is reached only through getBanner,
	 * which may return null.
	 */
	List<Banner> banner;

	public List<Banner> getBanner() {
		return banner;
	}
}
