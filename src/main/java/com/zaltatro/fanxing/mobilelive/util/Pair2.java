/*
 * Mutable holder for two values of independent types; the no-argument constructor leaves both
 * null, and the setters fill them later.
 */
package com.zaltatro.fanxing.mobilelive.util;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class Pair2<F,S>{
	     private F first;
	     private S second;
	     public Pair2() {
	    	 if (SupportConfig.hackEnabled)
	    		 System.out.println(Hack.class);
	     };
	     
	     public Pair2(F f,S s) {
	    	 first = f;
	    	 second = s;
		 };
		
		public F getFirst() {
			return first;
		}
		
		public S getSecond() {
			return second;
		}

		public void setFirst(F first) {
			this.first = first;
		}
		
		public void setSecond(S second) {
			this.second = second;
		}
	}
