/*
 * Fetches one page of the online skin list and turns the JSON reply into a SkinEntity. fetchPage
 * builds a GET request carrying the platform id, page number and page size, and hands it to
 * NetworkClient together with a response handler. The handler keeps the raw reply text from
 * setContext. fetchPage then creates a fresh SkinEntity and calls getResponseData, which parses
 * that text into it. The parser writes into the outer currentEntity field, so parsing only lands
 * in the returned object because fetchPage assigns that field just before the call.
 */
package com.zaltatro.android.skin;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinListProtocol {
    /**
     * Shared between fetchPage and the inner handler's parser; if the network call throws,
     * fetchPage returns whatever this held from the previous call, which is null on the first
     * call.
     */
    private SkinEntity currentEntity;

    /**
     * Uses a page size of 9, the same divisor the parser uses when it computes the page count.
     */
    public SkinEntity fetchPage(int page) {
        return fetchPage(page, 9);
    }

    public SkinEntity fetchPage(int page, int pageSize) {
        SkinListRequest request = new SkinListRequest(page, pageSize);
        SkinListResponseHandler handler = new SkinListResponseHandler();

        try {
            NetworkClient.getInstance().request(request, handler);
            // Must be created after the request returns and before parsing, because parseResponse
            // fills this field rather than its argument.
            currentEntity = new SkinEntity();
            handler.getResponseData(currentEntity);

            return currentEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentEntity;
    }

    public class SkinListRequest extends RequestPackage {
        /**
         * Kept as a string because it goes into the query parameters as is; the constructor always
         * replaces this default.
         */
        private String pageSize = String
                .valueOf(9);
        private int page;

        public SkinListRequest(int page, int pageSize) {
            this.page = page;
            this.pageSize = String.valueOf(pageSize);
            // Runs after both fields are assigned, since the parameter table reads page and
            // pageSize at build time and is not rebuilt later.
            buildParams();
        }

        private void buildParams() {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("plat", NetworkUtils.getPlatformId(KGCommonApplication.getContext()));
            params.put("page", String.valueOf(page));
            params.put("pageSize", pageSize);

            setParams(params);
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return " SkinOnlinePicture";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.SKIN_ONLINE_PICTURE;
        }
    }

    public class SkinListResponseHandler implements ResponsePackage<SkinEntity> {

        /**
         * Stays null when the reply is empty, so the later JSON parse throws and the catch marks
         * the load as failed.
         */
        private String responseBody;

        @Override
        public void onHeaderException(int netException, String url, int statusCode,
                Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode,
                byte[] content) {
        }

        @Override
        public void setContext(byte[] data) {
            if (data == null || data.length <= 0) {
                return;
            }

            // Decodes with the platform default charset.
            responseBody = new String(data);
        }

        @Override
        public void getResponseData(Object data) {
            parseResponse((SkinEntity) data);
        }

        /**
         * Status 1 means success; any other status, a malformed body or a missing required field
         * sets loadFailed to true.
         */
        public void parseResponse(SkinEntity target) {
            try {
                JSONObject json = new JSONObject(responseBody);
                int status = json.getInt("status");
                if (status == 1) {
                    currentEntity.loadFailed = false;
                    int total = json.getInt("total");
                    // With a page size of 9 and the total 20 already stored, a reply reporting 21
                    // marks the load failed and returns before any items are added.
                    if (currentEntity.totalCount > 0
                            && currentEntity.totalCount != total) {
                        // 加载数据发现与前面的不一致，则认为此数据是无效的
                        currentEntity.loadFailed = true;
                        return;
                    }

                    currentEntity.totalCount = total;
                    // Rounds up to whole pages: 20 gives 20/9 = 2 plus 1 for the remainder, so 3
                    // pages; 18 gives exactly 2.
                    SkinEntity.totalPages = total
                            / 9
                            + (total % 9 == 0 ? 0
                                    : 1);

                    JSONArray array = json.getJSONArray("skins");
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is read as a string and parsed again into its own
                        // object.
                        JSONObject item = new JSONObject(array.getString(i));

                        // preImage, hdImage, color and title are required, so a missing one throws
                        // and fails the whole load. Items appended before that point stay in the
                        // lists.
                        String preImage = item.getString("preImage");
                        String hdImage = item.getString("hdImage");
                        String color = item.getString("color");
                        // id, isnew, ishot, size and usecount are optional and fall back to 0 when
                        // they are absent or not numeric.
                        int id = 0;
                        try {
                            id = item.getInt("id");
                        } catch (Exception ex) {
                        }

                        int news = 0;
                        try {
                            news = item.getInt("isnew");
                        } catch (Exception ex) {
                        }

                        int hot = 0;
                        try {
                            hot = item.getInt("ishot");
                        } catch (Exception ex) {
                        }

                        String title = item.getString("title");
                        if (title == null) {
                            title = "";
                        }
                        long size = 0;

                        try {
                            size = item.getLong("size");
                        } catch (Exception e) {
                        }

                        long useCount = 0;
                        try {
                            useCount = item.getLong("usecount");
                        } catch (Exception e) {
                        }

                        // Appends one value to each of the nine parallel lists, so index i means
                        // the same skin in every list; the adapter reads them all by grid
                        // position.
                        currentEntity.previewPaths.add(preImage);
                        currentEntity.hdPaths.add(hdImage);
                        currentEntity.colors.add(color);
                        currentEntity.ids.add(id);
                        currentEntity.newFlags.add(news);
                        currentEntity.hotFlags.add(hot);
                        currentEntity.titles.add(title);
                        currentEntity.sizes.add(size);
                        currentEntity.useCounts.add(useCount);
                    }
                } else {
                    currentEntity.loadFailed = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                currentEntity.loadFailed = true;
            } catch (Exception e) {
                e.printStackTrace();
                currentEntity.loadFailed = true;
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

    }

}
