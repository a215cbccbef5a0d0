package com.zaltatro.android.dlna.upnp;

import java.util.List;

/** Reads the value of an evented state variable out of an event's text. */
public interface VariableHandler {

    List<StateVariable> parse(byte[] xml);
}
