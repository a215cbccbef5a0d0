/*
 * Immutable tuple of a flag, a name, a count and an Object payload, each final and set once in the
 * constructor; readers must cast payload themselves.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 带标记的KV数据元组
 *
 */
public class FlaggedValueTuple {

  public final boolean flag;

  public final String name;

  public final int count;

  public final Object payload;

  public FlaggedValueTuple(boolean flag, String name, int count, Object payload){
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
    this.flag = flag;
    this.name = name;
    this.count = count;
    this.payload = payload;
  }

}
