/*
 * Builds and reads JSON messages that carry song-file lists, single-file details, status codes and
 * device addresses between two endpoints, each message identified by a numeric command id. A
 * sender creates an instance, sets the command id, fills a string-keyed parameter map through
 * putParam and calls toJson. toJson writes a shared header (version, command, user) plus the
 * fields that command uses, and for many commands it adds a digest key. The receiving side passes
 * raw UTF-8 bytes to parse, which reads the same header and copies that command's fields back into
 * the map for callers to read with getParam.
 */
package com.zaltatro.framework.transfer.protocol;

import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is one message: the header values live in fields, and everything command-specific
 * lives in the parameter map.
 */
public class TransferProtocol {
    /**
     * Set from UserEnvironment on construction; parse() overwrites it with the sender's value.
     */
    private long userId;
    /**
     * Starts at 2 from the constructor and is replaced by the received value in parse; every
     * digest input built by toJson begins with this value followed by commandId.
     */
    private int protocolVersion;
    private int commandId;
    /**
     * Stays null until the first putParam, so a message with no parameters carries no map at all;
     * getParam returns null in that case.
     */
    private HashMap<String, Object> params;

    /**
     * Holder that parse fills for command 3 and stores under the "music" parameter.
     */
    public static class MusicFileInfo {
        public String hash;
        public String name;
        public int size;
        public int songId;

        public MusicFileInfo() {
        }

        /**
         * Arguments arrive as name then hash, the reverse of the field declaration order, so
         * positional calls must follow this signature.
         */
        public MusicFileInfo(String name, String hash, int size, int songid) {
            this.hash = hash;
            this.name = name;
            this.size = size;
            this.songId = songid;
        }
    }

    /**
     * parse also runs this constructor, so a parsed message holds the local user id only until the
     * received "userID" replaces it.
     */
    public TransferProtocol() {
        protocolVersion = 2;
        userId = UserEnvironment.getUserId();
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandID) {
        this.commandId = commandID;
    }

    /**
     * Creates the map on first use; a second put with the same key replaces the earlier value.
     */
    public void putParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        params.put(key, value);
    }

    /**
     * Any command id without a case below yields only the three header fields, and a JSONException
     * midway still returns whatever was written before it.
     */
    public String toJson() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("protocolVersion", protocolVersion);
            jsonobj.put("commandID", commandId);
            jsonobj.put("userID", userId);

            // the "key" fields are digests over the concatenated message fields
            switch (commandId) {
                // Command 1 sends the address fields without a digest key; command 30 sends the
                // same fields and adds one.
                case 1:
                    jsonobj.put("ipAddr", params.get("ipAddr"));
                    jsonobj.put("port", params.get("port"));
                    jsonobj.put("phoneid", params.get("phoneid"));
                    jsonobj.put("phonename", params.get("phonename"));
                    jsonobj.put("phonetype", params.get("phonetype"));
                    break;
                case 2:
                    // The "musics" parameter must hold KGFile objects for command 2, while command
                    // 9 expects LocalMusic objects under the same key.
                    ArrayList<KGFile> sendSongs = (ArrayList<KGFile>) params.get("musics");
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
                                jmusic.put("name", CodecUtil.getFileName(mFile.getFilePath()));

                                // Ids from "songids" are used only when that list has exactly as
                                // many entries as the file list, matched by position: with 3 files
                                // and 3 PcMusic entries, file i gets songids.get(i).songId; with 3
                                // files and 2 entries, each file sends its own song id. A null
                                // file is skipped but still uses up its index.
                                if (songids != null && songids.size() == sendSongs.size()) {
                                    jmusic.put("songid", songids.get(i).songId);
                                } else {
                                    jmusic.put("songid", mFile.getSongId());
                                }

                                // The size is read from the file on disk when the message is
                                // built, not taken from the KGFile object.
                                jmusic.put("fileSize", FileUtils.getFileSize(mFile.getFilePath()));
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
                            // The hash is computed over the file contents here; an empty result or
                            // any exception both send the literal "error" in its place.
                            String hash = CodecUtil.getInstance().getHash(new File(music.getFilePath()));
                            if (TextUtils.isEmpty(hash)) {
                                hash = "error";
                            }
                            jsonobj.put("hash", hash);
                        } catch (Exception e) {
                            jsonobj.put("hash", "error");
                        }
                        jsonobj.put("name", CodecUtil.getFileName(music.getFilePath()));
                        // An explicit "songid" parameter overrides the file's own id; when "music"
                        // is absent the message carries only the header.
                        if (params.containsKey("songid")) {
                            jsonobj.put("songid", params.get("songid"));
                        } else {
                            jsonobj.put("songid", music.getSongId());
                        }
                        jsonobj.put("size", FileUtils.getFileSize(music.getFilePath()));
                    }
                    break;
                case 5:
                    jsonobj.put("port", params.get("port"));
                    // The digest input is a plain concatenation with no separators: version 2,
                    // command 5, port 8000 and user 42 give "25800042" followed by the fixed
                    // suffix.
                    jsonobj.put("key", new CodecUtil().digest(
                            "" + protocolVersion + commandId + params.get("port") + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 14:
                    jsonobj.put("status", params.get("status"));
                    break;
                case 6:
                    // Commands 6 and 7 build the same digest input apart from their command id.
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 7:
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 23:
                    jsonobj.put("status", params.get("status"));
                    // Unlike most keys, the command 23 digest covers status but leaves out userId.
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + params.get("status") + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 9:
                    ArrayList<LocalMusic> songs = (ArrayList<LocalMusic>) params.get("musics");
                    JSONArray jsonarray = new JSONArray();
                    if (songs != null) {
                        for (LocalMusic song : songs) {
                            JSONObject jsobj = new JSONObject();
                            jsobj.put("sid", song.getKgSongId());
                            // The display name and the file's extension are joined with a dot to
                            // form the sent name.
                            jsobj.put("displayname", song.getDisplayName() + "." + song.getKGFile().getExtension());
                            jsobj.put("size", song.getKGFile().getSize());
                            jsonarray.put(jsobj);
                        }
                    }
                    jsonobj.put("musics", jsonarray);
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 10:
                    jsonobj.put("name", params.get("name"));
                    jsonobj.put("status", params.get("status"));
                    jsonobj.put("sid", params.get("sid"));
                    jsonobj.put("songid", params.get("songid"));
                    // The command 10 digest covers status and userId only; name, sid and songid
                    // are sent without being part of the key.
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + params.get("status") + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 12:
                    jsonobj.put("phonename", params.get("phonename"));
                    jsonobj.put("totalsize", params.get("totalsize"));
                    jsonobj.put("restsize", params.get("restsize"));
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 13:
                    jsonobj.put("error", params.get("error"));
                    break;
                case 21:
                    jsonobj.put("status", params.get("status"));
                    break;
                case 30:
                    jsonobj.put("ipAddr", params.get("ipAddr"));
                    jsonobj.put("port", params.get("port"));
                    jsonobj.put("phonename", params.get("phonename"));
                    jsonobj.put("phonetype", params.get("phonetype"));
                    jsonobj.put("phoneid", params.get("phoneid"));
                    // The digest concatenates ipAddr, port, phonename, phonetype and phoneid in
                    // that order, which differs from the order the fields are put, so a peer
                    // checking the key must follow this sequence.
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + params.get("ipAddr") + params.get("port")
                            + params.get("phonename") + params.get("phonetype") + params.get("phoneid") + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 17:
                    // Each Integer id is wrapped in its own object with a "songid" field, the same
                    // shape parse reads back for command 17.
                    ArrayList<Integer> songids2 = (ArrayList<Integer>) params.get("songids");
                    JSONArray musicsSids = new JSONArray();
                    if (songids2 != null && songids2.size() > 0) {
                        for (int i = 0; i < songids2.size(); i++) {
                            JSONObject jmusic = new JSONObject();
                            jmusic.put("songid", songids2.get(i));
                            musicsSids.put(jmusic);
                        }
                    }
                    jsonobj.put("songids", musicsSids);
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 16:
                    jsonobj.put("sid", params.get("sid"));
                    jsonobj.put("status", params.get("status"));
                    jsonobj.put("key", new CodecUtil().digest("" + protocolVersion + commandId + params.get("status") + userId + "KEY_SALT_PLACEHOLDER"));
                    break;
                case 32:
                    jsonobj.put("pcID", params.get("pcID"));
                    jsonobj.put("phoneID", params.get("phoneID"));
                    jsonobj.put("accept", params.get("accept"));
                    // This digest orders pcID, phoneID, userId and then accept, and appends no
                    // fixed suffix after them.
                    jsonobj.put("key", new CodecUtil()
                            .digest("" + protocolVersion + commandId + params.get("pcID") + params.get("phoneID") + userId + params.get("accept")));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // The failure is only printed; the method still returns the partly filled JSON text.
            e.printStackTrace();
        }

        return jsonobj.toString();

    }

    /**
     * Reads one received message; a missing commandID, protocolVersion or userID, or a required
     * field of a handled command that is absent or of the wrong type, ends in an IOException.
     */
    public static TransferProtocol parse(byte[] data) throws IOException {
        try {
            String jsonString = new String(data, "UTF-8");
            // Only a single trailing newline is removed; other surrounding whitespace is left for
            // the JSON parser.
            if (jsonString.endsWith("\n")) {
                StringBuffer sb = new StringBuffer(jsonString);
                sb.deleteCharAt(sb.length() - 1);
                jsonString = sb.toString();
            }

            TransferProtocol protocol = new TransferProtocol();
            JSONObject jsonobj = new JSONObject(jsonString);
            // The missing-command case gets its own message; a missing protocolVersion or userID
            // fails in getInt/getLong and surfaces through the JSONException handler below.
            if (!jsonobj.has("commandID")) {
                throw new IOException("has no commandID");
            }
            protocol.protocolVersion = jsonobj.getInt("protocolVersion");
            protocol.commandId = jsonobj.getInt("commandID");
            // The user id is read as a long, matching userId and what toJson writes.
            protocol.userId = jsonobj.getLong("userID");
            // Value types stored here differ by command: for command 1 port and phonetype are
            // Integer, while ipAddr, phoneid and phonename are String.
            switch (protocol.commandId) {
                case 1:
                    protocol.putParam("ipAddr", jsonobj.getString("ipAddr"));
                    protocol.putParam("port", jsonobj.getInt("port"));
                    protocol.putParam("phoneid", jsonobj.getString("phoneid"));
                    protocol.putParam("phonename", jsonobj.getString("phonename"));
                    protocol.putParam("phonetype", jsonobj.getInt("phonetype"));
                    break;
                case 2:
                    JSONArray jsonList = jsonobj.getJSONArray("musics");
                    int listlength = jsonList.length();
                    // Sizes are summed as long, so two songs of 3000000 and 4000000 bytes give a
                    // "totalsize" of 7000000 without int overflow.
                    long totalsize = 0;
                    ArrayList<PcMusic> songlist = new ArrayList<PcMusic>(listlength);
                    for (int i = 0; i < listlength; i++) {
                        JSONObject song = jsonList.getJSONObject(i);

                        long filesize = song.getLong("fileSize");
                        totalsize += filesize;
                        String songname = song.getString("name");
                        int songid = song.getInt("songid");
                        // Each PcMusic gets the name without its extension and the extension with
                        // any dots removed from what getExtension returns.
                        songlist.add(
                                new PcMusic(filesize, CodecUtil.getNameWithoutExtension(songname), CodecUtil.getExtension(songname).replace(".", ""), songid));
                    }
                    protocol.putParam("totalsize", totalsize);
                    protocol.putParam("musics", songlist);
                    break;
                case 3:
                    String songname = jsonobj.getString("name");
                    try {
                        // The single-argument decode uses the platform default charset; if
                        // decoding throws, the raw received name is kept, while missing hash, size
                        // or songid still fail the whole parse.
                        songname = URLDecoder.decode(songname);
                    } catch (Exception e) {
                        // keep the undecoded name
                    }
                    MusicFileInfo md = new MusicFileInfo(songname, jsonobj.getString("hash"), jsonobj.getInt("size"),
                            jsonobj.getInt("songid"));
                    protocol.putParam("music", md);
                    break;
                case 15:
                    // Here "sid" is stored as a Long, while command 10 stores it as an Integer, so
                    // readers must cast per command.
                    protocol.putParam("sid", jsonobj.getLong("sid"));
                    break;
                case 4:
                    protocol.putParam("hostname", jsonobj.getString("hostname"));
                    break;
                case 11:
                    // Command 11 treats hostname as optional, whereas command 4 requires it.
                    if (jsonobj.has("hostname")) {
                        protocol.putParam("hostname", jsonobj.getString("hostname"));
                    }
                    break;
                case 17:
                    JSONArray idArray = jsonobj.getJSONArray("songids");
                    List<Integer> idList = new ArrayList<Integer>(idArray.length());
                    for (int i = 0; i < idArray.length(); i++) {
                        // Every array element must be an object with an int "songid"; a bare
                        // number or a missing field fails the parse.
                        idList.add(idArray.getJSONObject(i).getInt("songid"));
                    }
                    protocol.putParam("songids", idList);
                    break;
                case 22:
                    // The entire raw message is logged before its optional fields are read.
                    LogUtil.debug("LYRIC_TRANSFER", jsonString);
                    if (jsonobj.has("hash")) {
                        protocol.putParam("hash", jsonobj.getString("hash"));
                    }
                    if (jsonobj.has("size")) {
                        protocol.putParam("size", jsonobj.getInt("size"));
                    }
                    if (jsonobj.has("name")) {
                        LogUtil.debug("WirelessProtocol", jsonobj.getString("name"));
                        protocol.putParam("name", jsonobj.getString("name"));
                    }
                    if (jsonobj.has("songid")) {
                        // This "songid" is stored as a Long, unlike the Integer ids of commands 3,
                        // 10 and 17.
                        protocol.putParam("songid", jsonobj.getLong("songid"));
                    }
                    break;
                case 10:
                    protocol.putParam("sid", jsonobj.getInt("sid"));
                    protocol.putParam("status", jsonobj.getInt("status"));
                    protocol.putParam("name", jsonobj.getString("name"));
                    protocol.putParam("songid", jsonobj.getInt("songid"));
                    break;
                case 29:
                    if (jsonobj.has("ipAddr")) {
                        protocol.putParam("ipAddr", jsonobj.getString("ipAddr"));
                    }
                    if (jsonobj.has("port")) {
                        protocol.putParam("port", jsonobj.getInt("port"));
                    }
                    if (jsonobj.has("pcID")) {
                        protocol.putParam("pcID", jsonobj.getString("pcID"));
                    }
                    if (jsonobj.has("pcName")) {
                        protocol.putParam("pcName", jsonobj.getString("pcName"));
                    }
                    if (jsonobj.has("phoneID")) {
                        protocol.putParam("phoneID", jsonobj.getString("phoneID"));
                    }
                    // The user id is copied into the map as well as the userId field that was
                    // already set from the header.
                    if (jsonobj.has("userID")) {
                        protocol.putParam("userID", jsonobj.getLong("userID"));
                    }
                    // The received key is stored as text and is not compared with any digest here.
                    if (jsonobj.has("key")) {
                        protocol.putParam("key", jsonobj.getString("key"));
                    }
                    break;
                default:
                    break;
            }
            return protocol;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping the parse error keeps IOException the only checked exception callers must
            // handle.
            throw new IOException(e.getMessage());
        }

        return null;
    }

    /**
     * Returns null both when no parameter was ever set and when the key is absent, so callers
     * cannot tell these cases apart.
     */
    public Object getParam(String key) {
        return params != null ? params.get(key) : null;
    }

    /**
     * The returned message serializes through the command 13 case in toJson as the header plus an
     * "error" field; parse has no command 13 case, so a received error message yields no
     * parameters.
     */
    public static TransferProtocol createError(String message) {
        TransferProtocol wrong = new TransferProtocol();
        wrong.setCommandId(13);

        wrong.putParam("error", message);

        return wrong;
    }
}
