package com.zaltatro.android.netmusic.bills.selectedtopics;

import java.util.ArrayList;

/**
 * One page of the selected topics: whether the server answered it, how many topics there are in
 * all, and this page's topics.
 */
public class TopicsResponse {

    private boolean success;
    private int total;
    private ArrayList<SelectedTopicEntity> topics;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SelectedTopicEntity> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<SelectedTopicEntity> topics) {
        this.topics = topics;
    }
}
