package com.zaltatro.fanxing.liveroom.newtask;

/**
 * What the newcomer-task dialog (NewTaskDialog) tells the room when a task's award is received or a
 * task's button leads elsewhere in the room: a middle tab, the gift store, recharge, song requests.
 */
public interface NewTaskViewListener {

    void onAwardReceived(NewTaskAwardsModel model);

    void onClickSelect(int tab);

    void onClickGift();

    void onClickRecharge();

    void onClickSing();
}
