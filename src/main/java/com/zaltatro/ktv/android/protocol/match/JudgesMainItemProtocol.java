/*
 * Fetches the pk items a judge votes on and randomly swaps the two sides of each.
 * fetchJudgesMainItems adds the judge id, a fixed group count, an optional song id and the device
 * label, resolves JUDGES_MAIN_ITEMS with ConfigUrls.getMatchUrl, and calls the inherited request.
 * On success the listener walks getOpusPKList. For each item with both players present, it swaps
 * the side-specific fields between side 1 and side 2 with probability one half. The changed list
 * itself, not a copy, is then passed to the callback, and failures are relayed unchanged.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

import java.util.List;
import java.util.Random;

public class JudgesMainItemProtocol extends KtvBaseProtocol{

	public JudgesMainItemProtocol(Context context) {
		super(context);
	}

	/**
	 * There is one Random per protocol instance, shared by every item its listener processes.
	 */
	Random random = new Random();
	
	public interface JudgesMainItemCallback extends KtvResultCallback<JudgesMainItemList>{
		
	}
	
	public void fetchJudgesMainItems(int judgeId,int songId,final JudgesMainItemCallback callback){
		addParam("judgeId", judgeId);
		// groupNum is always 2; callers cannot change it.
		addParam("groupNum", 2);
		// A songId of 0 or below is left out of the request entirely.
		if (songId > 0) {
			addParam("songId", songId);
		}
		// The device label from com.zaltatro.common.config.ConfigManager goes with every request as compDevice.
		String compDevice = com.zaltatro.common.config.ConfigManager.getInstance().getDeviceLabel();
		addParam("compDevice", compDevice);
		ConfigKey  configKey = ConfigKeys.JUDGES_MAIN_ITEMS;
		String requestUrl = ConfigUrls.getMatchUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<JudgesMainItemList>(JudgesMainItemList.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(JudgesMainItemList mainItemList, boolean isCache) {
				// A null result, a null pk list or an empty list skips the swapping, but the
				// callback still receives mainItemList, which may be null.
				if (mainItemList != null) {
					List<JudgesMainItem> list = mainItemList.getOpusPKList();
					if (list != null && list.size() > 0) {
						for (JudgesMainItem object : list) {
							// randomly decide whether to swap the two sides of this pk
							int rndIndex = random.nextInt(2);
							PlayerBase mJudgesMainItemPlayer1 = object.getPlayerBase1();
							PlayerBase mJudgesMainItemPlayer2 = object.getPlayerBase2();
							// Swapping happens only when both players exist and the draw is 1.
							// nextInt(2) returns 0 or 1, so about half of the complete items are
							// swapped, and an item with a missing player never is.
							if (mJudgesMainItemPlayer1 != null && mJudgesMainItemPlayer2 != null && rndIndex == 1) {
								// Every new value is read into a local before any setter runs, so
								// no setter overwrites a value that is still needed. For example,
								// with player1 id 11 and player2 id 22, p1Id becomes 22 and p2Id
								// 11, and after the setters player1 holds 22 and player2 holds 11.
								int p1Sex = mJudgesMainItemPlayer2.getSex();
								int p2Sex = mJudgesMainItemPlayer1.getSex();
								
								String p1Nickname = mJudgesMainItemPlayer2.getNickname();
								String p2Nickname = mJudgesMainItemPlayer1.getNickname();
								
								String p1HeadImg = mJudgesMainItemPlayer2.getHeadImg();
								String p2HeadImg = mJudgesMainItemPlayer1.getHeadImg();
								
								int p1Id = mJudgesMainItemPlayer2.getPlayerId();
								int p2Id = mJudgesMainItemPlayer1.getPlayerId();
								
								// Fields on the pk item itself (star count, opus hash and id, relation,
								// vote rate) must be swapped together with the player fields.
								// Otherwise side 1 would show side 2's numbers, e.g. voteRate1 0.7
								// with voteRate2 0.3 staying unswapped.
								int p1StarNum = object.getP2StarNum();
								int p2StarNum = object.getP1StarNum();
								
								String opusHash1 = object.getOpusHash2();
								
								String opusHash2 = object.getOpusHash1();
								
								int opusId1 = object.getOpusId2();
								int opusId2 = object.getOpusId1();
								
								int p1Relation = object.getP2Relation();
								int p2Relation = object.getP1Relation();
								
								int p1isStar = mJudgesMainItemPlayer2.getIsStar();
								int p2isStar = mJudgesMainItemPlayer1.getIsStar();
								
								int p1isFx = mJudgesMainItemPlayer2.getIsFx();
								int p2isFx= mJudgesMainItemPlayer1.getIsFx();
								
								int p1showFxIcon = mJudgesMainItemPlayer2.getShowFxIcon();
								int p2showFxIcon = mJudgesMainItemPlayer1.getShowFxIcon();

								float p1VoteRate = object.getVoteRate2();
								float p2VoteRate = object.getVoteRate1();
								
								//交换信息
								mJudgesMainItemPlayer1.setSex(p1Sex);
								mJudgesMainItemPlayer2.setSex(p2Sex);

								mJudgesMainItemPlayer1.setNickname(p1Nickname);
								mJudgesMainItemPlayer2.setNickname(p2Nickname);
								
								mJudgesMainItemPlayer1.setHeadImg(p1HeadImg);
								mJudgesMainItemPlayer2.setHeadImg(p2HeadImg);
								
								mJudgesMainItemPlayer1.setPlayerId(p1Id);
								mJudgesMainItemPlayer2.setPlayerId(p2Id);
								
								mJudgesMainItemPlayer1.setIsStar(p1isStar);
								mJudgesMainItemPlayer2.setIsStar(p2isStar);
								
								mJudgesMainItemPlayer1.setIsFx(p1isFx);
								mJudgesMainItemPlayer2.setIsFx(p2isFx);
								
								mJudgesMainItemPlayer1.setShowFxIcon(p1showFxIcon);
								mJudgesMainItemPlayer2.setShowFxIcon(p2showFxIcon);
								
								// The item-level fields are written back after the player fields,
								// and P1 takes the values read from side 2.
								object.setP1StarNum(p1StarNum);
								object.setP2StarNum(p2StarNum);
								
								object.setOpusHash1(opusHash1);
								object.setOpusHash2(opusHash2);
								
								object.setOpusId1(opusId1);
								object.setOpusId2(opusId2);
								
								object.setP1Relation(p1Relation);
								object.setP2Relation(p2Relation);
								
								object.setVoteRate1(p1VoteRate);
								object.setVoteRate2(p2VoteRate);
							}
						}
					}
				}
				// The callback gets the same objects the listener just changed, so the order of
				// sides it sees may differ from the server's response.
				if (callback != null) {
					callback.onSuccess(mainItemList);
				}
			}
			
			public void onFail(int error_code, String msg, ErrorType type) {
				// Failures pass through with no swapping and no change.
				if (callback != null) {
					callback.onFail(error_code, msg, type);
				}
			}
		});
	}
	
}
