/*
 * Fetches one page of the game list and returns it in a GameListResponse, split into installed and
 * not-installed groups. requestGames records the page in currentPage, sends a GET with the query
 * parameters, then asks the handler to decode the raw bytes. The handler checks the reply's code
 * and passes the JSON to parseResponse with that page. Parsing has side effects: when an entry's
 * APK is found complete on disk, a finished download record is stored and registered as a task.
 * Only the first page also carries the locally stored download records.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.base.download.DownloadFileDao;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.ApkInstallHelper;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DownloadTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用 相应协议
 * 
 */
public class GameListProtocol {
	/**
	 * The inner handler reads this to pass the page index into parseResponse. It is set before
	 * send, so the handler sees the page of the current call.
	 */
	private int currentPage = 0;

	public GameListResponse requestGames(int page, int pageSize) {
		currentPage = page;
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The request parameters are the route, page, page size, a fixed platform value of 1 and
		// the signing key.
		params.put("r", "PlayModule/GamesList");
		params.put("page", page);
		params.put("pagesize", pageSize);
		params.put("platform", 1);
		params.put("sign", CommonUtils.getSignKey());

		GameListRequest requestPackage = new GameListRequest();
		ResponsePackage<GameListResponse> responsePackage = new GameListResponseHandler();
		GameListResponse appsHttpResponse = new GameListResponse();

		requestPackage.setParams(params);

		// A RequestException turns into a null return, so callers must check for null. A reply
		// that arrives but fails to parse still returns the object, and this code does not mark it
		// ok.
		try {
			RequestSender.send(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (RequestException e) {
			appsHttpResponse = null;
		}

		return appsHttpResponse;
	}

	/**
	 * GET request to the index URL with no body. The query values travel through setParams.
	 */
	private class GameListRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return ApiUrls.getFullIndexUrl();
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

	}

	/**
	 * Lets no exception out. A JSONException anywhere, including one entry missing a required
	 * field, is caught here. The lists then stay unset and ok is not set, so a single bad entry
	 * drops the whole page.
	 */
	public static void parseResponse(GameListResponse appsHttpResponse, String respString, int pageIndex) {
		try {
			JSONObject root = new JSONObject(respString);
			JSONArray gameList = root.getJSONArray("data");
			if (gameList != null) {
				ArrayList<AppInfo> installedList = new ArrayList<AppInfo>();
				ArrayList<AppInfo> uninstallList = new ArrayList<AppInfo>();
				int len = gameList.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = gameList.getJSONObject(i);
					
					AppInfo ai = new AppInfo(0);
					ai.setAppId(obj.getLong("gameid"));
					ai.setAppName(obj.getString("gamename"));
					ai.setIconUrl(obj.getString("img114x114"));
					ai.setDownloadUrl(obj.getString("packageaddress"));
					String packageName = obj.getString("packagename");
					ai.setPackageName(packageName);
					ai.setAppSize(obj.getString("softsizeofm"));
					ai.setDownloadNums(obj.getInt("onlinenumber"));
					ai.setVersionName(obj.getString("latestversion"));
					ai.setVersionCode(obj.getInt("versioncode"));
					ai.setClassName(obj.getString("classname"));
					ai.setGameTag(obj.getInt("gametag"));
					ai.setExttag(obj.getInt("exttag"));
					ai.setFileSize(obj.getLong("softbytes"));
					// recommandtype is the only optional field. When it is absent or not an int,
					// the value stays 0.
					int recommenedtype = 0;
					try {
						recommenedtype = obj.getInt("recommandtype");
					} catch (Exception e) {
						e.printStackTrace();
					}
					ai.setRecommandtype(recommenedtype);
					ai.setLocalData(false);
					
					//判断是否为已安装
					boolean exixt = CommonUtils.isAppInstalled(AppController.getContext(), packageName);
					// This runs before the if below, so restoreDownloadFile may store a record
					// even for an app that is already installed.
					boolean downloaded = isInstalledOrDownloaded(ai);
					
					// An entry goes to installedList if the app is installed, its download is
					// known or restored, or its package is reported downloaded. Every other entry
					// goes to uninstallList in server order.
					if (exixt || downloaded || DownloadTaskManager.isPackageDownloaded(packageName)) {
						installedList.add(ai);
					} else {
						uninstallList.add(ai);
					}
				}

				// 排序
				Collections.sort(installedList, new Comparator<AppInfo>() {

					@Override
					public int compare(AppInfo lhs, AppInfo rhs) {
						// Collections.sort is stable. Entries that compare equal, such as two with
						// no download task, keep the order the server sent them in.
						return compareByProgress(lhs, rhs);
					}

					// Entries with a download task sort before those without; among tasks, higher
					// progress comes first. Two entries without tasks compare as equal.
					private int compareByProgress(AppInfo lhs, AppInfo rhs) {
						int result = 0;
						DownloadFile2 l = DownloadTaskManager.getTask(lhs.getDownloadUrl());
						DownloadFile2 r = DownloadTaskManager.getTask(rhs.getDownloadUrl());
						if (l != null) {
							if (r == null) {
								result = -1;
							} else {
								// The difference is kept as a double, so fractional progress gaps
								// are not lost.
								double diff = l.getProgress() - r.getProgress();
								// Example: progress 80 against 50 gives a diff of 30, so the
								// result is -1 and the further-along entry sorts first. Progress
								// 50 against 80 gives 1.
								if (diff > 0) {
									result = -1;
								} else if (diff < 0) {
									result = 1;
								} else {
									result = 0;
								}
							}
						} else if (r != null) {
							result = 1;
						}
						return result;
					}

				});
				
				// Only installedList is sorted; uninstallList keeps server order.
				appsHttpResponse.setInstalledList(installedList);
				appsHttpResponse.setUninstallList(uninstallList);
				// Only page 1 gets the DAO's download records for class id 1. On other pages
				// downloadedList stays unset.
				if (pageIndex == 1) {
					appsHttpResponse.setDownloadedList(convertFiles(DownloadFileDao.getInstance().queryByClassId(1)));
				}
				// This line is reached only after every entry has parsed, so ok marks a complete
				// page.
				appsHttpResponse.setOk(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null input yields an empty list. Each record is converted and marked local, so callers can
	 * tell it apart from server entries.
	 */
	private static ArrayList<AppInfo> convertFiles(List<DownloadFile2> fileList) {
		ArrayList<AppInfo> infoList = new ArrayList<AppInfo>();
		if (fileList != null) {
			for (DownloadFile2 file : fileList) {
				AppInfo appInfo = DownloadTaskManager.toAppInfo(file);
				appInfo.setLocalData(true);
				infoList.add(appInfo);
			}
		}
		return infoList;
	}

	/**
	 * A non-static inner class, so instances come from a GameListProtocol. parseResponse fills the
	 * three lists and the handler fills message.
	 */
	public class GameListResponse extends ResultFlag {
		private String	message;
		private ArrayList<AppInfo> installedList;
		private ArrayList<AppInfo> uninstallList;
		private ArrayList<AppInfo> downloadedList;
		
		public void setMessage(String message) {
			this.message = message;
		}

		public ArrayList<AppInfo> getInstalledList() {
			return installedList;
		}

		public void setInstalledList(ArrayList<AppInfo> mygameList) {
			this.installedList = mygameList;
		}

		public ArrayList<AppInfo> getUninstallList() {
			return uninstallList;
		}

		public void setUninstallList(ArrayList<AppInfo> uninstallList) {
			this.uninstallList = uninstallList;
		}

		public ArrayList<AppInfo> getDownloadedList() {
			return downloadedList;
		}

		public void setDownloadedList(ArrayList<AppInfo> downloadedList) {
			this.downloadedList = downloadedList;
		}
	}

	/**
	 * Receives the raw reply bytes through setContext and does all parsing in getResponseData. The
	 * error callbacks are empty, so failures show up only as a RequestException from send or as
	 * missing data.
	 */
	private class GameListResponseHandler implements ResponsePackage<GameListResponse> {

		private byte[] responseData;

		public void setContext(byte[] context) {
			this.responseData = context;
		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
		}

		public void onContentException(int netException, String url, int statusCode, byte[] content) {
		}

		@Override
		public void getResponseData(Object appsHttpResponseObject) {
		    GameListResponse appsHttpResponse = (GameListResponse) appsHttpResponseObject;
			if (appsHttpResponse != null && responseData != null
					&& responseData.length > 0) {
				String respStr = "";
				try {
					// The bytes are decoded as UTF-8 and the JSON is parsed twice: here for code
					// and message, then again inside parseResponse.
					respStr = new String(responseData, "utf-8");
					AppLogger.logTagged("test", "respStr:" + respStr);
					JSONObject respRoot = new JSONObject(respStr);

					String code = respRoot.getString("code");
					// message is stored before the code check, so it is kept even when code is not
					// 1.
					appsHttpResponse.setMessage(respRoot.getString("message"));

					// Only the code "1", compared case-insensitively, leads to parsing. Any other
					// code leaves the lists unset and ok not set.
					if (!TextUtils.isEmpty(code) && "1".equalsIgnoreCase(code)) {
						parseResponse(appsHttpResponse, respStr, currentPage);
					}
				} catch (Exception e) {
					// Any exception is swallowed here, including a missing code or message key,
					// and ok is left as it was.
					e.printStackTrace();
				}
			}

		}

		public void onErrorHeaders(int netException, String url,
				int statusCode, Header[] headers) {
		}

		public void onErrorBytes(int netException, String url, int statusCode,
				byte[] context) {
		}

	}

	private static boolean isInstalledOrDownloaded(AppInfo info) {
		boolean result = false;
		String downloadUrl = info.getDownloadUrl();
		// A finished download counts at once; only otherwise is the disk checked for a complete
		// APK, which is then recorded as one.
		result = DownloadTaskManager.isDownloading(downloadUrl);

		if (!result) {
			result = restoreDownloadFile(info);
		}

		return result;
	}

	/**
	 * When the APK at the computed save path is valid, this rebuilds a download record marked
	 * FINISHED with the listed byte size. It inserts the record into the database and registers it
	 * as a task, so later lookups, including the sort in parseResponse, can find it. Otherwise it
	 * returns false and changes nothing.
	 */
	private static boolean restoreDownloadFile(AppInfo info) {
		boolean result;

		String savePath = DownloadTaskManager.getApkPath(info);
		boolean isApkValid = ApkInstallHelper.isApkValid(savePath);
		if (isApkValid) {
			// 还原下载信息
			DownloadFile2 downloadFile = DownloadTaskManager.toDownloadFile(info);
			downloadFile.setState(DownloadState.FINISHED.ordinal());
			downloadFile.setFileSize(info.getFileSize());
			DownloadFileDao.getInstance().insertFile(downloadFile);
			DownloadTaskManager.putTask(downloadFile.getKey(), downloadFile);
			result = true;
		} else {
			result = false;
		}
		return result;
	}
}
