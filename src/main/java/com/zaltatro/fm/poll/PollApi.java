/*
 * Builds two network queries for radio polling and parses their JSON replies into RadioEntry
 * objects. Each fetch method puts its string parameters in order, wraps them in a PackageRequest
 * subclass, and passes that request with a new ByteResponseCallback subclass to the inherited
 * sendRequest. It then returns the callback, and the caller reads the parsed result from the
 * callback's getter. The two callbacks keep their results in their own fields and share no state
 * with each other or with PollApi.
 */
package com.zaltatro.fm.poll;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fm.app.NetworkRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollApi extends NetworkRequester{

	public PollApi(Context context){
		super(context);
	}
	
	
    /**
     * 节目单
     * @param channelKeys
     */
	public ChannelListResponse fetchProgramList(ArrayList<Long> channelKeys) throws Exception {
		ArrayList<String> params = new ArrayList<String>();
        params.add("v7");
        params.add("program_list");
		
		// Joins the keys with '*' separators. The loop appends a '*' after every key and the
		// trailing one is deleted, so [101, 202, 303] becomes "101*202*303". The length check
		// keeps deleteCharAt off an empty buffer, so an empty key list sends an empty third
		// parameter.
		StringBuffer channelKeyLists = new StringBuffer();
		for(int i=0;i<channelKeys.size();i++){
			channelKeyLists.append(channelKeys.get(i));
			channelKeyLists.append("*");
		}
		if(channelKeyLists.length() > 0){
			channelKeyLists.deleteCharAt(channelKeyLists.length() - 1);
		}
		params.add(channelKeyLists.toString());
		
		ChannelListResponse pollChannelResponse = new ChannelListResponse();
        // The parameters go in this order: version, action name, then the joined keys. The
        // callback's getChannels stays null unless its onData parsed a non-empty data array.
        sendRequest(new ProgramListRequest(params), pollChannelResponse);
        return pollChannelResponse;
	}
	
	/**
	 * 根据频道key获取歌曲信息
	 * @param channelKey
	 */
	public SongInfoResponse fetchSongInfo(long channelKey) throws Exception {
		ArrayList<String> params = new ArrayList<String>();
        params.add("v7");
        params.add("soundhound_list");
        params.add(String.valueOf(channelKey));
        
        SongInfoResponse pollSongInfoResponse = new SongInfoResponse();
        sendRequest(new SongInfoRequest(params), pollSongInfoResponse);
        return pollSongInfoResponse;
	}
	
	//获取节目单的请求参数
	public class ProgramListRequest extends PackageRequest {

        public ProgramListRequest(ArrayList<String> params) {
            super(params);
        }
    }
	
	
	//获取歌曲信息参数
	public class SongInfoRequest extends PackageRequest {

        public SongInfoRequest(ArrayList<String> params) {
            super(params);
        }
    }
	
	//解析歌曲信息
	public class SongInfoResponse extends ByteResponseCallback {
        
		/**
		 * Null means there is no song data. It is null for flag 0, for an unknown flag, for an
		 * empty array, or when "data" is missing or empty. Parsing that throws sets it to an entry
		 * with valid false.
		 */
		private RadioEntry radioEntry;
		
        public SongInfoResponse() {
        }

        @Override
        public void onData(byte[] result) {
        	// Cleared first, so a reused callback never keeps the entry from an earlier reply.
        	radioEntry = null;
        	String getDatas = new String(result);
        	
            try {
				JSONObject json = new JSONObject(getDatas);
				if (json.isNull("data")) {
					 return;
				}
				// The "data" value is read as a string and parsed again as an array, so the reply
				// may hold either a JSON array or a string that contains one.
				String content = json.getString("data");
				
				if (TextUtils.isEmpty(content)) {
					return;
				}
				
				JSONArray jsonArray = new JSONArray(content);
				int songInfoSize = jsonArray.length();
				if(songInfoSize > 0){
					// Only the first element of the array is read; later elements are ignored.
					JSONObject songInfo = (JSONObject)jsonArray.get(0);
					// flag picks the result. 0 leaves null, 1 gives an empty RadioEntry whose
					// valid flag is not set here, and 2 fills a SongEntry and marks the entry
					// valid; any other value leaves null. A missing flag throws and goes to the
					// catch.
					int flag = songInfo.getInt("flag");
					if(flag == 0){
						radioEntry = null;
					}else if(flag == 1){
						radioEntry = new RadioEntry();
					}else if(flag == 2){
						radioEntry = new RadioEntry();
						SongEntry songEntry = new SongEntry();
						
						LogUtil.log("mof", "song mo:" + songInfo.toString());
						
						// Every song field is optional: each setter runs only when its key is
						// present, and absent keys leave the SongEntry defaults.
						if(songInfo.has("songname")){
							songEntry.setSongName(songInfo.getString("songname"));
						}
						if(songInfo.has("singer")){
							songEntry.setSinger(songInfo.getString("singer"));
						}
						if(songInfo.has("lyric_url")){
							songEntry.setLyricUrl(songInfo.getString("lyric_url"));
						}
						if(songInfo.has("timeoffset")){
							songEntry.setTimeOffset(songInfo.getLong("timeoffset"));
						}
						
						
						// The 128 value also fills the generic time length, and hash_128 below
						// fills the generic hash the same way, so both default to the 128 variant.
						if(songInfo.has("timelength_128")){
							songEntry.setTimeLength(songInfo.getLong("timelength_128"));
							songEntry.setTimeLength128(songInfo.getLong("timelength_128"));
							
						}
						if(songInfo.has("timelength_192")){
							songEntry.setTimeLength192(songInfo.getLong("timelength_192"));
						}
						if(songInfo.has("timelength_320")){
							songEntry.setTimeLength320(songInfo.getLong("timelength_320"));
						}
						if(songInfo.has("timelength_ape")){
							songEntry.setTimeLengthApe(songInfo.getLong("timelength_ape"));
						}
						if(songInfo.has("timelength_flac")){
							songEntry.setTimeLengthFlac(songInfo.getLong("timelength_flac"));
						}
						
						
						if(songInfo.has("filesize_128")){
							songEntry.setFileSize128(songInfo.getLong("filesize_128"));
						}
						if(songInfo.has("filesize_192")){
							songEntry.setFileSize192(songInfo.getLong("filesize_192"));
						}
						if(songInfo.has("filesize_320")){
							songEntry.setFileSize320(songInfo.getLong("filesize_320"));
						}
						if(songInfo.has("filesize_ape")){
							songEntry.setFileSizeApe(songInfo.getLong("filesize_ape"));
						}
						if(songInfo.has("filesize_flac")){
							songEntry.setFileSizeFlac(songInfo.getLong("filesize_flac"));
						}
						
						
						if(songInfo.has("hash_128")){
							songEntry.setHash(songInfo.getString("hash_128"));
							songEntry.setHash128(songInfo.getString("hash_128"));
						}
						if(songInfo.has("hash_192")){
							songEntry.setHash192(songInfo.getString("hash_192"));
						}
						if(songInfo.has("hash_320")){
							songEntry.setHash320(songInfo.getString("hash_320"));
						}
						if(songInfo.has("hash_ape")){
							songEntry.setHashApe(songInfo.getString("hash_ape"));
						}
						if(songInfo.has("hash_flac")){
							songEntry.setHashFlac(songInfo.getString("hash_flac"));
						}
						
						radioEntry.setSongEntry(songEntry);
						radioEntry.setValid(true);
					}
				}
				
			} catch (Exception e) {
				// Any parse failure replaces a partly built entry with a new one marked invalid,
				// so callers can tell it apart from null. This includes a key that is present but
				// holds a value of the wrong type.
				radioEntry = new RadioEntry();
				radioEntry.setValid(false);
			} 
            
        }

        public RadioEntry getRadioEntry() {
            return radioEntry;
        }
    }
	
	
	//频道列表解析
	public class ChannelListResponse extends ByteResponseCallback {

        /**
         * Null until a reply with a non-empty data array is parsed. It is not reset when onData
         * starts, so a null body or an empty "data" keeps the earlier value.
         */
        private ArrayList<RadioEntry> channels;

        public ChannelListResponse() {
            channels = null;
        }

        @Override
        public void onData(byte[] result) {
        	
            if (result == null) {
                return;
            }

            String respStr = new String(result);

            try {
                JSONObject json = new JSONObject(respStr);
                if (!json.isNull("data")) {
                    String content = json.getString("data");
                    
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    
                    JSONArray jsonArray = new JSONArray(content);
                    int channelSize = jsonArray.length();
                    if(channelSize > 0){
                    	// The list is stored in the field before the loop. If a later element
                    	// throws, the entries added before it stay visible through getChannels.
                    	channels = new ArrayList<RadioEntry>();
                    	 for (int i = 0; i < channelSize; i++) {
                    		 JSONObject program = (JSONObject)jsonArray.get(i);
                    		 RadioEntry radioEntry = new RadioEntry();
                    		 // channel_key, channel_name, channel_image_url, program_key,
                    		 // program_name and listener_count are required. A missing one throws
                    		 // and stops parsing for that element and every element after it. hz
                    		 // and program_compere are optional.
                    		 radioEntry.setRadioKey(program.getLong("channel_key"));
                    		 radioEntry.setRadioName(program.getString("channel_name"));
                         	 if (!program.isNull("hz")) {
                         		 String pinlv = program.getString("hz");
                         		 
                         		 if (!TextUtils.isEmpty(pinlv) && !pinlv.equals("null")) {
                         			 // Keeps only the text before the first space, so "97.4 MHz"
                         			 // is stored as "97.4". An empty value or the literal text
                         			 // "null" leaves the frequency unset.
                         			 String regle = pinlv.split(" ")[0];
	                         		 radioEntry.setRadioHz(regle);
                         		 }
                             }
                    		 radioEntry.setImageUrl(program.getString("channel_image_url"));
                    		 radioEntry.setProgramKey(program.getLong("program_key"));
                    		 radioEntry.setProgramName(program.getString("program_name"));
                    		 radioEntry.setListenerCount(program.getInt("listener_count"));
                    		 if(!program.isNull("program_compere")){
                    			 radioEntry.setAnchor(program.getString("program_compere"));
                    		 }
                     		 
                    		 channels.add(radioEntry);
                         }
                    }
                   
                }

            } catch (Exception e) {
            }
        }

        public ArrayList<RadioEntry> getChannels() {
            return channels;
        }
	}
}
