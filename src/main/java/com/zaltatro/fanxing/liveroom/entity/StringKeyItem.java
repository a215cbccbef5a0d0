/*
 * Pair of strings, key and text, both starting empty, whose identity rests on key alone.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 同时携带两个字符串
 * 
 */
public class StringKeyItem {

  /**
   * 唯一键值，用以与其他对象比较是否相等
   */
  public String key;

  /**
   * 要展示的文本
   */
  public String text;

  public StringKeyItem(){
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
    key = "";
    text = "";
  }

  /**
   * Compares keys only, so items with equal keys but different text are equal.
   */
  @Override
  public boolean equals(Object obj) {
    return obj != null && ((StringKeyItem)obj).key.equals(key);
  }

  /**
   * Hashes key alone to match equals: 37*17 plus key.hashCode(), so key "" gives 629.
   */
  @Override
  public int hashCode() {
    int hash = 17;
    hash = 37 * hash + (null == key ? 0 : key.hashCode());
    return hash;
  }

}
