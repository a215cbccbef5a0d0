/*
 * Holds an int type, an Object payload and an int code. Each constructor first sets 0, null and
 * -1, then overwrites only what it receives, so data stays null and code stays -1 unless passed.
 */
package com.zaltatro.fanxing.liveroom.activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class TaggedValue {
   public int type;
   public Object data;
   public int code;

   public TaggedValue(int type) {
      if(SupportConfig.hackEnabled) {
         System.out.println(Hack.class);
      }
      this.type = 0;
      this.data = null;
      this.code = -1;
      this.type = type;
   }

   public TaggedValue(int type, Object value) {
      this.type = 0;
      this.data = null;
      this.code = -1;
      this.type = type;
      this.data = value;
   }

   public TaggedValue(int type, Object value, int code) {
      this.type = 0;
      this.data = null;
      this.code = -1;
      this.type = type;
      this.data = value;
      this.code = code;
   }
}
