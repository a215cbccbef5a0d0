/*
 * Loads one page of circle list entries for a class id in one batched request, adding a banner
 * request when the first page of class 1 is asked for. requestCircleList stores classId on the
 * instance, builds command 48 and optionally command 1074, and sends them through a
 * CircleListPackage aimed at the service URL. CircleListParser, an inner class, walks the reply
 * array and dispatches on each entry's "i". It reads the stored classId so that getPositionId can
 * tag every parsed entry. Results land in a CircleListResponse with separate circle and banner
 * lists.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.CircleListInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListRequest extends BaseRequest {

	private ArrayList<Integer> commandIds = new ArrayList<Integer>();
    private int classId;

	public CircleListRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The arguments go to the server unchanged as pagesize, page, classid and optType, and no
	 * range checks are made here.
	 */
	public CircleListResponse requestCircleList(int pagesize, int page, int optType, int classId) throws Exception {
        // Stored on the instance because the parser runs after sending and needs the class id to
        // pick the position id for each parsed entry.
        this.classId = classId;
        ArrayList<Hashtable<String, Object>> cmdTables = new ArrayList<Hashtable<String, Object>>();

		/*
		 * 命令结构体
		 */
		Hashtable<String, Object> htCmd1 = new Hashtable<String, Object>();
		htCmd1.put("i", 48);
		htCmd1.put("pagesize", pagesize);
		htCmd1.put("page", page);
		htCmd1.put("classid", classId);
		htCmd1.put("optType", optType);
		cmdTables.add(htCmd1);
		commandIds.add(48);

        // the banner command is only sent with the first page of class 1
        if (classId == 1 && page == 1) {
            Hashtable<String, Object> htCmd2 = new Hashtable<String, Object>();
            htCmd2.put("i", 1074);
            htCmd2.put("bannertypeid", 7);
            cmdTables.add(htCmd2);
            commandIds.add(1074);

        }

		CircleListPackage packet = new CircleListPackage();

		CircleListParser responseParser = new CircleListParser();

		CircleListResponse response = new CircleListResponse();
		// 设置各命令的参数信息
		packet.setCmdList(cmdTables);

		// 发送请求
		sendRequest(packet, responseParser);
		// 获取服务器数据
		responseParser.getResponseData(response);
		return response;
	}

	private class CircleListPackage extends BatchRequest {

		CircleListPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getServiceUrl();
		}
	}

	private class CircleListParser extends BaseResponseHandler<CircleListResponse> {

		CircleListParser() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(CircleListResponse response, String result) {
			try {
				JSONArray jsonArr = new JSONArray(result);

				JSONObject jsonObj = null;

				int size = jsonArr.length();
				// The loop is capped by the number of recorded commands, and reply entries beyond
				// that are skipped.
				for (int i = 0; i < size && i < commandIds.size(); i++) {
					jsonObj = jsonArr.getJSONObject(i);

                    JSONObject resultObj = jsonObj.getJSONObject("res");
					int cmd = jsonObj.getInt("i");
					// Entries whose code is not 1 are skipped silently, so their list stays null
					// in the response.
					if (resultObj.getInt("code") == 1) {
                        if (cmd == 48) {
                            // A fresh list is built for the entry; an empty data array still
                            // stores an empty list, while null data stores nothing and getCircles
                            // returns null.
                            ArrayList<CircleListInfo> list = new ArrayList<CircleListInfo>();

                            if (!resultObj.isNull("data")) {
                                JSONArray jsonData = resultObj
                                        .getJSONArray("data");
                                if (jsonData != null) {
                                    int len = jsonData.length();

                                    for (int j = 0; j < len; j++) {
                                        JSONObject obj = jsonData.getJSONObject(j);
                                        // Each entry gets the position id of the stored class, so
                                        // classId 3 gives 132 and an unmapped id such as 7 gives
                                        // 0.
                                        CircleListInfo info = CircleListInfo.parseJson(obj, CircleListRequest.getPositionId(classId));
                                        list.add(info);

                                    }
                                }

                                response.setCircles(list);

                            }
                        }else if (cmd == 1074) {
                            // Data is read here without an isNull check, so null or missing data
                            // throws JSONException, which ends parsing before setOk(true).
                            JSONArray jsonData = resultObj.getJSONArray("data");
                            if (jsonData != null) {
                                ArrayList<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();

                                int len = jsonData.length();
                                for (int j = 0; j < len; j++) {
                                    JSONObject obj = jsonData.getJSONObject(j);
                                    BannerInfo info = BannerInfo.fromJson(obj);
                                    bannerInfos.add(info);
                                }

                                response.setBanners(bannerInfos);
                            }
                        }
                    }

					}
                // Set after the loop whatever the per-command codes were; only a JSONException
                // keeps it from being set.
                response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    public static class CircleListResponse extends ResultInfo {
        private ArrayList<CircleListInfo> circles;   // 帖子列表
        /**
         * Filled only when a code 1 reply for banner command 1074 was parsed, and null otherwise.
         */
        private ArrayList<BannerInfo> banners;

        public CircleListResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public ArrayList<CircleListInfo> getCircles() {
            return circles;
        }

        public void setCircles(ArrayList<CircleListInfo> circleInfos) {
            this.circles = circleInfos;
        }

        public ArrayList<BannerInfo> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<BannerInfo> bannerInfos) {
            this.banners = bannerInfos;
        }
    }

    // Maps a circle class id to the position id used when parsing its list entries; 0 if unknown.
    public static int getPositionId(int classId) {
        int position = 0;
        // Classes 1 to 6 map to fixed position ids, and any other value falls to the default and
        // keeps 0.
        switch (classId) {
            case 1:
                position = 82;
                break;
            case 2:
                position = 131;
                break;
            case 3:
                position = 132;
                break;
            case 4:
                position = 133;
                break;
            case 5:
                position = 134;
                break;
            case 6:
                position = 135;
                break;
            default:
                break;
        }
        return position;
    }
}
