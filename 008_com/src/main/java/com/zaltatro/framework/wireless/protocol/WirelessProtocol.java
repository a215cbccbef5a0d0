/*
 * Represents one JSON message of a wireless transfer protocol: a header of protocolVersion,
 * commandID and userID plus a map of command-specific parameters. parse turns received UTF-8 bytes
 * into an instance, filling params with keys and value types chosen by commandID. toJson does the
 * reverse for outgoing messages, reading params through its own command switch and, for many
 * commands, adding a key field digested from header and parameter values. The two switches cover
 * different sets of command IDs, so the param types toJson reads (lists of KGFile or Ringtone)
 * differ from those parse stores (PcMusic, SongInfo2).
 */
package com.zaltatro.framework.wireless.protocol;

import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WirelessProtocol {
	private int protocolVersion;
	private int commandID;
	private long userID;

	private HashMap<String, Object> params;

	/**
	 * Defaults for outgoing messages: version 2 and the current user's id; parse overwrites both
	 * from the received JSON.
	 */
	public WirelessProtocol() {
		protocolVersion = 2;
		userID = UserEnvironment.getUserId();
	}

	public int getCommandID() {
		return commandID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	/**
	 * params is created lazily, so an instance with no params has a null map; getParam copes with
	 * that, but toJson reads the map directly, so callers must put params before toJson for any
	 * command whose case reads them.
	 */
	public void putParam(String key, Object value) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put(key, value);
	}

	public Object getParam(String key) {
		return params != null ? params.get(key) : null;
	}

	/**
	 * A commandID key is required; protocolVersion and userID must then also be present, or the
	 * JSONException becomes an IOException. Missing or mistyped fields of a command surface the
	 * same way, while a commandID with no case yields an instance with only the header set.
	 */
	public static WirelessProtocol parse(byte[] data) throws IOException {
		WirelessProtocol protocol = null;
		try {
			String jsonString = new String(data, "UTF-8");
			// Only a single final newline is removed, so "{...}\n" becomes "{...}".
			if (jsonString.endsWith("\n")) {
				StringBuffer sb = new StringBuffer(jsonString);
				sb.deleteCharAt(sb.length() - 1);
				jsonString = sb.toString();
			}
			protocol = new WirelessProtocol();
			JSONObject jsonobj = new JSONObject(jsonString);
			if (jsonobj.has("commandID")) {
				protocol.protocolVersion = jsonobj.getInt("protocolVersion");
				protocol.commandID = jsonobj.getInt("commandID");
				protocol.userID = jsonobj.getLong("userID");
				switch (protocol.commandID) {
				case 1:
					protocol.putParam("ipAddr", jsonobj.getString("ipAddr"));
					protocol.putParam("port", jsonobj.getInt("port"));
					protocol.putParam("phoneid", jsonobj.getString("phoneid"));
					protocol.putParam("phonename",
							jsonobj.getString("phonename"));
					protocol.putParam("phonetype", jsonobj.getInt("phonetype"));
					break;
				case 2:
					JSONArray jsonList = jsonobj.getJSONArray("musics");
					int listlength = jsonList.length();
					long totalsize = 0;
					ArrayList<PcMusic> songlist = new ArrayList<PcMusic>(
							listlength);
					// Sums every fileSize into totalsize and splits each name into a base name and
					// an extension with all dots stripped.
					for (int i = 0; i < listlength; i++) {
						JSONObject song = jsonList.getJSONObject(i);
						long filesize = song.getLong("fileSize");
						totalsize += filesize;
						String songname = song.getString("name");
						int songid = song.getInt("songid");
						songlist.add(new PcMusic(filesize, StringUtils
								.getNameWithoutExtension(songname), StringUtils
								.getExtension(songname).replace(".", ""),
								songid));
					}
					protocol.putParam("totalsize", totalsize);
					protocol.putParam("musics", songlist);
					break;
				case 3:
					String songname = jsonobj.getString("name");
					// The one-argument URLDecoder.decode uses the platform default charset; if
					// decoding fails the raw name is kept.
					try {
						songname = URLDecoder.decode(songname);
					} catch (Exception e) {

					}
					SongInfo2 md = new SongInfo2(songname,
							jsonobj.getString("hash"), jsonobj.getInt("size"),
							jsonobj.getInt("songid"));

					protocol.putParam("music", md);
					break;
				case 4:
					protocol.putParam("hostname",
							jsonobj.getString("hostname"));
					break;
				case 10:
					protocol.putParam("sid", jsonobj.getInt("sid"));
					protocol.putParam("status", jsonobj.getInt("status"));
					protocol.putParam("name", jsonobj.getString("name"));
					protocol.putParam("songid", jsonobj.getInt("songid"));
					break;
				case 11:
					// Unlike case 4, hostname is optional here.
					if (jsonobj.has("hostname"))
						protocol.putParam("hostname",
								jsonobj.getString("hostname"));
					break;
				case 15:
					// sid is read as a long here, whereas case 10 reads it as an int, so callers
					// of getParam must cast to Long for this command.
					protocol.putParam("sid", jsonobj.getLong("sid"));

					break;
				case 17:
					// Each array element is an object with a songid field, not a bare number; the
					// ids are stored as a List of Integer.
					JSONArray idArray = jsonobj.getJSONArray("songids");
					List<Integer> idList = new ArrayList<Integer>(idArray
							.length());
					for (int i = 0; i < idArray.length(); i++) {
						JSONObject obj = idArray.getJSONObject(i);
						idList.add(obj.getInt("songid"));
					}
					protocol.putParam("songids", idList);
					break;
				// Every field is optional; absent ones add no param, so getParam returns null for
				// them, and songid is stored as a Long.
				case 22:
					LogUtil.debug("LYRIC_TRANSFER", jsonString);
					if (jsonobj.has("hash"))
						protocol.putParam("hash", jsonobj.getString("hash"));
					if (jsonobj.has("size"))
						protocol.putParam("size", jsonobj.getInt("size"));
					if (jsonobj.has("name")) {
						LogUtil.debug("WirelessProtocol", jsonobj.getString("name"));
						protocol.putParam("name", jsonobj.getString("name"));
					}

					if (jsonobj.has("songid"))
						protocol.putParam("songid", jsonobj.getLong("songid"));
					break;
				case 29:
					// All fields are optional; userID is also copied into params, although the
					// header userID was already read from the same key.
					if (jsonobj.has("ipAddr"))
						protocol.putParam("ipAddr", jsonobj.getString("ipAddr"));
					if (jsonobj.has("port"))
						protocol.putParam("port", jsonobj.getInt("port"));
					if (jsonobj.has("pcID"))
						protocol.putParam("pcID", jsonobj.getString("pcID"));
					if (jsonobj.has("pcName"))
						protocol.putParam("pcName", jsonobj.getString("pcName"));
					if (jsonobj.has("phoneID"))
						protocol.putParam("phoneID",
								jsonobj.getString("phoneID"));
					if (jsonobj.has("userID"))
						protocol.putParam("userID", jsonobj.getLong("userID"));
					if (jsonobj.has("key"))
						protocol.putParam("key", jsonobj.getString("key"));
					break;
				}
			} else {
				throw new IOException("has no commandID");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
		return protocol;
	}

	/**
	 * Builds an outgoing error message with command 13, which toJson serializes as the header plus
	 * the error field.
	 */
	public static WirelessProtocol createError(String message) {
		WirelessProtocol wrong = new WirelessProtocol();
		wrong.commandID = 13;
		wrong.putParam("error", message);
		return wrong;
	}
	/**
	 * Holder for the song description received with command 3; fields are public and set through
	 * the four-argument constructor.
	 */
	public static class SongInfo2{
		public String hash;
		public String name;
		public int size;
		public int songid;
		public SongInfo2() {
			
		}
		public SongInfo2(String name,String hash,int size,int songid) {
			this.hash = hash;
			this.name = name;
			this.size = size;
			this.songid = songid;
		}
	}

	/**
	 * An unlisted commandID yields only the header. A JSONException is logged and the object built
	 * so far is returned, so the output may lack fields.
	 */
	public String toJson() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("protocolVersion", protocolVersion);
			jsonobj.put("commandID", commandID);
			jsonobj.put("userID", userID);
			switch (commandID) {
			case 1:
				jsonobj.put("ipAddr", params.get("ipAddr"));
				jsonobj.put("port", params.get("port"));
				jsonobj.put("phoneid", params.get("phoneid"));
				jsonobj.put("phonename", params.get("phonename"));
				jsonobj.put("phonetype", params.get("phonetype"));
				break;
			case 2:
				// Each KGFile becomes a name, a fileSize read from disk and a songid; when a
				// songids list of PcMusic has exactly as many entries as the files, the i-th
				// entry's songId replaces the file's own id. Null files are skipped, which keeps
				// index i aligned with songids.
				ArrayList<KGFile> sendSongs = (ArrayList<KGFile>) params
						.get("musics");
				ArrayList<PcMusic> songids = null;
				if (params.containsKey("songids")) {
					songids = (ArrayList<PcMusic>) params.get("songids");
				}
				JSONArray musics = new JSONArray();
				if (sendSongs != null && sendSongs.size() > 0) {
					for (int i = 0; i < sendSongs.size(); i++) {
						KGFile mFile = sendSongs.get(i);
						if (mFile != null) {
							JSONObject jmusic = new JSONObject();
							jmusic.put("name", StringUtils.getFileName(mFile.getFilePath()));
							if (songids != null
									&& songids.size() == sendSongs.size()) {
								jmusic.put("songid", songids.get(i).songId);
							} else {
								jmusic.put("songid", mFile.getSongId());
							}
							jmusic.put("fileSize",
									FileUtils.getFileSize(mFile.getFilePath()));
							musics.put(jmusic);
						}
					}
				}
				jsonobj.put("musics", musics);
				break;
			case 3:
				KGFile music = (KGFile) params.get("music");
				if (music != null) {
					try {
						// The hash is computed from the file; an empty result or any exception is
						// sent as the literal "error".
						String hash = CodecUtil.getInstance()
								.calculateHash(new MediaFile(music.getFilePath()));
						if (TextUtils.isEmpty(hash))
							hash = "error";
						jsonobj.put("hash", hash);
					} catch (Exception e) {
						jsonobj.put("hash", "error");
					}
					jsonobj.put("name", StringUtils.getFileName(music.getFilePath()));
					// An explicit songid param overrides the id stored on the file.
					if (params.containsKey("songid"))
						jsonobj.put("songid", params.get("songid"));
					else
						jsonobj.put("songid", music.getSongId());
					jsonobj.put("size", FileUtils.getFileSize(music.getFilePath()));
					break;
				}
				break;
			case 5:
				jsonobj.put("port", params.get("port"));
				// The key digests the values concatenated as text and then the fixed suffix; with
				// version 2, command 5, port 8080 and user 7 the digested string starts "2580807".
				jsonobj.put(
						"key",
						new CodecUtil().digest(""
								+ protocolVersion
								+ commandID
								+ params.get("port")
								+ userID
								+ "SALT_PLACEHOLDER"));
				break;
			case 6:
				// No params are involved here: version 2, command 6 and user 7 digest "267"
				// followed by the same suffix.
				jsonobj.put("key", new CodecUtil().digest(""
						+ protocolVersion + commandID + userID
						+ "SALT_PLACEHOLDER"));
				break;
			case 7:
				jsonobj.put("key", new CodecUtil().digest(""
						+ protocolVersion + commandID + userID
						+ "SALT_PLACEHOLDER"));
				break;
			case 10:
				jsonobj.put("name", params.get("name"));
				jsonobj.put("status", params.get("status"));
				jsonobj.put("sid", params.get("sid"));
				jsonobj.put("songid", params.get("songid"));
				jsonobj.put(
						"key",
						new CodecUtil().digest(""
								+ protocolVersion
								+ commandID
								+ params.get("status")
								+ userID
								+ "SALT_PLACEHOLDER"));
				break;
			case 9:
				// displayname joins the ringtone name and its file extension with a dot; a null
				// list gives an empty musics array.
				ArrayList<com.zaltatro.common.module.ringtone.Ringtone> songs = (ArrayList<com.zaltatro.common.module.ringtone.Ringtone>) params
						.get("musics");
				JSONArray jsonarray = new JSONArray();
				if (songs != null) {
					for (com.zaltatro.common.module.ringtone.Ringtone song : songs) {
						JSONObject jsobj = new JSONObject();
						jsobj.put("sid", song.getId());
						jsobj.put("displayname", song.getName() + "."
								+ song.getFile().getExtension());
						jsobj.put("size", song.getFile().getSize());
						jsonarray.put(jsobj);
					}
				}
				jsonobj.put("musics", jsonarray);
				jsonobj.put("key", new CodecUtil().digest(""
						+ protocolVersion + commandID
						+ userID
						+ "SALT_PLACEHOLDER"));
				break;
			case 16:
				jsonobj.put("sid", params.get("sid"));
				jsonobj.put("status", params.get("status"));
				jsonobj.put(
						"key",
						new CodecUtil().digest(""
								+ protocolVersion
								+ commandID
								+ params.get("status")
								+ userID
								+ "SALT_PLACEHOLDER"));
				break;
			case 30:
				jsonobj.put("ipAddr", params.get("ipAddr"));
				jsonobj.put("port", params.get("port"));
				jsonobj.put("phonename", params.get("phonename"));
				jsonobj.put("phonetype", params.get("phonetype"));
				jsonobj.put("phoneid", params.get("phoneid"));
				// Each sent param enters the digest between commandID and userID, in the same
				// order as the put calls; a missing param contributes the text "null".
				jsonobj.put(
						"key",
						new CodecUtil().digest(""
								+ protocolVersion
								+ commandID
								+ params.get("ipAddr")
								+ params.get("port")
								+ params.get("phonename")
								+ params.get("phonetype")
								+ params.get("phoneid")
								+ userID
								+ "SALT_PLACEHOLDER"));
				break;
			case 12:
				jsonobj.put("phonename", params.get("phonename"));
				jsonobj.put("totalsize", params.get("totalsize"));
				jsonobj.put("restsize", params.get("restsize"));
				jsonobj.put("key", new CodecUtil().digest(""
						+ protocolVersion + commandID + userID
						+ "SALT_PLACEHOLDER"));
				break;
			case 17:
				// Mirrors parse case 17: each id is wrapped in an object with a songid field.
				ArrayList<Integer> ids = (ArrayList<Integer>) params
						.get("songids");
				JSONArray jsonIds = new JSONArray();
				if (ids != null && ids.size() > 0) {
					for (int i = 0; i < ids.size(); i++) {
						JSONObject obj = new JSONObject();
						obj.put("songid", ids.get(i));
						jsonIds.put(obj);
					}
				}
				jsonobj.put("songids", jsonIds);
				jsonobj.put("key", new CodecUtil().digest(""
						+ protocolVersion + commandID + userID
						+ "SALT_PLACEHOLDER"));
				break;
			case 14:
				jsonobj.put("status", params.get("status"));
				break;
			case 23:
				jsonobj.put("status", params.get("status"));
				// This digest leaves out userID, unlike the other keyed commands.
				jsonobj.put(
						"key",
						new CodecUtil().digest(""
								+ protocolVersion
								+ commandID
								+ params.get("status")
								+ "SALT_PLACEHOLDER"));
				break;
			case 13:
				jsonobj.put("error", params.get("error"));
				break;
			case 21:
				jsonobj.put("status", params.get("status"));
				break;
			case 32:
				jsonobj.put("pcID", params.get("pcID"));
				jsonobj.put("phoneID", params.get("phoneID"));
				jsonobj.put("accept", params.get("accept"));
				// This digest places userID before accept and appends no fixed suffix.
				jsonobj.put("key", new CodecUtil().digest(""
						+ protocolVersion + commandID
						+ params.get("pcID") + params.get("phoneID")
						+ userID + params.get("accept")));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}
}
