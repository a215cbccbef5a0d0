/*
 * Searches songs by keyword on the song server, and the short variant fixes the page size at 10.
 * Before the response reaches the callback, its song pager is rebuilt with repeated hash keys
 * removed, so each hash appears at most once on the returned page. Statistics id 10019 records
 * successes and non-client failures.
 */
package com.zaltatro.ktv.android.song3;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.song.Songs.ReqSongKeyword;
import com.zaltatro.proto.sing.song.Songs.RespSongKeyword;
import com.zaltatro.proto.sing.song.Songs.Song;
import com.zaltatro.proto.sing.song.Songs.SongPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索歌曲
 */
public class SongKeywordApi extends BaseRequest {

	/**
	 * 歌曲关键字搜索回调
	 */
	public interface SongKeywordCallback extends
			ResultCallback<RespSongKeyword> {

	}

	public SongKeywordApi(Context context) {
		super(context);
	}

	/**
	 * 按关键字搜索歌曲（每页10条）
	 * 
	 * @param keyword
	 *            (搜索的关键字)
	 * @param pageNo
	 *            (要返回第几页的数据)
	 * @param callback
	 *            (回调)
	 */
	public void searchSongs(String keyword, int pageNo,
			final SongKeywordCallback callback) {
		// Delegates with a page size of 10, so pageNo counts in pages of ten songs.
		searchSongsPaged(keyword,pageNo,10,callback);
	}
	
	/**
	 * 按关键字搜索歌曲
	 * 
	 * @param keyword
	 *            (搜索的关键字)
	 * @param pageNo
	 *            (要返回第几页的数据)
	 * @param pageSize
	 *            (每页要求返回多少条记录)
	 * @param callback
	 *            (回调)
	 */
	public void searchSongsPaged(String keyword, int pageNo, int pageSize,
			final SongKeywordCallback callback) {
		ReqSongKeyword.Builder builder = ReqSongKeyword.newBuilder();
		builder.setKeyword(keyword);
		builder.setPageNo(pageNo);
		builder.setPageSize(pageSize);

		RequestTag requestTag = ApiUrls.keywordUrl;
		String baseUrl = UrlHelper.getSongUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<RespSongKeyword>(RespSongKeyword.class) {

					@Override
					public void onSuccess(RespSongKeyword object) {
						// A null response skips the rebuild and goes to the callback as it is.
						if(object!=null){
							SongPager songPager=object.getSongPager();
							List<Song> songList=songPager.getSongList();
							List<Song> newSongList=removeDuplicateSongs(songList);
							
							// The page, the page number and the total count are copied from the
							// original pager. The total keeps the server's count, so 10 songs with
							// 2 repeated hashes come back as 8 songs with allCount unchanged.
							SongPager.Builder newSongPager=SongPager.newBuilder();
							newSongPager.setSongPage(songPager.getSongPage());
							newSongPager.setSongPageNo(songPager.getSongPageNo());
							newSongPager.setAllCount(songPager.getAllCount());
							newSongPager.addAllSong(newSongList);
							
							// Only the song pager is set on the rebuilt response, so other fields
							// of the original response are not carried over.
							RespSongKeyword.Builder newbuilder=RespSongKeyword.newBuilder();
							newbuilder.setSongPager(newSongPager);
							object=newbuilder.build();
						}
						if (callback != null)
							callback.onSuccess(object);
						// Success is reported even when no callback is registered.
						StatisticsUtil.reportSuccess(SongKeywordApi.this.context,
								10019);
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						if (callback != null)
							callback.onFail(errMsg, errType);
						if(errType!=ErrorType.CLIENT){
							StatisticsUtil.reportFailure(SongKeywordApi.this.context,
									10019);
						}
					}
					
					private List<Song> removeDuplicateSongs(List<Song> songList){
						// A null or empty list is returned unchanged, and the caller then adds it
						// to the new pager.
						if(songList==null || songList.size()==0){
							return songList;
						}
						//按hash去重
						List<Song> newSongList=new ArrayList<Song>();
						// Keeps the first song for each hash and preserves the original order.
						// Hashes are compared ignoring case, so A, b, a, B reduces to A, b. Each
						// song is checked against every song already kept, so the work grows with
						// the square of the page size.
						for(Song song:songList){
							boolean deplicated=false;
							for(Song globalSong:newSongList){
								String globalHashKey=song.getHashKey();
								String hashkey=globalSong.getHashKey();
								if(globalHashKey.equalsIgnoreCase(hashkey)){
									deplicated=true;
									break;
								}
							}
							if(!deplicated){
								newSongList.add(song);
							}
						}
						return newSongList;
					}
				});
	}
}
