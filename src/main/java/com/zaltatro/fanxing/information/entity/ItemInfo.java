/*
 * Plain holder for one bean or starlight item; callers set and read its public fields directly,
 * unchecked.
 */
package com.zaltatro.fanxing.information.entity;

import cn.jiajixin.nuwa.Hack;

/**
 * 魔豆或星光的item
 *
 */

public class ItemInfo {
    public long id; // 魔豆或星光id
    public String name; // 魔豆或星光名
    public String url; // 魔豆或星光图标地址
    public int type; // 类型
    public String description;
    public int count;

    public ItemInfo() {
        System.out.println(Hack.class);
    }

}
