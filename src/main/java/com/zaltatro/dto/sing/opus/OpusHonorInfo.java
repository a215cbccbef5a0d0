package com.zaltatro.dto.sing.opus;

/**
 * A work's honour in its city: its rank there (0 for none, 1 to 3 for the podium), the city's
 * shown name, and how long the page may keep the answer before it asks again.
 */
public class OpusHonorInfo {

	private int rank;
	private String viewCityName;
	private int cacheTime;

	public int getRank() {
		return rank;
	}

	public String getViewCityName() {
		return viewCityName;
	}

	public int getCacheTime() {
		return cacheTime;
	}
}
