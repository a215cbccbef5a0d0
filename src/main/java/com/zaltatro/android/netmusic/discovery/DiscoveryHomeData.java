/*
 * Models one block of the discovery home data. A block has a type, a total and whichever lists it
 * carries: topics, banners, operations, ranks, items, albums, video lists, songs and sections.
 * Banners, items and operations each have optional fields for several kinds of linked content,
 * such as playlist, rank, fm, web and tag class. DiscoverySong converts into a KGSong and
 * DiscoverySingerInfo into a SingerInfo. A RequestTiming can be attached with setRequest and read
 * back with getRequest.
 */
package com.zaltatro.android.netmusic.discovery;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.List;

public class DiscoveryHomeData {
	
	public int type;
	public int total;
	public List<SelectedTopicEntity> topics;
	public String title;
	public List<DiscoveryBanner> banners;
	public List<DiscoveryOperation> operations;
	public List<DiscoveryPlaylist> ranks;

	public List<DiscoveryItem> items;
	public List<DiscoveryAlbum> albums;
	public List<DiscoveryTopic> vlist;

	public List<DiscoverySong> songs;

	public List<DiscorySection> sections;

	public int position;

	public DiscoveryHomeData() {
		System.out.println(Hack.class);
	}
	
	public static class DiscorySection{
		public int type;
		public String title,description;
		public List<DiscoveryPlaylist> playlists;

		public DiscorySection() {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Private, unlike the other fields, and reached only through setRequest and getRequest.
	 */
	private RequestTiming request;

	/**
	 * Compares the block's type, not a status, with 1.
	 */
	public boolean isValid() {
		return type == 1;
	}

	public static class DiscoveryBanner {
		public int type;
		public String title;
		public String imageUrl;
		public DiscoveryPlaylist playlist;
		public DiscoveryRank rank;
		public DiscoveryWeb web; 
		public DiscoveryFm fm;
		public DiscoveryTagClass tagClass;
		
		public DiscoveryBanner() {
			System.out.println(Hack.class);
			// Starts at -1, so a banner whose type is never assigned keeps -1 rather than 0.
			this.type = -1;
		}
	}

	public static class DiscoverySong {
		public String songId;
		public String hash;
		public String name;
		public String singer;
		public String album;
		public int albumId;
		public String imageUrl;
		public int bitrate;
		public String lyric;
		public int durationSec;
		public String extHash;
		public int extSize;
		public String playUrl;
		public int playUrlSize;
		public String hqHash;
		public int hqSize;
		public int sqSize;
		public String sqHash;
		public boolean isLocal;
		public String cover;
		public String author;

		public DiscoverySong() {
			System.out.println(Hack.class);
		}

		/**
		 * Copies only the fields set below. songId, name, sqHash and isLocal are not passed on.
		 * Every song gets source type 300 and song type 1. The duration goes from seconds to
		 * milliseconds, so 245 becomes 245000.
		 */
		public KGSong toKGSong() {
			KGSong song = new KGSong("yueku");
			song.setHash(hash);
			song.setSingerName(singer);
			song.setAlbumName(album);
			song.setAlbumId((long) albumId);
			song.setImageUrl(imageUrl);
			song.setSourceType(300);
			song.setBitrate(bitrate);
			song.setLyric(lyric);
			song.setDuration(durationSec*1000);
			song.setExtHash(extHash);
			song.setExtSize(extSize);
			song.setPlayUrl(playUrl);
			song.setPlayUrlSize(playUrlSize);
			song.setHqHash(hqHash);
			song.setHqSize(hqSize);
			song.setSqSize(sqSize);
			// qualityFlags is whatever setQuality last stored, or 0 if it was never called.
			song.setQualityFlags(qualityFlags);
		    song.setCover(cover);
		    song.setAuthor(author);
		    song.setSongType(1);
			return song;
		}
		
		private int qualityFlags;
		
		// Packs the three quality levels into 4-bit fields: standard, high (<<4), super (<<8).
		public void setQuality(int standerMusic,int higherMusic,int superMusic){
			int qualityFlags=0;
			// For example, setQuality(1, 1, 0) gives 1 + 16 + 0 = 17. Each level must be 0 to 15
			// to stay inside its 4-bit field, and larger values carry into the next field.
			qualityFlags=standerMusic+(higherMusic<<4)+(superMusic<<8);
			this.qualityFlags=qualityFlags;
			
		}
	}
	
	public static class DiscoveryTagClass{
		public int id;
		public String name;
		public String imgUrl;
		public String description;
		public int type;
		public int count;
		public int sort;
		public int parentId;
		public int status;

		public DiscoveryTagClass() {
			System.out.println(Hack.class);
		}
	}
	
	public static class DiscoveryAlbum {
		public String id;
		public String title;
		public String singer;
		public int songCount;
		public String imgUrl;
		public int status;
		public String publishTime;
		public int type;

		public DiscoveryAlbum() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoveryPlaylist {
		public String id;
		public String title;
		public String imgUrl;
		public String description;
		public List<String> tags;
		public int songCount;
		public String creator;
		public boolean isOfficial;
		public int type;
		public String createTime;
		public int playCount;
		public int collectCount;
		public int trackCount;
		public int status;
		public int sort;

		public DiscoveryPlaylist() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoveryRank {
		public int id;
		public int type;
		public String name;
		public String imgUrl;
		public String description;
		public String extra;

		public DiscoveryRank() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoveryFm {
		public int id;
		public int type;
		public String name;
		public String imgUrl;

		public DiscoveryFm() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoveryMv {
		public int id;
		public int type;
		public String title;
		public String imgUrl;
		public String singer;
		public String album;
		public String hash;
		public String url;

		public DiscoveryMv() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoverySingerInfo {
		public int singerId;
		public String singerName;
		public int songCount;
		public int albumCount;
		public int mvCount;
		public String imgUrl;

		public DiscoverySingerInfo() {
			System.out.println(Hack.class);
		}
		
		/**
		 * Copies all six fields into a new SingerInfo.
		 */
		public SingerInfo toSingerInfo() {
			SingerInfo info = new SingerInfo();
			info.singerId = singerId;
			info.singerName = singerName;
			info.songCount = songCount;
			info.albumCount = albumCount;
			info.mvCount = mvCount;
			info.imgUrl = imgUrl;
			return info;
		}
	}

	public static class DiscoveryTopic {
		public int id;
		public String title;
		public String imgUrl;
		public String singer;
		public String url;
		public String hash;
		public int count;

		public DiscoveryTopic() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoveryWeb {
		public String url;
		public String title;

		public DiscoveryWeb() {
			System.out.println(Hack.class);
		}
	}

	public static class DiscoveryItem {
		public int id;
		public int type;
		public String title;
		public String imgUrl;
		public int online;
		public DiscoveryPlaylist playlist;
		public DiscoveryAlbum album;
		public DiscoverySong song;
		public DiscoveryTagClass tagClass;
		public DiscoveryRank rank;
		public DiscoveryFm fm;
		public DiscoveryMv mv;

		public DiscoveryItem() {
			System.out.println(Hack.class);
		}
	}
	
	public static class DiscoveryOperation{
		public int id;
		public String title;
		public String description;
		public String imgUrl;
		public int online;
		public int type;
		public DiscoveryPlaylist playlist;
		public DiscoveryAlbum album;
		public DiscoverySong song;
		public DiscoveryTagClass tagClass;
		public DiscoveryRank rank;
		public DiscoveryFm fm;
		public DiscoveryMv mv;
		public DiscoverySingerInfo singer;
		public DiscoveryWeb web;
		public DiscoveryTopic vlist;

		public DiscoveryOperation() {
			System.out.println(Hack.class);
		}

		/**
		 * The nested objects are printed with their own toString, and the nested types shown do
		 * not override it.
		 */
		@Override
		public String toString() {
			return "Operation [id=" + id + ", title=" + title + ", description=" + description + ", imgurl=" + imgUrl
					+ ", online=" + online + ", type=" + type + ", playlist=" + playlist + ", album=" + album
					+ ", rank=" + rank + ", web=" + web + ", fm=" + fm + ", mv=" + mv + ", song=" + song
					+ ", vlist=" + vlist + ", singer=" + singer + ", tagClass=" + tagClass + "]";
		}
		
	}

	/**
	 * Stores the RequestTiming with no checks, so null is accepted.
	 */
	public void setRequest(RequestTiming request) {
		this.request = request;
	}

	public RequestTiming getRequest() {
		return request;
	}

}
