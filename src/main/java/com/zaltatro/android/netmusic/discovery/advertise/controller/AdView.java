package com.zaltatro.android.netmusic.discovery.advertise.controller;

import com.zaltatro.android.netmusic.discovery.advertise.widget.DiscoveryBottomAdLayout;

/**
 * The view that {@link BottomAdController} shows its ads in and asks for its dialogs.
 */
public interface AdView {
    void setDisplayType(DiscoveryBottomAdLayout.DisplayType type);

    void setTitleText(String title);

    void loadImage(String imageUrl, int defaultRes);

    void showDownloadDialog(String downloadUrl);

    void showConfirmDialog();
}
