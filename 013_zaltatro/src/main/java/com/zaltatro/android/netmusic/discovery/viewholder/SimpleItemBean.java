/*
 * A smaller display bean holding an icon URL, name, subtitle and the source object, with factories
 * for recommend and selected-topic items.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicItem;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendItem;

/**
 * The simplified item bean.<br/>
 *
 * */
public class SimpleItemBean {
    
    public String iconUrl;
    
    public String name;

    public String subName;

    public Object entity;

    @Override
    public String toString() {
        // The label reads ItemBean rather than SimpleItemBean, which matters when searching logs.
        return "ItemBean [iconUrl=" + iconUrl + ", name=" + name + ", subName=" + subName + ", entity="
                + entity + "]";
    }

    public SimpleItemBean(String iconUrl, String name, String subName, Object entity) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.subName = subName;
        this.entity = entity;
    }
    
    public static SimpleItemBean fromRecommend(RecommendItem bean) {
        // Recommend items get no subtitle, so subName is null.
        return new SimpleItemBean(bean.imgUrl, bean.name, null, bean);
    }
    public static SimpleItemBean fromSelectedTopic(SelectedTopicItem bean) {
        return new SimpleItemBean(bean.getImgUrl(), bean.getName(), bean.getSubName(), bean);
    }
}
