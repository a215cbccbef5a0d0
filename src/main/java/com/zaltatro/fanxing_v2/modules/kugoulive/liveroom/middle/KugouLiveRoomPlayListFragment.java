/*
 * Live room message receiver that only logs each message at debug level; it adds no state or
 * handling of its own.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.os.Message;

import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.Logger;

public class KugouLiveRoomPlayListFragment extends BaseFragment implements MessageReceiver {
  private String tag = "KugouLiveRoomPlayListFragment";

  @Override
  public void onMessageReceived(Message msg) {
    Logger.debug(tag,"onMessageReceived->"+msg);
  }
}
