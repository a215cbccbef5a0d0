/*
 * Holds a mutable list of hash strings, returned directly by getHashes, and a hasMore flag.
 */
package com.zaltatro.android.mv.request;

import java.util.ArrayList;
import java.util.List;

public class StringListHolder {
	private ArrayList<String> hashes = new ArrayList<String>();
	private boolean hasMore;
	
	public List<String> getHashes() {
		return hashes;
	}
	
	public boolean hasMore() {
		return hasMore;
	}
}
