/*
 * Names the four int codes 0 to 3 that LBSOpus.opusType holds.
 */
package com.zaltatro.dto.sing.rank;

public interface OpusType {
	/**原唱*/
	 public static final int ORIGINAL = 0;
	 /**不允许合唱*/
	 public static final int NOT_ALLOWED_CHORUS= 1;
	 /**允许合唱*/
	 public static final int ALLOWED_CHORUS = 2;
	 /**合唱*/
	 public static final int CHORUS = 3;
}
