package com.zaltatro.fm.framework.component.base;

/** A reply that tells whether it succeeded. */
public interface IStatus {

    boolean getOk();

    void setOk(boolean ok);
}
