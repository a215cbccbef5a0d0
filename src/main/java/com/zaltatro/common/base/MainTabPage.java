package com.zaltatro.common.base;

/** A page that the host's main screen shows as one of its tabs (it hides its own title bar). */
public interface MainTabPage {
}
