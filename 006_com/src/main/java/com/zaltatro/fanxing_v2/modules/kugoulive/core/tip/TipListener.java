/*
 * Callbacks through which a tip hands its submitted result to its host and reports dismissal,
 * expansion and collapse.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

public interface TipListener {

    /**
     * 提交CheckBox选中的结果
     *
     * @param submitData
     */
    void bindTip(SubmitData submitData);

    /**
     * Tip被清除，被使用户所看不见
     */
    void onTipDismissed();

    void onTipExpanded();

    void onTipCollapsed();
}
