/*
 * Describes one pairing of two opuses for judging, with song details shared by both sides. For
 * each side it holds an opus id and hash, a PlayerBase, a vote rate, a star count and a relation
 * value, each marked 1/2 or p1/p2. It also keeps local selection state in isSelect and
 * selectedPid. All access goes through plain getters and setters; nothing is computed, and no
 * setter checks its argument.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class JudgesMainItem {
	
	/**
	 * voteRate1 and voteRate2 are floats, but supportRate is an int. Nothing here derives one from
	 * the others or keeps the two vote rates adding up to any total.
	 */
	private float voteRate2;
	private float voteRate1;
	private int supportRate;
	private PlayerBase playerBase2;
	private PlayerBase playerBase1;
	/**
	 * opusId1 and opusId2 are ints here, while other classes in this document hold opus ids as
	 * longs, so values wider than 32 bits cannot be stored in them.
	 */
	private int opusId1;
	private int opusId2;
	private int index;

	private int pkId;
	private int songId;
	private String songName;
	private String songHash;
	private String opusHash1;
	private String opusHash2;
	private String albumURL;
	private String singerName;
	private int playTime;
	/**
	 * isSelect starts false and the constructor sets it false again, so every new item is
	 * unselected until setIsSelect(true) is called.
	 */
	private boolean isSelect = false;
	private int selectedPid; // 选中的作品id
	private int p1StarNum; // 作品1的星级数
	private int p2StarNum; // 作品2的星级数
	/**
	 *  对选项一的关系
	 */
	private int p1Relation;
		
	/**
	 *  对选项二的关系
	 */
	private int p2Relation;

	/**
	 * voterNum and supportRate have the same names and int types as the fields of
	 * JudgesVotedResponse. Values from such a response can therefore be copied onto this item with
	 * the matching setters.
	 */
	private int voterNum;

	public JudgesMainItem() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.isSelect = false;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public int getP1StarNum() {
		return p1StarNum;
	}

	public void setP1StarNum(int p1StarNum) {
		this.p1StarNum = p1StarNum;
	}

	public int getP2StarNum() {
		return p2StarNum;
	}

	public void setP2StarNum(int p2StarNum) {
		this.p2StarNum = p2StarNum;
	}

	public String getOpusHash1() {
		return opusHash1;
	}

	public void setOpusHash1(String opusHash1) {
		this.opusHash1 = opusHash1;
	}

	public String getOpusHash2() {
		return opusHash2;
	}

	public void setOpusHash2(String opusHash2) {
		this.opusHash2 = opusHash2;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * This setter changes only the flag. selectedPid is neither set nor cleared here, so a caller
	 * who needs the two to agree must update both.
	 */
	public void setIsSelect(boolean select) {
		isSelect = select;
	}

	public int getSelectedPid() {
		return selectedPid;
	}

	public void setSelectedPid(int selectedPid) {
		this.selectedPid = selectedPid;
	}

	public int getP1Relation() {
		return p1Relation;
	}

	public void setP1Relation(int p1Relation) {
		this.p1Relation = p1Relation;
	}

	public int getP2Relation() {
		return p2Relation;
	}

	public void setP2Relation(int p2Relation) {
		this.p2Relation = p2Relation;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}					
	
	public int getOpusId1() {
		return opusId1;
	}

	public void setOpusId1(int opusId1) {
		this.opusId1 = opusId1;
	}

	public int getOpusId2() {
		return opusId2;
	}

	public void setOpusId2(int opusId2) {
		this.opusId2 = opusId2;
	}

	public PlayerBase getPlayerBase1() {
		return playerBase1;
	}

	public void setPlayerBase1(PlayerBase playerBase1) {
		this.playerBase1 = playerBase1;
	}

	public PlayerBase getPlayerBase2() {
		return playerBase2;
	}

	public void setPlayerBase2(PlayerBase playerBase2) {
		this.playerBase2 = playerBase2;
	}

	public int getSupportRate() {
		return supportRate;
	}

	public void setSupportRate(int supportRate) {
		this.supportRate = supportRate;
	}
	
	public float getVoteRate1() {
		return voteRate1;
	}

	public void setVoteRate1(float voteRate1) {
		this.voteRate1 = voteRate1;
	}

	public float getVoteRate2() {
		return voteRate2;
	}

	public void setVoteRate2(float voteRate2) {
		this.voteRate2 = voteRate2;
	}


	public int getVoterNum() {
		return voterNum;
	}

	public void setVoterNum(int voterNum) {
		this.voterNum = voterNum;
	}
}
