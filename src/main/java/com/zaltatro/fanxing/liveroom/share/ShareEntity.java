/*
 * Holds what to share: the source (live room or interview), title, image path (a URL or a local
 * file), ids and viewer count; the fields are final. The share URL is built once in the
 * constructor. buildUrl serializes a protobuf CMessage that carries the app version, a fixed path,
 * the Android platform and a CShareRoom body with id and type. It prefixes the bytes with a flag
 * byte and, depending on getPrefixType, seven characters of an MD5 signature. The result is Base64
 * URL-safe encoded and appended as the data parameter to ProtocolConfig.baseUrl.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.util.Base64;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.proto.show.Fcommon.CMessage;
import com.zaltatro.proto.show.Fcommon.PlatForm;
import com.zaltatro.proto.show.Froom.CShareRoom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class ShareEntity implements Serializable {
	public enum ShareFrom {
		/**
		 * 直播间
		 */
		LiveRoom,
		/**
		 * 直播专访
		 */
		Interview,
	}

	public final ShareFrom from;
	public final String title, imagePath, url;
	public final int userId, roomId,viewerNum;

	public ShareEntity(ShareFrom from, String title, String imagePath, int userId, int roomId, int viewerNum) {
		this.from = from;
		this.title = title;
		this.imagePath = imagePath;
		// buildUrl reads only its arguments and static config, so it can run before the remaining
		// fields are assigned; its id argument here is userId.
		url = buildUrl(from, userId);
		this.userId = userId;
		this.roomId = roomId;
		this.viewerNum = viewerNum;
	}

	private String buildUrl(ShareFrom from, int roomId) {
		// Type code carried in CShareRoom: 0 for LiveRoom, 1 for Interview.
		int type = 0;
		switch (from) {
		case LiveRoom:
			type = 0;
			break;
		case Interview:
			type = 1;
			break;
		}

		CMessage.Builder builder = CMessage.newBuilder();
		builder.setVersion(String.valueOf(AndroidUtil.getVersionName(KGCommonApplication.getContext())));
		builder.setUrl("/cdn/room/share");
		builder.setPlatform(PlatForm.ANDROID);
		CShareRoom.Builder share = CShareRoom.newBuilder().setId(roomId).setType(type);
		builder.setBody(share.build().toByteString());
		CMessage cmsg = builder.build();
		// 签名部分
		byte[] bytes;
		// The signature input is the serialized message followed by a fixed byte string, hashed by
		// CodecUtil.getMd5.
		byte[] waybills = cmsg.toByteArray();
		byte[] dictionary = "SIGN_SALT_PLACEHOLDER".getBytes();
		ByteBuffer buffer;
		buffer = ByteBuffer.allocate(waybills.length + dictionary.length);
		buffer.put(waybills).put(dictionary);
		bytes = buffer.array();
		// 签名
		CodecUtil signCtrl = new CodecUtil();
		String sign = signCtrl.getMd5(bytes);
		// 编码
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int type2 = getPrefixType();
		// With type 1 the payload is byte 1, then the first 7 characters of the signature, then
		// the message bytes; any other type gives byte 0 and then the message.
		if(type2 == 1){
			bos.write(1);
			try {
				bos.write(sign.substring(0, 7).getBytes());
			} catch (IOException e) {
			}
		}else{
			bos.write(0);
		}
		try {
			bos.write(cmsg.toByteArray());
		} catch (IOException e) {
		}
		byte[] datas = bos.toByteArray();
		// Android Base64 line-wraps unless NO_WRAP is set, so newlines are removed to keep the
		// query value on one line.
		String data = Base64.encodeToString(datas, Base64.URL_SAFE).replaceAll("\n", "");
		String baseUrl = ProtocolConfig.baseUrl.trim();

		StringBuilder sbfUrl = new StringBuilder();
		sbfUrl.append(baseUrl).append("/cdn/room/share").append("?").append("data=").append(data);
		return sbfUrl.toString();
	}

	/**
	 * Subclasses can override this; returning anything but 1 leaves out the signature prefix.
	 */
	protected int getPrefixType() {
		return 1;
	}

}
