/*
 * Loads the home-page data with command 6 and splits the reply into four lists: entrance modules,
 * titled blocks, recommended apps and recommended classes. queryHome sends one parameter table
 * holding the command code and platform 1 through the NetworkClient singleton, using
 * HomeRequestPackage for the URL and HomeResponseHandler for parsing. The handler reads
 * sentCommands from the enclosing instance to bound the entries it parses. It fills four local
 * lists from the data object and assigns them to HomeResponse together. BlockInfo pairs a data key
 * with a display name, in the order the server lists them.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来获取首页信息。包括入口模块，区块（应用，分类），推荐应用，推荐分类信息。
 *
 */
public class HomeRequest {

    private ArrayList<Integer> sentCommands;

    public HomeRequest() {
        System.out.println(Hack.class);
        // Starts empty; each queryHome call appends 6, and the handler uses the size as an upper
        // bound on response entries.
        sentCommands = new ArrayList<Integer>();
    }

    /**
     * 获取首页信息
     */
    public HomeResponse queryHome() throws Exception {

        HomeRequestPackage requestPackage = new HomeRequestPackage();//实例化requestpackage
        ResponsePackage responsePackage = new HomeResponseHandler();//实例化responsepackage
        HomeResponse responseObj = new HomeResponse();//实例化返回对象
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();//构造请求参数的容器，此处只有一条请求
        Hashtable<String, Object> params = new Hashtable<String, Object>();//请求参数的集合
        params.put("i", 6);//增加请求命令码
        // platform is sent with the fixed value 1 on every call.
        params.put("platform", 1);
        requestList.add(params);//加入请求参数
        sentCommands.add(6);//记录请求命令
        requestPackage.setCmdList(requestList);//设置请求参数
        NetworkClient.getInstance().request(requestPackage, responsePackage);//发起请求
        responsePackage.getResponseData(responseObj);//解析返回
        return responseObj;//返回解析完内容
    }


    /**
     * 该类存储了入口类信息，区块信息，推荐应用，推荐分类。
     *
     */
    public static class HomeResponse extends ResultInfo{
        /**
         * 入口模块列表
         */
    	private ArrayList<ClassInfo> entranceInfos;
        /**
         * 区块信息列表
         */
        private ArrayList<BlockInfo> blockInfos;
        /**
         * 推荐应用列表
         */
        private ArrayList<AppInfo> appInfos;
        /**
         * 推荐分类列表
         */
        private ArrayList<ClassInfo> classInfos;

        public HomeResponse() {
            System.out.println(Hack.class);
        }

		public ArrayList<ClassInfo> getEntranceInfos() {
			return entranceInfos;
		}

		public void setEntranceInfos(ArrayList<ClassInfo> entranceInfos) {
			this.entranceInfos = entranceInfos;
		}

		public ArrayList<BlockInfo> getBlockInfos() {
            return blockInfos;
        }

        public void setBlockInfos(ArrayList<BlockInfo> blockInfos) {
            this.blockInfos = blockInfos;
        }

        public ArrayList<ClassInfo> getClassInfos() {
            return classInfos;
        }

        public void setClassInfos(ArrayList<ClassInfo> classInfos) {
            this.classInfos = classInfos;
        }

        public ArrayList<AppInfo> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(ArrayList<AppInfo> appInfos) {
            this.appInfos = appInfos;
        }


    }

    /**
     * Links one home-page block to its data: key is "appList" or "classList", the only keys the
     * handler accepts, and blockName is the title the server gave that key.
     */
    public static class BlockInfo {
        /**
         * 区块数据对应的键
         */
        private String key;
        /**
         * 区块名称
         */
        private String blockName;

        public BlockInfo() {
            System.out.println(Hack.class);
        }

		public String getBlockName() {
			return blockName;
		}

		public void setBlockName(String blockName) {
			this.blockName = blockName;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

    }

    /**
     * 首页相关requestPackage类
     *
     */
    private class HomeRequestPackage extends BatchRequest {

        private HomeRequestPackage() {
            System.out.println(Hack.class);
        }

        @Override
        public String getUrl() {
            return "https://gameapi.example/index.php";
        }
    }

    /**
     * 首页相关responsePackage类
     *
     */
    private class HomeResponseHandler extends BaseResponseHandler<HomeResponse> {

        private HomeResponseHandler() {
            System.out.println(Hack.class);
        }

        @Override
        protected void parseResponse(
                HomeResponse responseObj,
                String jsonStr) {

            try {
                // The body must be a JSON array; an object or malformed text throws JSONException,
                // caught below, so ok is not set.
                JSONArray respArray = new JSONArray(jsonStr);
                for (int i = 0, size = respArray.length();
                                i < size && i < sentCommands.size();
                                i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
//                     匹配命令id，跟错误码
                    int cmd = jsonObj.getInt("i");
                    // An entry with code 1 replaces all four lists on the response, unless parsing
                    // stops first, even when its command is not 6 or data is null; in that case
                    // the lists assigned are empty.
                    if (jsonRes.getInt("code") == 1) {
                        // Fresh lists per entry mean a processed code-1 entry never leaves a null
                        // list on the response.
                        ArrayList<ClassInfo> entranceInfos = new ArrayList<ClassInfo>();
                        ArrayList<BlockInfo> blockInfos = new ArrayList<BlockInfo>();
                        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                        ArrayList<ClassInfo> classInfos = new ArrayList<ClassInfo>();
                        // Data is only read for command 6; otherwise the four lists above stay
                        // empty.
                        if( !jsonRes.isNull("data") && cmd == 6){
                            JSONObject dataJson = jsonRes.getJSONObject("data");
                            if(dataJson != null){

                                // Each entrance item becomes a ClassInfo tagged with type 1;
                                // fields missing or null in the JSON are left at ClassInfo's
                                // defaults.
                                if(!dataJson.isNull("entranceList")){
                                    JSONArray entranceJson = dataJson.getJSONArray("entranceList");
                                    for (int index = 0, num = entranceJson.length();
                                                    index < num;
                                                    index++) {
                                        JSONObject appJson = entranceJson.getJSONObject(index);
                                        ClassInfo classInfo = new ClassInfo();
                                        if( !appJson.isNull("id") )
                                        	classInfo.setClassId( appJson.getInt("id") );
                                        if( !appJson.isNull("id") )
                                        	classInfo.setClassId( appJson.getInt("id") );
                                        if( !appJson.isNull("imageurl") )
                                        	classInfo.setIconUrl( appJson.getString("imageurl") );
                                        if( !appJson.isNull("name") )
                                        	classInfo.setClassName(  appJson.getString("name") );
                                        classInfo.setType(1);
                                        entranceInfos.add( classInfo );
                                    }
                                }
                                
                                // 替换入口列表的最后一项
                                if(!dataJson.isNull("extEntranceList")){
                                    // When present, this single object takes the place of the last
                                    // entrance item, e.g. entrances A, B, C become A, B, ext. With
                                    // no entrances it is dropped rather than added.
                                    JSONObject topicData = dataJson.getJSONObject("extEntranceList");
                                    ClassInfo classInfo = new ClassInfo();
                                    if( !topicData.isNull("id") )
                                    	classInfo.setClassId( topicData.getInt("id") );
                                    if( !topicData.isNull("imageurl") )
                                    	classInfo.setIconUrl( topicData.getString("imageurl") );
                                    if( !topicData.isNull("name") )
                                    	classInfo.setClassName(  topicData.getString("name") );
                                    if(entranceInfos.size() > 0){
                                    	entranceInfos.remove(entranceInfos.size() - 1);
                                    	entranceInfos.add(classInfo);
                                    }
                                }

                                if(!dataJson.isNull("titleList")){
                                    JSONObject jsonTitleList = dataJson.getJSONObject("titleList");
                                    if(jsonTitleList.isNull("order") || jsonTitleList.isNull("title"))
                                        {
                                            return;
                                        }
                                    JSONArray keyOrder = jsonTitleList.getJSONArray("order");
                                    JSONObject jsonTitle = jsonTitleList.getJSONObject("title");
                                    // Block order follows the server's order array; keys other
                                    // than appList and classList are ignored, as are keys with no
                                    // title. Example: order ["classList","banner","appList"] with
                                    // both titles present yields blocks classList then appList.
                                    for(int index = 0; index < keyOrder.length(); index++) {
                                        String key = keyOrder.getString(index);
                                        if("appList".equals(key) ||
                                                    "classList".equals(key)) {
                                            if(!jsonTitle.isNull(key))
                                                {
                                                    BlockInfo blockInfo = new BlockInfo();
                                                    blockInfo.setKey( key );
                                                    blockInfo.setBlockName( jsonTitle.getString(key));
                                                    blockInfos.add(blockInfo);
                                                }
                                        }
                                    }

                                }

                                // Apps are built from new AppInfo(0) filled by populateFromJson,
                                // in the order they appear.
                                if(!dataJson.isNull("appList")){
                                    JSONArray appListJson = dataJson.getJSONArray("appList");
                                    for (int index = 0, num = appListJson.length();
                                                    index < num;
                                                    index++) {
                                        JSONObject appJson = appListJson.getJSONObject(index);
                                        AppInfo appInfo = new AppInfo(0);
                                        AppInfo.populateFromJson(appInfo,	appJson );
                                        appInfos.add(appInfo);
                                    }

                                }

                                if(!dataJson.isNull("classList")){
                                    JSONArray classJson = dataJson.getJSONArray("classList");
                                    for (int index = 0, num = classJson.length();
                                                    index < num;
                                                    index++) {
                                        JSONObject appJson = classJson.getJSONObject(index);
                                        ClassInfo classInfo = new ClassInfo();
                                        // Class items use the keys classid, classname and
                                        // recommendText, unlike the entrance items' id, imageurl
                                        // and name, and are tagged type 2.
                                        if( !appJson.isNull("classid") )
                                        	classInfo.setClassId( appJson.getInt("classid") );
                                        if( !appJson.isNull("classname") )
                                        	classInfo.setClassName( appJson.getString("classname") );
                                        if( !appJson.isNull("recommendText") )
                                        	classInfo.setRecommendAppName( appJson.getString("recommendText") );
                                        classInfo.setType(2);
                                        classInfos.add(classInfo);
                                    }
                                }

                            }
                        }
                        // The four lists are assigned together, so a later code-1 entry would
                        // overwrite all of them from an earlier one.
                        responseObj.setEntranceInfos(entranceInfos);
                        responseObj.setBlockInfos(blockInfos);
                        responseObj.setAppInfos(appInfos);
                        responseObj.setClassInfos(classInfos);
                    }

                }
                // ok is set once the loop ends without a JSONException, regardless of whether any
                // entry matched.
                responseObj.setOk(true);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }
}
