/*
 * Wraps a list of banners as one entity and offers a static builder of sample banners.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveBannerList implements PtcBaseEntity {

	/**
	 * Created empty by the constructor, so getList returns an empty list rather than null until
	 * items are added. getList hands out this same list, not a copy.
	 */
	public List<KugouLiveBanner> list;

	public KugouLiveBannerList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		list = new ArrayList<KugouLiveBanner>();
	}

	public List<KugouLiveBanner> getList() {
		return list;
	}
	
	
	/**
	 * Builds a fresh list of three banners on each call. The second and third share the same
	 * picture and command "401", and every other field is left unset.
	 */
	public static List<KugouLiveBanner> getTestData() {
		List<KugouLiveBanner> list = new ArrayList<KugouLiveBanner>();
		
		KugouLiveBanner liveBanner1 = new KugouLiveBanner();
		liveBanner1.setPic_url("http://images.example/fansbanner/20151120/20151120145447749319.jpg");
		liveBanner1.setCmd("400");
		
		list.add(liveBanner1);
		
		KugouLiveBanner liveBanner2 = new KugouLiveBanner();
		liveBanner2.setPic_url("http://images.example/fansbanner/20151113/20151113154122703647.jpg");
		liveBanner2.setCmd("401");
		list.add(liveBanner2);
		
		
		KugouLiveBanner liveBanner3 = new KugouLiveBanner();
		liveBanner3.setPic_url("http://images.example/fansbanner/20151113/20151113154122703647.jpg");
		liveBanner3.setCmd("401");
		list.add(liveBanner3);

		
		return list;
	}

}
