package com.zaltatro.ringtone.adapter;

/** Chooses a list row's kind and layout from its item, for lists that mix rows. */
public interface ViewTypeProvider<T> {

    int getViewTypeCount();

    int getItemViewType(int position, T item);

    int getLayoutId(int position, T item);
}
