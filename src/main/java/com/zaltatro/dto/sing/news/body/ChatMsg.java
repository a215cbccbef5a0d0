/*
 * Holds one private chat message: sender and target ids, an int type, a raw JSON body with a
 * cached parsed copy, and send state and display flags. toString asks ChatMsgType for the body
 * class of type and parses the body through getBody. equals and hashCode use comparisonvalue when
 * it is non-zero, and otherwise the local key that getLocalIds makes on first use.
 */
package com.zaltatro.dto.sing.news.body;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.user.UserSession;

import java.util.Random;

public class ChatMsg extends BaseBody {
	private int playerId;
	private int targetId;
	private int type;
	private String targetHeadImg;
	private JsonElement chatBody;
	private Object tranBody;
	private int direct = 0;
	private int status = 1;
	private int operation = 0;
	/**
	 * Zero means there is no comparison value, and identity then falls back to the local key.
	 */
	private long comparisonvalue;
	private String messageTxt;
	private boolean isShowTime = true;
	private String localIds = "";

	public ChatMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public boolean isMySend(){
		return playerId==UserSession.getPlayerId();
	}

	public boolean isLeftView(){
		return !isMySend();
	}
	
	/**
	 * Reuses tranBody when it is already an instance of cls; otherwise it parses chatBody into cls
	 * with Gson and overwrites tranBody, so asking for another class replaces the cached copy. The
	 * result is null when nothing matches or parses, and any exception thrown inside is printed
	 * and also gives null.
	 */
	public <T> T getBody(Class<T> cls){
		Object t = null;
		try {
			if(tranBody != null && cls.isInstance(tranBody)){
				t = tranBody;
			}else if(chatBody != null){
				Gson gson = new Gson();
				tranBody=gson.fromJson(chatBody,cls);
				t = tranBody;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) t;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	public JsonElement getChatBody() {
		return chatBody;
	}

	public void setChatBody(JsonElement chatBody) {
		this.chatBody = chatBody;
	}

	public Object getTranBody() {
		return tranBody;
	}

	public void setTranBody(Object tranBody) {
		this.tranBody = tranBody;
	}
	
	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOperation() {
		return operation;
	}
	
	public void setOperation(int operation) {
		this.operation = operation;
	}
	
	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
	
	public long getComparisonvalue() {
		return comparisonvalue;
	}

	public void setComparisonvalue(long comparisonvalue) {
		this.comparisonvalue = comparisonvalue;
	}
	
	public String getMessageTxt() {
		// Null or empty text falls back to the fixed "消息".
		return TextUtils.isEmpty(messageTxt)?"消息":messageTxt;
	}

	public void setMessageTxt(String messageTxt) {
		this.messageTxt = messageTxt;
	}

    public String getTargetHeadImg(){
        return targetHeadImg;
    }

	public void setTargetHeadImg(String targetHeadImg) {
		this.targetHeadImg = targetHeadImg;
	}
	
	public String getLocalIds() {
		// A key is made only when there is no comparison value and no key yet, and it is then
		// kept: targetId 42, clock 123456 and random 7 (range 0–99) give "42_123456_7". With a
		// non-zero comparisonvalue and no key, "" is returned.
		if(comparisonvalue==0 && TextUtils.isEmpty(localIds)){
			localIds = getTargetId() + "_" +System.currentTimeMillis() + "_" + new Random().nextInt(100);
		}
		return localIds;
	}

	
	public void setLocalIds(String localIds) {
		this.localIds = localIds;
	}
	
	@Override
	public String toString() {
		// A null body gives "". Otherwise, invite types (per ChatMsgType.isInviteMsg) get the
		// fixed "[约歌]" prefix before the body's own text.
		Object obj = getBody(ChatMsgType.getClass(type));
		String txt = (null==obj?"":"");
		if(ChatMsgType.isInviteMsg(type)){
			txt = "[约歌]";
		}
		return obj==null?"":(txt+obj.toString()) ;
	}
	
	@Override
	public boolean equals(Object o) {
		if(null==o || !(o instanceof ChatMsg)){
			return false;
		}
		if(this==o){
			return true;
		}
		
		// If neither side has a comparisonvalue, local keys decide, and this can create a key on
		// either message as a side effect.
		if(getComparisonvalue()==0 && ((ChatMsg)o).getComparisonvalue()==0){
			return getLocalIds().equals(((ChatMsg)o).getLocalIds());
		}else{
			// If either side has a comparison value, the two values must match, so 5 never equals
			// 0 even when the local keys agree.
			return getComparisonvalue()==((ChatMsg)o).getComparisonvalue();
		}
	}
	
	@Override
	public int hashCode() {
		int hashCode=0;
		// Mirrors equals: a comparisonvalue of 123 hashes like the string "123", and otherwise the
		// local key is hashed and may be created here. Changing either field while the message is
		// in a hash set changes its hash.
		if(getComparisonvalue()!=0){
			hashCode = String.valueOf(getComparisonvalue()).hashCode();
		}else{
			hashCode = getLocalIds().hashCode();
		}
		return hashCode;
	}
	
	/**
	 * Values for the operation field, whose default 0 is neither of them.
	 */
	public static class OPERATION{
		public static int SEND = 1;//发送消息
		public static int DELETE = 2;//删除记录

		public OPERATION() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Values for the status field; a new message starts at SUCCESS.
	 */
	public static class STATUS{
		public static int SUCCESS = 1;//成功
		public static int FAIL = 0;//失败
		public static int NETWORKING = 2;//发送中
		public static int CREATED_SUCCESS = 3;//创建成功
		public static int TO_DELETE = 4;//正在删除

		public STATUS() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
