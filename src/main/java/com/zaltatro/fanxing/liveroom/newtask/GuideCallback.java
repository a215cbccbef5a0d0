package com.zaltatro.fanxing.liveroom.newtask;

/**
 * 新手引导的结果回调
 */
public interface GuideCallback {
    
    // 送礼引导
	public void showGiftGuide(int giftType);
	
	// 抢座
	public void showGrabSeatGuide();
	
	// 关注
	public void showFollowStarGuide();

	// 分享
	public void showShareStarGuide();
	
    // 领取奖励后弹出的提示
    public void showAwardSuccess(NewTaskAwardsModel awardSucc);

}
