/*
 * Returns a new list of the events whose needHide flag is false, keeping their order; null or
 * empty input gives an empty list.
 */
package com.zaltatro.ktv.android.dynamic;

import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.proto.sing.Event;

import java.util.ArrayList;
import java.util.List;

public class EventListFilter {


  public static List<Event.EventInfo> filterVisible(List<Event.EventInfo> object) {
    List<Event.EventInfo> list = new ArrayList<>();
    if (!ListUtils.isEmpty(object)) {
      for (Event.EventInfo event : object) {
        if (!event.getNeedHide()) {
          list.add(event);
        }
      }
    }
    return list;
  }
}
