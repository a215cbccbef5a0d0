package com.zaltatro.ktv.android.common.event;

/**
 * The base of the karaoke module's EventBus events (play state, praise, counts, tabs, shares):
 * each subclass carries its own fields, and subscribers pick events by their class.
 */
public abstract class BaseEvent2 {
}
