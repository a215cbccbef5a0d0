package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

/**
 * Lifecycle contract each gift panel tab implements; the host calls createView before bindViews,
 * since bindViews uses the views that createView looks up.
 */
public interface GiftTab {

    // 创建视图
    View createView();
    // 绑定view
    void bindViews(View view);
    // 应用数据
    void applyData(Bundle data);
    // 恢复状态
    void restoreState(Bundle data);
    // 进入动画
    Animation getEnterAnimation();
    // 退出动画
    Animation getExitAnimation();
    // 显示对齐方式
    int getGravity();
    // 动画样式
    int getAnimationStyle();
    // 当前tab显示
    void onShow();
    // 当前tab隐藏
    void onHide();
    // 销毁
    void onDestroy();
    // 更新礼物数量
    void updateGiftNum(Bundle bundle);
    // 返回Tab 是否准备好
    boolean isReady();
    // tab变化
    void onTabSelected(int tabIndex);
}
