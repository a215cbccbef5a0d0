/*
 * Carries one page's result from the parser to the fragment: the topics, the server's total count
 * and a success flag.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import java.util.ArrayList;

public class SelectedTopicsResponse {
	private boolean success;

	/**
	 * Stays null unless every entry in the page parsed.
	 */
	private ArrayList<SelectedTopicEntity> topics;

	private int totalCount;

	public void setSuccess(boolean isSuccess) {
		success = isSuccess;
	}

	public ArrayList<SelectedTopicEntity> getTopics() {
		return topics;
	}

	public void setTopics(ArrayList<SelectedTopicEntity> selectedTopicEntitys) {
		topics = selectedTopicEntitys;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalcount) {
		totalCount = totalcount;
	}

}
