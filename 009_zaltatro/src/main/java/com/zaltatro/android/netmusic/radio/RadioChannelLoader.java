/*
 * Builds radio Channel objects from JSON, read either from the file at
 * CommonConstants.RADIO_CHANNEL_FILE or from the bundled raw resource, and then attaches song data
 * from a second JSON source chosen the same way. Each public entry point clears and refills the
 * one shared channels list and returns or stores that same instance, so a list handed out earlier
 * is changed by the next load. parseChannelList must run before either song parser, because they
 * match song entries to channels by position and read channelCount and usingRawChannels, which it
 * sets. reloadChannels writes the result to the database, loadChannelList builds per-channel song
 * lists and passes them to AudienceUpdater, and loadChannelsOnly stops after the channel list.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.DatabaseContract;
import com.zaltatro.framework.database.dao.ChannelDao;
import com.zaltatro.framework.netmusic.request.AudienceUpdater;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioChannelLoader {
	
	private Context context = null;
	/**
	 * Copied from the JSON "recordcount" rather than the data array length; the song parsers use
	 * it as their loop bound.
	 */
	private int channelCount = 0;
	private boolean initRadioChannels = true; //电台频道是否采用预置的
	private boolean usingRawChannels = false; //是否加载raw中的预置频道
	
	/**
	 * Reused across loads and returned directly to callers instead of as a copy.
	 */
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	
	private String source;
	
	public RadioChannelLoader(Context context, String source) {
		this.context = context;
		this.source = source;
	}
	
	public RadioChannelLoader(Context context, boolean isInitRadioChannels, String source) {
		this.context = context;
		this.initRadioChannels = isInitRadioChannels;
		this.source = source;
	}
	
	/**
	 * Song data here only fills each channel's own fields, with no song list, and the rows are
	 * then bulk-inserted; with a null context the list is just left empty.
	 */
	public void reloadChannels() {
		if(channels!= null && channels.size() > 0)
			channels.clear();
		if(context!=null) {
			parseChannelList();
			parseChannelSongs();
			saveChannelsToDatabase();
		}
	}
	
	/**
	 * Unlike reloadChannels, this fills each channel's song list and writes nothing to the
	 * database.
	 */
	public ArrayList<Channel> loadChannelList() {
		if(channels!= null && channels.size() > 0)
			channels.clear();
		if(context!=null) {
			parseChannelList();
			parseChannelSongsFull();
			fetchChannelDetails();
		}
		return channels;
	}
	
	/**
	 * Passes the same list instance to AudienceUpdater, and the call completes on the calling
	 * thread before loadChannelList returns that list.
	 */
	private void fetchChannelDetails() {
		AudienceUpdater mProtocol = new AudienceUpdater(context,channels);
		mProtocol.updateAudience();
		
	}
	
	public ArrayList<Channel> loadChannelsOnly() {
		if(channels!= null && channels.size() > 0)
			channels.clear();
		if(context!=null) {
			parseChannelList();
		}
		return channels;
	}
	
	
	
	private void parseChannelList() {
		String savePath = CommonConstants.RADIO_CHANNEL_FILE;
		try {
			LogUtil.debug("电台初始化：波尔"+this.initRadioChannels);
			LogUtil.debug("电台初始化：地址"+savePath+" 波尔："+FileUtils.exists(savePath));
			String jsonData;
			// The file on storage is used only when it exists and preset channels are turned off;
			// usingRawChannels records the choice so that songs are read from the matching source.
			if(FileUtils.exists(savePath) && !this.initRadioChannels) {
				LogUtil.debug("电台初始化：SD卡频道");
				usingRawChannels = false;
				jsonData = FileUtils.readFile(savePath, CharsetConfig.charset);
			}else {
				usingRawChannels = true;
				LogUtil.debug("电台初始化：raw频道");
				jsonData= FileUtils.readRawFile(context, R.raw.fmclass,CharsetConfig.charset);
			}
			JSONObject jo = new JSONObject(jsonData);
			// A status of "0" skips parsing and leaves the list empty; a missing status throws and
			// is caught below.
			if(!("0".equals(jo.getString("status")))) {
				
				// If recordcount is larger than the data array, for example 10 against 8 entries,
				// the song parsers go past the end, throw, and stop at that point.
				int recordcount = jo.getInt("recordcount");
				LogUtil.debug("初始化电台频道json长度:"+recordcount);
				this.channelCount = recordcount;
				JSONArray mJsonArray = jo.getJSONArray("data");
				int arraylength = mJsonArray.length();
				if(arraylength > 0 ){
					
					for (int i = 0; i < arraylength; i++) {
						Channel channel = new Channel();
						channel.setSource(this.source);
						JSONObject jsonObject = mJsonArray.getJSONObject(i);
						channel.setRecordCount(recordcount);
						channel.setAddTime(jsonObject.getString("addtime"));
						
						// A missing or non-integer description falls back to 0.
						try {
							channel.setDescription(jsonObject.getInt("description"));
						} catch (Exception e) {
							channel.setDescription(0);
						}
						
						
						// These keys are required; if one is missing, the exception leaves the
						// loop, so channels parsed before that entry stay and the rest are
						// dropped.
						channel.setClassName(jsonObject.getString("classname"));
						
						channel.setFmName(jsonObject.getString("fmname"));
						
						channel.setIsNew(jsonObject.getString("isnew"));
						
						channel.setFmType(jsonObject.getInt("fmtype"));
						
						channel.setHeat(jsonObject.getInt("heat"));
						
						channel.setFmId(jsonObject.getInt("fmid"));
						
						channel.setImageUrl(jsonObject.getString("imgurl"));
						
						channel.setClassId(jsonObject.getInt("classid"));
						
						// A missing banner is stored as the literal text "null".
						try {
							channel.setBannerUrl(jsonObject.getString("banner"));
						} catch (Exception e) {
							channel.setBannerUrl("null");
						}
						
						
						channels.add(channel);
					}
					
				
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseChannelSongs() {
		String savePath = CommonConstants.RADIO_SONG_FILE;
		try {
			String jsonData; 
			// Raw songs are read whenever the channels came from raw, the song file is missing, or
			// preset channels are on, so songs from storage are only paired with channels from
			// storage.
			if(usingRawChannels || !FileUtils.exists(savePath) || this.initRadioChannels) {
				jsonData = FileUtils.readRawFile(context, R.raw.fmsong, CharsetConfig.charset);
			} else {
				jsonData = FileUtils.readFile(savePath, CharsetConfig.charset);
			}
			JSONObject jo = new JSONObject(jsonData);
			if(!("0".equals(jo.getString("status")))){
				
				JSONArray mJsonArray = jo.getJSONArray("data");
				int arraylength = mJsonArray.length();
				LogUtil.debug("初始化电台歌曲json长度:"+arraylength);
				// only walk as many entries as channels were parsed
				if(channelCount != arraylength)
				arraylength = channelCount;
				// Song entry i belongs to channel i by position alone; no id is compared.
				for (int i = 0; i < arraylength; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					Channel channel = channels.get(i);
					
					JSONArray innerJsonArray;
					try {
						// An entry without a "songs" array leaves its channel without song fields.
						innerJsonArray = jsonObject.getJSONArray("songs");
					} catch (Exception e1) {
						continue;
					}
					int length = innerJsonArray.length();
					if(length > 0){
						// Every song overwrites the same channel fields, so after the loop the
						// channel holds the last song's data.
						for (int j = 0; j < length; j++) {
							JSONObject object = innerJsonArray.getJSONObject(j);
							
							
							
							try {
								channel.setOffset(jsonObject.getString("offset"));
							} catch (Exception e) {
							}
							String songName = object.getString("name");
							// "A-B" gives artist A and track B, "A-B-C" gives A and B and drops C,
							// and a name with no dash is used for all three.
							String[] str = songName.split("-");
							if(str.length > 1) {
								channel.setDisplayName(songName);
								channel.setArtistName(str[0]);
								channel.setTrackName(str[1]);
							} else {
								channel.setDisplayName(songName);
								channel.setArtistName(songName);
								channel.setTrackName(songName);
							}
							channel.setHashValue(object.getString("hash"));
							channel.setExtName(object.getString("ext"));
							channel.setDuration(String.valueOf(object.getInt("time")));
							channel.setBitrate(String.valueOf(object.getInt("bitrate")));
							channel.setSize(object.getInt("size"));
							
							// These are set in order until the first missing key, so a missing
							// "m4ahash" still leaves both 320 fields set.
							try {
								channel.setHash320(object.getString("320hash"));
								channel.setSize320(object.getInt("320size"));
								channel.setM4aHash(object.getString("m4ahash"));
								channel.setM4aSize(object.getInt("m4asize"));
							} catch (Exception e) {
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			LogUtil.debug("LDMSSSS"+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Lowercases every hash, turns each song into a KGSong on the channel's song list, and takes
	 * the channel's names from the first song while the hash, format and size fields end up
	 * holding the last song's values.
	 */
	private void parseChannelSongsFull() {
		String savePath = CommonConstants.RADIO_SONG_FILE;
		try {
			//判断是否使用raw中台初始数据
			String jsonData; 
			if(usingRawChannels || !FileUtils.exists(savePath) || this.initRadioChannels) {
				LogUtil.debug("电台初始化：raw歌曲");
				jsonData = FileUtils.readRawFile(context, R.raw.fmsong, CharsetConfig.charset);
			} else {
				LogUtil.debug("电台初始化：sd卡歌曲");
				jsonData = FileUtils.readFile(savePath, CharsetConfig.charset);
			}
			
			JSONObject jo = new JSONObject(jsonData);
			if(!("0".equals(jo.getString("status")))){
				
				JSONArray mJsonArray = jo.getJSONArray("data");
				int arraylength = mJsonArray.length();
				LogUtil.debug("电台歌曲json长度："+arraylength);
				// only walk as many entries as channels were parsed
				if(channelCount != arraylength) 
					arraylength = channelCount;
				for (int i = 0; i < arraylength; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					Channel channel = channels.get(i);
					
					JSONArray innerJsonArray;
					try {
						innerJsonArray = jsonObject.getJSONArray("songs");
					} catch (Exception e1) {
						continue;
					}
					int length = innerJsonArray.length();
					if(length > 0){
						for (int j = 0; j < length; j++) {
							JSONObject object = innerJsonArray.getJSONObject(j);
							try {
								channel.setOffset(jsonObject.getString("offset"));
							} catch (Exception e) {
							}
							
							channel.setHashValue(object.getString("hash").toLowerCase());
							channel.setExtName(object.getString("ext"));
							channel.setDuration(String.valueOf(object.getInt("time")));
							channel.setBitrate(String.valueOf(object.getInt("bitrate")));
							channel.setSize(object.getInt("size"));
							
							try {
								channel.setHash320(object.getString("320hash").toLowerCase());
								channel.setSize320(object.getInt("320size"));
								channel.setM4aHash(object.getString("m4ahash").toLowerCase());
								channel.setM4aSize(object.getInt("m4asize"));
							} catch (Exception e) {
							}
							
							// An id of -1 marks a song built from this JSON.
							KGSong kgsong = new KGSong(source);
							kgsong.setId(-1L);
							kgsong.setType(1);
							
							// parseSongName splits the raw name into a name and a remark; if the
							// name comes out empty, the raw "name" is used for the channel's names
							// below.
							SongNameInfo songNameInfo = StringUtils.parseSongName(object.getString("name"));
							kgsong.setDisplayName(songNameInfo.getName());
							kgsong.setRemark(songNameInfo.getRemark());
							
							kgsong.setHashValue(object.getString("hash").toLowerCase());
							kgsong.setOnline(true);
							kgsong.setSize((long) object.getInt("size"));
							kgsong.setExtName(object.getString("ext"));
							kgsong.setDuration(object.getInt("time"));
							kgsong.setBitrate(object.getInt("bitrate"));
							// "trac" is required; when it is missing, the outer catch ends parsing
							// for this and every later channel.
							kgsong.setTrack(object.getInt("trac"));
							// The optional fields stop at the first missing key, in this order:
							// m4a, 320, ape, mv hash, vip.
							try {
								kgsong.setM4aHash(object.getString("m4ahash").toLowerCase());
								
								kgsong.setM4aSize(object.getInt("m4asize"));
								kgsong.setHash320(object.getString("320hash").toLowerCase());
								kgsong.setSize320(object.getInt("320size"));
								
								kgsong.setApeHash(object.getString("hash_ape").toLowerCase());
								kgsong.setApeSize(object.getInt("filesize_ape"));
								kgsong.setMvHash(object.getString("mvhash").toLowerCase());
								kgsong.setVip(object.getInt("vip"));
							} catch (Exception e) {
							}
							kgsong.setType(1);
							String songName = songNameInfo.getName();
							if(TextUtils.isEmpty(songName))
								songName = object.getString("name");
							String[] str = songName.split("-");
							if(j == 0) {
								if(str.length > 1) {
									channel.setDisplayName(songName);
									channel.setArtistName(str[0]);
									channel.setTrackName(str[1]);
								} else {
									channel.setDisplayName(songName);
									channel.setArtistName(songName);
									channel.setTrackName(songName);
								}
							}
							channel.getSongs().add(kgsong);
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Writes one row per channel, with history set to 0 and add and modified dates taken from the
	 * same clock reading; an empty offset is stored as a single space, and nothing is inserted
	 * when the list is empty.
	 */
	private void saveChannelsToDatabase() {
		if(channels != null && channels.size() > 0 ){
			int count = channels.size();
			final ContentValues[] cv = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				cv[i] = new ContentValues();
				cv[i].put("fmid", channels.get(i).getFmId());
				cv[i].put("fmname", channels.get(i).getFmName());
				cv[i].put("classid", channels.get(i).getClassId());
				cv[i].put("classname", channels.get(i).getClassName());
				cv[i].put("imageurl", channels.get(i).getImageUrl());
				cv[i].put("bannerurl", channels.get(i).getBannerUrl());
				cv[i].put("fmtype", channels.get(i).getFmType());
				cv[i].put("isnew", channels.get(i).getIsNew());
				cv[i].put("hashvalue", channels.get(i).getHashValue());
				cv[i].put("history", 0);
				cv[i].put("offset", (TextUtils.isEmpty(channels.get(i).getOffset()))?" ":channels.get(i).getOffset());
				cv[i].put("displayname", channels.get(i).getDisplayName());
				cv[i].put("trackname", channels.get(i).getTrackName());
				cv[i].put("artistname", channels.get(i).getArtistName());
				cv[i].put("extname", channels.get(i).getExtName());
				cv[i].put("duration", channels.get(i).getDuration());
				cv[i].put("bitrate", channels.get(i).getBitrate());
				 
				cv[i].put("value3", channels.get(i).getValue3());
				cv[i].put("value2", channels.get(i).getValue2());
				
				cv[i].put("m4a_hash", channels.get(i).getM4aHash());
				cv[i].put("hash_320", channels.get(i).getHash320());
				cv[i].put("size_320", channels.get(i).getSize320());
				long time = System.currentTimeMillis();
				cv[i].put("add_date",time);
				cv[i].put("modified_date", time);
			}
			ChannelDao.bulkInsert(context, DatabaseContract.RadioChannelTable.CONTENT_URI, cv);
			
		}
		
	}

	/**
	 * Holds the charset used for every raw and file read in the loader.
	 */
	static class CharsetConfig  {
		public static String charset= "UTF-8";
	}
}
