/*
 * Marker interface: implementing types are Serializable and declare no further methods.
 */
package com.zaltatro.game.base.ui;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {

}
