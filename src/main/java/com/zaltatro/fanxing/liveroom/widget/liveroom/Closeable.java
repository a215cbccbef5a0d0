package com.zaltatro.fanxing.liveroom.widget.liveroom;

/** A room overlay that shows itself and hides again; {@code T} is the kind of value it shows. */
public interface Closeable<T> {

    void open();

    void close();
}
