package com.zaltatro.ktv.android.match.module;

/** Posted on the event bus when the user's contest state changed (a contest work was sent): the contest page loads again. */
public class MatchBase {
}
