/*
 * Fetches discovery tag data through the shared NetworkClient and turns the JSON replies into
 * entity objects: the recommended tag list, the full or per-parent tag tree, and the songs,
 * specials and albums under a tag. Each public method fills a parameter Hashtable and wraps it in
 * a RequestPackage subclass whose config key picks the endpoint. It runs that request with a
 * matching ResponsePackage parser, then calls the parser's parse method itself on a fresh result
 * object. Every parser keeps the UTF-8 decoded body handed to its setContext and reads a reply
 * only when its status is 1. getTagSpecials records the requested page in an instance field that
 * its inner parser reads to decide whether VIP specials are included, so that field must be set
 * before the request runs. Only getTagSongs reports failures through a statistics sender and
 * rethrows network errors; the other loaders print the exception and return null when the request
 * throws.
 */
package com.zaltatro.android.netmusic.discovery.recbanner;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.android.netmusic.discovery.TagSpecialEntity;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.sender.StatFailType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loader holds the Context used for the platform parameter and the page of its latest specials
 * request; one instance can serve every tag query below.
 */
public class DiscoveryTagLoader {
    /**
     * Shared by all instances. sortType is sent as the sort parameter for specials and albums, and
     * pageSize is sent as pagesize for songs, specials and albums, so each page asks for 20
     * entries.
     */
    private static int sortType = 2;
    private static int pageSize = 20;
    private Context context;
    /**
     * Written by getTagSpecials and read by TagSpecialParser.parseSpecialResponse through the
     * outer-instance reference; the value 1 is the page on which VIP specials are parsed.
     */
    private int currentPage = 0;

    public DiscoveryTagLoader(Context context) {
        this.context = context;
    }

    /**
     * Requests the recommended tags with showtype 3 and apiver 2. The parse result is not checked:
     * once the request returns without throwing, a new entity is returned. If the reply status was
     * not 1, its fields are left as TagDetailEntity constructs them and parentTags is not set, so
     * callers must look at those fields.
     */
    public TagDetailEntity getRecTagDetail() {
        TagDetailEntity tagDetailEntity = null;
        // Hashtable rejects null values, so a null platform would throw NullPointerException here,
        // outside the try block, and reach the caller.
        Hashtable<String, Object> params = new Hashtable(1);
        params.put("plat", NetworkUtils.getPlatform(this.context));
        params.put("showtype", Integer.valueOf(3));
        params.put("apiver", Integer.valueOf(2));
        RecTagDetailRequest requestPackage = new RecTagDetailRequest();
        requestPackage.setParams(params);
        RecTagDetailParser responsePackage = new RecTagDetailParser();
        try {
            NetworkClient engine = NetworkClient.getInstance();
            engine.request(requestPackage, responsePackage);
            // The entity is created only after the request returns, so a thrown request yields
            // null rather than an empty entity; parseTagDetail then reads the body held by the
            // parser, which only setContext assigns.
            tagDetailEntity = new TagDetailEntity();
            LogUtil.debug("jdoe", "手机蓝鲸乐库");
            responsePackage.parseTagDetail(tagDetailEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagDetailEntity;
    }

    /**
     * Root of the tag tree: pid 0 also builds the parser with isSpecialTag false, so children are
     * filtered by has_child.
     */
    public TagDetailEntity getAllTagDetail() {
        return getTagDetail(0);
    }

    /**
     * Fetches the tags under parent pid. Any nonzero pid turns off the has_child filter in
     * parseTagDetailWithFlag, so every child with an id is kept. Like getRecTagDetail, it returns
     * a non-null entity whenever the request returns, whether or not the reply parsed, and null
     * when the request throws.
     */
    public TagDetailEntity getTagDetail(int pid) {
        TagDetailEntity tagDetailEntity = null;
        Hashtable<String, Object> params = new Hashtable(1);
        params.put("plat", NetworkUtils.getPlatform(this.context));
        params.put("apiver", Integer.valueOf(2));
        params.put("pid", Integer.valueOf(pid));
        AllTagDetailRequest requestPackage = new AllTagDetailRequest();
        requestPackage.setParams(params);
        AllTagDetailParser responsePackage = new AllTagDetailParser(pid != 0);
        try {
            NetworkClient engine = NetworkClient.getInstance();
            engine.request(requestPackage, responsePackage);
            tagDetailEntity = new TagDetailEntity();
            LogUtil.debug("jdoe", "手机蓝鲸乐库");
            responsePackage.parseTagDetail(tagDetailEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagDetailEntity;
    }

    /**
     * Loads one page of songs for a song tag, using the Context passed in rather than the field. A
     * network error is reported with StatFailType.NETWORK_FAILED, and then a new Exception without
     * message or cause is thrown. A reply that does not parse to success is reported with
     * PARSE_FAILED but still returned to the caller with success false. source is given to every
     * KGSong built from the reply.
     */
    public TagSongResult getTagSongs(Context context, int songTag, int page, String source) throws Exception {
        TagSongResult result = new TagSongResult();
        Hashtable<String, Object> mParams = new Hashtable();
        mParams.put("pagesize", Integer.valueOf(pageSize));
        mParams.put("page", Integer.valueOf(page));
        mParams.put("tagid", Integer.valueOf(songTag));
        mParams.put("plat", NetworkUtils.getPlatform(context));
        mParams.put("version", NetworkUtils.getVersion(context));
        // The sender is created per call, so its fail type and content describe this request only.
        GuessFavouriteStatSender statStaticsSender = new GuessFavouriteStatSender(context);
        TagSongRequest requestPackage = new TagSongRequest();
        requestPackage.setParams(mParams);
        TagSongParser responsePackage = new TagSongParser(source);
        NetworkClient httpClient = NetworkClient.getInstance();
        // The stat info is set on the shared NetworkClient instance before the request, so it
        // travels with this call.
        httpClient.setStatInfo(statStaticsSender.getStatInfo());
        try {
            httpClient.request(requestPackage, responsePackage);
            LogUtil.debug("jdoe", "手机蓝鲸乐库");
        } catch (Exception e) {
            statStaticsSender.setFailType(StatFailType.NETWORK_FAILED);
            // The error payload holds the code derived by NetworkExceptionUtil and the exception's
            // text; a JSONException from put is only printed, so the stat is still sent with
            // whatever the payload holds.
            JSONObject json = new JSONObject();
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            statStaticsSender.setContent(json.toString());
            statStaticsSender.setStatInfo(statStaticsSender.getStatInfo().withExtra(null));
            statStaticsSender.send();
            throw new Exception();
        }
        // Parsing runs only after the request returned; result.success is set solely by the
        // parser, so it is false unless the reply status was "1" and reading it raised no
        // exception.
        responsePackage.parseSongResponse(result);
        if (!result.success) {
            statStaticsSender.setFailType(StatFailType.PARSE_FAILED);
            // The raw reply text becomes the stat content, so the reply that failed to parse
            // travels with the report.
            statStaticsSender.setContent(responsePackage.getBody());
            statStaticsSender.setStatInfo(statStaticsSender.getStatInfo().withExtra(null));
            statStaticsSender.send();
        }
        return result;
    }

    /**
     * Loads one page of specials for specialTag, sending tagID as id. The page is stored in
     * currentPage before the request because the parser includes VIP specials only when it is 1.
     * Returns null if the request throws; otherwise a new entity whose items list is created only
     * for a status-1 reply.
     */
    public TagSpecialEntity getTagSpecials(int specialTag, int page, int tagID) {
        this.currentPage = page;
        TagSpecialEntity tagSpecialItemEntity = null;
        Hashtable<String, Object> params = new Hashtable(6);
        params.put("tagid", Integer.valueOf(specialTag));
        params.put("page", Integer.valueOf(page));
        params.put("pagesize", Integer.valueOf(pageSize));
        params.put("sort", Integer.valueOf(sortType));
        params.put("plat", NetworkUtils.getPlatform(this.context));
        params.put("id", Integer.valueOf(tagID));
        TagSpecialRequest requestPackage = new TagSpecialRequest();
        requestPackage.setParams(params);
        TagSpecialParser responsePackage = new TagSpecialParser();
        try {
            NetworkClient engine = NetworkClient.getInstance();
            engine.request(requestPackage, responsePackage);
            LogUtil.debug("jdoe", "手机蓝鲸乐库");
            tagSpecialItemEntity = new TagSpecialEntity();
            responsePackage.parseSpecialResponse(tagSpecialItemEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagSpecialItemEntity;
    }

    /**
     * Loads one page of albums for albumTag. The response is null only when the request throws;
     * otherwise callers check success, which parseAlbumResponse sets true for status 1 and back to
     * false on any exception while reading.
     */
    public TagAlbumResponse getTagAlbums(int albumTag, int page) {
        TagAlbumResponse tagAlbumResponse = null;
        Hashtable<String, Object> params = new Hashtable(4);
        params.put("tagid", Integer.valueOf(albumTag));
        params.put("page", Integer.valueOf(page));
        params.put("pagesize", Integer.valueOf(pageSize));
        params.put("sort", Integer.valueOf(sortType));
        params.put("plat", NetworkUtils.getPlatform(this.context));
        params.put("version", NetworkUtils.getVersion(this.context));
        TagAlbumRequest requestPackage = new TagAlbumRequest();
        requestPackage.setParams(params);
        TagAlbumParser responsePackage = new TagAlbumParser();
        try {
            NetworkClient engine = NetworkClient.getInstance();
            engine.request(requestPackage, responsePackage);
            LogUtil.debug("jdoe", "手机蓝鲸乐库");
            tagAlbumResponse = new TagAlbumResponse();
            responsePackage.parseAlbumResponse(tagAlbumResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagAlbumResponse;
    }

    /**
     * Static JSON readers shared by the two tag-detail parsers. Both return true only when status
     * is 1 and data.info is a non-empty array, and both leave the entity untouched for any other
     * status.
     */
    private static class TagDetailJsonParser {
        // Recommended tags: all entries are collected under a single parent tag.
        public static boolean parseTagDetail(String jsonString, TagDetailEntity tagDetailEntity) {
            // Every info entry becomes a child of one ParentTag whose id and name are never set.
            // Entries without an id are skipped, yet the parent is still added and true returned
            // even if none qualified. Example: an info array of three objects where one lacks id
            // gives parentTags of size 1 holding two children.
            boolean isSuccess = false;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int status = jsonObject.optInt("status");
                if (status != 1) {
                    return isSuccess;
                }
                // status, errcode and error are copied only after status 1 is confirmed; errorCode
                // is 0 when the reply has no errcode, as optInt defaults to 0.
                tagDetailEntity.status = status;
                tagDetailEntity.errorCode = jsonObject.optInt("errcode");
                tagDetailEntity.errorMessage = jsonObject.optString("error", "");
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    tagDetailEntity.timestamp = dataObject.optInt("timestamp");
                    JSONArray infoArray = dataObject.optJSONArray("info");
                    if (infoArray != null && infoArray.length() > 0) {
                        tagDetailEntity.parentTags = new ArrayList<>();
                        TagDetailEntity.ParentTag parentTag = new TagDetailEntity.ParentTag();
                        parentTag.children = new ArrayList<>();
                        for (int i = 0; infoArray != null && i < infoArray.length(); i++) {
                            JSONObject childObject = infoArray.optJSONObject(i);
                            if (childObject != null && childObject.has("id")) {
                                TagDetailEntity.ParentTag.ChildTag childTag = new TagDetailEntity.ParentTag.ChildTag();
                                childTag.id = childObject.optInt("id", 0);
                                childTag.name = childObject.optString("name", "");
                                childTag.bannerUrl = childObject.optString("bannerurl", "");
                                childTag.imgUrl = childObject.optString("imgurl", "");
                                childTag.songTagId = childObject.optInt("song_tag_id", 0);
                                childTag.specialTagId = childObject.optInt("special_tag_id", 0);
                                childTag.albumTagId = childObject.optInt("album_tag_id", 0);
                                // isNew and hasChild are kept as raw integers, 0 when absent.
                                childTag.isNew = childObject.optInt("is_new", 0);
                                childTag.hasChild = childObject.optInt("has_child", 0);
                                parentTag.children.add(childTag);
                            }
                        }
                        tagDetailEntity.parentTags.add(parentTag);
                        isSuccess = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        // Tag tree: parents with their children; without the flag only children whose
        // has_child matches the parent's are kept, and parents without children are skipped.
        public static boolean parseTagDetailWithFlag(String jsonString, TagDetailEntity tagDetailEntity,
                boolean isSpecialTag) {
            // Each info entry becomes a ParentTag with its own id, name and has_child, and its
            // children come from its children array. With isSpecialTag false, a child is kept only
            // when its has_child equals the parent's. For a parent with has_child 1 and children
            // with has_child 0, 1 and 1, two are kept; with the flag true all three are. A parent
            // left with no children is dropped, but true is still returned, so parentTags can be
            // an empty list.
            boolean isSuccess = false;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int status = jsonObject.optInt("status");
                if (status != 1) {
                    return isSuccess;
                }
                tagDetailEntity.status = status;
                tagDetailEntity.errorCode = jsonObject.optInt("errcode");
                tagDetailEntity.errorMessage = jsonObject.optString("error", "");
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    tagDetailEntity.timestamp = dataObject.optInt("timestamp");
                    JSONArray infoArray = dataObject.optJSONArray("info");
                    if (infoArray != null && infoArray.length() > 0) {
                        tagDetailEntity.parentTags = new ArrayList<>();
                        for (int i = 0; infoArray != null && i < infoArray.length(); i++) {
                            JSONObject parentObject = infoArray.optJSONObject(i);
                            TagDetailEntity.ParentTag parentTag = new TagDetailEntity.ParentTag();
                            parentTag.id = parentObject.optInt("id", 0);
                            parentTag.name = parentObject.optString("name", "");
                            parentTag.hasChild = parentObject.optInt("has_child", 0);
                            // A missing children array leaves children empty, so that parent is
                            // dropped below.
                            JSONArray childArray = parentObject.optJSONArray("children");
                            parentTag.children = new ArrayList<>();
                            for (int j = 0; childArray != null && j < childArray.length(); j++) {
                                JSONObject childObject = childArray.optJSONObject(j);
                                if (childObject != null && childObject.has("id")) {
                                    TagDetailEntity.ParentTag.ChildTag childTag = new TagDetailEntity.ParentTag.ChildTag();
                                    childTag.id = childObject.optInt("id", 0);
                                    childTag.name = childObject.optString("name", "");
                                    childTag.bannerUrl = childObject.optString("bannerurl", "");
                                    childTag.songTagId = childObject.optInt("song_tag_id", 0);
                                    childTag.specialTagId = childObject.optInt("special_tag_id", 0);
                                    childTag.albumTagId = childObject.optInt("album_tag_id", 0);
                                    childTag.isNew = childObject.optInt("is_new", 0);
                                    childTag.hasChild = childObject.optInt("has_child", 0);
                                    childTag.imgUrl = childObject.optString("imgurl", "");
                                    if (isSpecialTag) {
                                        parentTag.children.add(childTag);
                                    } else if (parentTag.hasChild == childTag.hasChild) {
                                        parentTag.children.add(childTag);
                                    }
                                }
                            }
                            if (parentTag.children != null && !parentTag.children.isEmpty()) {
                                tagDetailEntity.parentTags.add(parentTag);
                            }
                        }
                        isSuccess = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }
    }

    /**
     * Parser for the recommended-tag reply; it stores the decoded body and hands it to
     * TagDetailJsonParser.parseTagDetail, discarding the boolean that call returns.
     */
    private static class RecTagDetailParser implements ResponsePackage<TagDetailEntity> {
        private String body;

        private RecTagDetailParser() {
        }

        /**
         * Header and content error callbacks do nothing, so the parser keeps no record of those
         * errors.
         */
        public void onHeaderException(int errCode, String fullUrl, int serverCode, Header[] headers) {
        }

        public void onContentException(int errCode, String fullUrl, int serverCode, byte[] content) {
        }

        /**
         * Decodes the raw reply as UTF-8, a charset every Java platform must support, so the catch
         * is not expected to run; if it did, body would keep its previous value, null for a fresh
         * parser.
         */
        public void setContext(byte[] body) {
            try {
                this.body = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Entry point through the ResponsePackage interface; data must be a TagDetailEntity or the
         * cast throws ClassCastException.
         */
        @Override
        public void getResponseData(Object data) {
            parseTagDetail((TagDetailEntity) data);
        }

        public void parseTagDetail(TagDetailEntity tagDetailEntity) {
            TagDetailJsonParser.parseTagDetail(this.body, tagDetailEntity);
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }

    /**
     * Request descriptor for recommended tags: the config key selects the endpoint, and as a GET
     * it carries only the parameters set through setParams, so getPostRequestEntity returns null.
     */
    private static class RecTagDetailRequest extends RequestPackage {
        private RecTagDetailRequest() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.DISCOVERY_REC_TAG_DETAIL;
        }

        public String getRequestModuleName() {
            return "DiscoveryRecTagDetail";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Same body handling as RecTagDetailParser, but isSpecialTag, fixed at construction from pid
     * != 0, decides whether parseTagDetailWithFlag filters children by has_child.
     */
    private static class AllTagDetailParser implements ResponsePackage<TagDetailEntity> {
        private String body;
        private boolean isSpecialTag;

        private AllTagDetailParser(boolean isSpecialTag) {
            this.isSpecialTag = isSpecialTag;
        }

        public void onHeaderException(int errCode, String fullUrl, int serverCode, Header[] headers) {
        }

        public void onContentException(int errCode, String fullUrl, int serverCode, byte[] content) {
        }

        public void setContext(byte[] body) {
            try {
                this.body = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(Object data) {
            parseTagDetail((TagDetailEntity) data);
        }

        public void parseTagDetail(TagDetailEntity tagDetailEntity) {
            TagDetailJsonParser.parseTagDetailWithFlag(this.body, tagDetailEntity, this.isSpecialTag);
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }

    /**
     * Request descriptor for the tag tree; a GET with parameters only and no body.
     */
    private static class AllTagDetailRequest extends RequestPackage {
        private AllTagDetailRequest() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.DISCOVERY_ALL_TAG_DETAIL;
        }

        public String getRequestModuleName() {
            return "DiscoveryAllTagDetail";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Unlike the private static parsers, this is a public inner class tied to a loader instance,
     * though it reads no loader state.
     */
    public class TagAlbumParser implements ResponsePackage<TagAlbumResponse> {
        private String responseBody;

        public void onHeaderException(int errCode, String fullUrl, int serverCode, Header[] headers) {
        }

        public void onContentException(int errCode, String fullUrl, int serverCode, byte[] content) {
        }

        public void setContext(byte[] body) {
            try {
                this.responseBody = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(Object data) {
            parseAlbumResponse((TagAlbumResponse) data);
        }

        /**
         * A missing status makes getInt throw, which the catch turns into success false. For
         * status 1, success is set true first and reset to false if anything later throws; a
         * missing data object makes dataObject.optInt throw NullPointerException, leaving albums
         * null. Any other status leaves every field untouched, so success stays false and albums
         * null. Entries without albumid are skipped.
         */
        public void parseAlbumResponse(TagAlbumResponse response) {
            try {
                JSONObject jsonObject = new JSONObject(this.responseBody);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    response.success = true;
                    response.status = status;
                    response.errorCode = jsonObject.optInt("errcode", 0);
                    response.errorMessage = jsonObject.optString("error", "");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    response.timestamp = dataObject.optInt("timestamp", 0);
                    response.total = dataObject.optInt("total", 0);
                    JSONArray infoArray = dataObject.optJSONArray("info");
                    // albums is created before info is checked, so a status-1 reply without info
                    // yields an empty list rather than null.
                    response.albums = new ArrayList();
                    if (infoArray != null && infoArray.length() > 0) {
                        int i = 0;
                        while (infoArray != null && i < infoArray.length()) {
                            JSONObject infoJSONObject = infoArray.optJSONObject(i);
                            if (infoJSONObject != null && infoJSONObject.has("albumid")) {
                                SingerAlbum packageAlum = new SingerAlbum();
                                packageAlum.setAlbumId(infoJSONObject.optLong("albumid", 0L));
                                packageAlum.setAlbumName(infoJSONObject.optString("albumname", ""));
                                packageAlum.setSingerName(infoJSONObject.optString("singername", ""));
                                packageAlum.setIntro(infoJSONObject.optString("intro", ""));
                                packageAlum.setSingerId(infoJSONObject.optInt("singerid", 0));
                                packageAlum.setPublishTime(infoJSONObject.optString("publishtime", ""));
                                packageAlum.setImgUrl(infoJSONObject.optString("imgurl", ""));
                                // privilege uses optInt without an explicit default, which yields
                                // 0 when the key is absent.
                                packageAlum.setPrivilege(infoJSONObject.optInt("privilege"));
                                response.albums.add(packageAlum);
                            }
                            i++;
                        }
                    }
                }
            } catch (Exception e) {
                response.success = false;
                e.printStackTrace();
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }

    /**
     * Request descriptor for tag albums; a GET with parameters only.
     */
    private static class TagAlbumRequest extends RequestPackage {
        private TagAlbumRequest() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.DISCOVERY_TAG_ALBUM;
        }

        public String getRequestModuleName() {
            return "DiscoveryTagAlbum";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Non-static so that parseSpecialResponse can read the enclosing loader's currentPage; it can
     * only be created through a loader instance.
     */
    public class TagSpecialParser implements ResponsePackage<TagSpecialEntity> {
        private String responseBody;

        public void onHeaderException(int errCode, String fullUrl, int serverCode, Header[] headers) {
        }

        public void onContentException(int errCode, String fullUrl, int serverCode, byte[] content) {
        }

        public void setContext(byte[] body) {
            try {
                this.responseBody = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(Object data) {
            parseSpecialResponse((TagSpecialEntity) data);
        }

        /**
         * Fills the entity only when status is 1: first the header fields, then timestamp and
         * total from data, then items. In items, page-1 VIP specials come first and the regular
         * info entries follow. Entries without specialid are skipped in both arrays. Any
         * exception, such as a missing data object, is printed and leaves whatever was already
         * assigned.
         */
        public void parseSpecialResponse(TagSpecialEntity tagSpecialItemEntity) {
            JSONObject jsonObject;
            int status;
            try {
                jsonObject = new JSONObject(this.responseBody);
                status = jsonObject.optInt("status");
                if (status == 1) {
                    tagSpecialItemEntity.status = status;
                    tagSpecialItemEntity.errorCode = jsonObject.optInt("errcode", 0);
                    tagSpecialItemEntity.errorMessage = jsonObject.optString("error", "");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    tagSpecialItemEntity.timestamp = dataObject.optInt("timestamp", 0);
                    tagSpecialItemEntity.total = dataObject.optInt("total", 0);
                    tagSpecialItemEntity.items = new ArrayList();
                    // VIP specials are only delivered with the first page
                    if (DiscoveryTagLoader.this.currentPage == 1) {
                        // vipCount is reset to 0 and then set to the raw vipspecials length, which
                        // also counts entries later skipped for lacking specialid. Three VIP
                        // entries, one of them without specialid, give vipCount 3 but add only two
                        // items. On other pages vipCount is not assigned.
                        tagSpecialItemEntity.vipCount = 0;
                        JSONArray vipspecials = dataObject.optJSONArray("vipspecials");
                        if (vipspecials != null && vipspecials.length() > 0) {
                            tagSpecialItemEntity.vipCount = vipspecials.length();
                            for (int i = 0; vipspecials != null && i < vipspecials.length(); i++) {
                                JSONObject specialJSONObject = vipspecials.optJSONObject(i);
                                if (specialJSONObject != null && specialJSONObject.has("specialid")) {
                                    SpecialItem specialItem = new SpecialItem();
                                    specialItem.specialId = specialJSONObject.optInt("specialid", 0);
                                    specialItem.specialName = specialJSONObject.optString("specialname", "");
                                    specialItem.singerName = specialJSONObject.optString("singername", "");
                                    specialItem.intro = specialJSONObject.optString("intro", "");
                                    specialItem.publishTime = specialJSONObject.optString("publishtime", "");
                                    specialItem.imgUrl = specialJSONObject.optString("imgurl", "");
                                    specialItem.suid = specialJSONObject.optInt("suid", 0);
                                    specialItem.slid = specialJSONObject.optInt("slid", 0);
                                    specialItem.playCount = specialJSONObject.optInt("playcount", 0);
                                    specialItem.collectCount = specialJSONObject.optInt("collectcount", 0);
                                    tagSpecialItemEntity.items.add(specialItem);
                                }
                            }
                        }
                    }
                    // Regular specials are appended after any VIP ones, so on page 1 with two VIP
                    // and 20 info entries, items holds 22 with the VIP entries first.
                    JSONArray infoArray = dataObject.optJSONArray("info");
                    if (infoArray != null && infoArray.length() > 0) {
                        for (int i2 = 0; infoArray != null && i2 < infoArray.length(); i2++) {
                            JSONObject infoJSONObject = infoArray.optJSONObject(i2);
                            if (infoJSONObject != null && infoJSONObject.has("specialid")) {
                                SpecialItem specialItem2 = new SpecialItem();
                                specialItem2.specialId = infoJSONObject.optInt("specialid", 0);
                                specialItem2.specialName = infoJSONObject.optString("specialname", "");
                                specialItem2.singerName = infoJSONObject.optString("singername", "");
                                specialItem2.intro = infoJSONObject.optString("intro", "");
                                specialItem2.publishTime = infoJSONObject.optString("publishtime", "");
                                specialItem2.imgUrl = infoJSONObject.optString("imgurl", "");
                                specialItem2.suid = infoJSONObject.optInt("suid", 0);
                                specialItem2.slid = infoJSONObject.optInt("slid", 0);
                                specialItem2.playCount = infoJSONObject.optInt("playcount", 0);
                                specialItem2.collectCount = infoJSONObject.optInt("collectcount", 0);
                                tagSpecialItemEntity.items.add(specialItem2);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }

    /**
     * Request descriptor for tag specials; a GET with parameters only.
     */
    private static class TagSpecialRequest extends RequestPackage {
        private TagSpecialRequest() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.DISCOVERY_TAG_SPECIAL;
        }

        public String getRequestModuleName() {
            return "DiscoveryTagSpecial";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Song-list parser. It keeps the decoded body readable through getBody so getTagSongs can
     * attach the raw reply to a parse-failure stat. It also tags every KGSong it builds with the
     * source given at construction.
     */
    private static class TagSongParser implements ResponsePackage<TagSongResult> {
        private String body;
        private String source;

        public String getBody() {
            return this.body;
        }

        @Override
        public void getResponseData(Object data) {
            parseSongResponse((TagSongResult) data);
        }

        public TagSongParser(String source) {
            this.source = source;
        }

        public void onHeaderException(int errCode, String fullUrl, int serverCode, Header[] headers) {
        }

        public void onContentException(int errCode, String fullUrl, int serverCode, byte[] content) {
        }

        public void setContext(byte[] body) {
            try {
                this.body = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null result or empty body leaves result unchanged, so success stays false. The status
         * is read as a string and compared with "1" ignoring case, so a numeric 1 also matches
         * through optString. Any other non-empty status copies errcode into result.status and the
         * error text into errorMessage; a missing status sets nothing. Any exception while reading
         * resets success to false, even after it was set true.
         */
        public void parseSongResponse(TagSongResult result) {
            if (result != null) {
                JSONObject jsonObj;
                boolean isEmpty = TextUtils.isEmpty(this.body);
                if (!isEmpty) {
                    try {
                        jsonObj = new JSONObject(this.body);
                        if (!TextUtils.isEmpty(jsonObj.optString("status"))) {
                            if (!"1".equalsIgnoreCase(jsonObj.optString("status"))) {
                                result.status = jsonObj.optInt("errcode");
                                result.errorMessage = jsonObj.optString("error");
                            } else {
                                result.success = true;
                                JSONObject data = jsonObj.optJSONObject("data");
                                if (data != null) {
                                    result.total = data.optInt("total");
                                    JSONArray songlist = data.optJSONArray("info");
                                    if (songlist != null && songlist.length() > 0) {
                                        // songs is allocated only for a non-empty info array,
                                        // sized to its length; otherwise it stays null although
                                        // success is true, so callers must null-check it.
                                        result.songs = new ArrayList(songlist.length());
                                        for (int i = 0; i < songlist.length(); i++) {
                                            JSONObject songJsonObj = songlist.optJSONObject(i);
                                            // Entries without a hash are skipped and add nothing
                                            // to songs.
                                            if (songJsonObj != null && songJsonObj.has("hash")) {
                                                KGSong kGSong = new KGSong(this.source);
                                                kGSong.setSourceType("13");
                                                // The display, singer and song names all come from
                                                // the single filename string through
                                                // ImageUrlBuilder.parseFileName; an absent filename
                                                // is passed on as an empty string.
                                                SongNameInfo tmp = ImageUrlBuilder.parseFileName(songJsonObj.optString("filename", ""));
                                                kGSong.setDisplayName(tmp.getDisplayName());
                                                kGSong.setSingerName(tmp.getSingerName());
                                                kGSong.setSongName(tmp.getSongName());
                                                kGSong.setFileSize(songJsonObj.optLong("filesize"));
                                                String aHash = songJsonObj.optString("hash");
                                                kGSong.setHashValue(aHash);
                                                kGSong.setSongType(300);
                                                kGSong.setBitrate(songJsonObj.optInt("bitrate"));
                                                kGSong.setExtName(songJsonObj.optString("extname"));
                                                // The duration value is scaled by 1000, so 215
                                                // becomes 215000.
                                                kGSong.setDuration(songJsonObj.optLong("duration") * 1000);
                                                kGSong.setM4aSize(songJsonObj.optInt("m4afilesize", 0));
                                                kGSong.setMode(1);
                                                kGSong.setHash320(songJsonObj.optString("320hash"));
                                                kGSong.setSize320(songJsonObj.optInt("320filesize"));
                                                kGSong.setMvHash(songJsonObj.optString("mvhash"));
                                                kGSong.setSqHash(songJsonObj.optString("sqhash"));
                                                kGSong.setSqSize(songJsonObj.optInt("sqfilesize"));
                                                kGSong.setHasAccompany(songJsonObj.optInt("has_accompany", 0));
                                                try {
                                                    if (songJsonObj.getInt("inlist") == 0) {
                                                        kGSong.setCopyrightState(-1);
                                                    } else {
                                                        kGSong.setCopyrightState(1);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                LogUtil.print("rpk log 是否在版权列表中：" + String.valueOf(kGSong.getCopyrightState()));
                                                result.songs.add(kGSong);
                                            }
                                        }
                                        // Called once on the whole list after the loop, and only
                                        // when the list was created.
                                        ScanUtil.setupLocalMarkByNetSong(result.songs);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        result.success = false;
                    }
                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }

    /**
     * Request descriptor for tag songs; a GET with parameters only.
     */
    private static class TagSongRequest extends RequestPackage {
        private TagSongRequest() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.DISCOVERY_TAG_SONG;
        }

        public String getRequestModuleName() {
            return "DiscoveryTagSong";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Result of getTagSongs. success is true only when the status was "1" and parsing finished
     * without an exception. On any other status, status holds the server's errcode rather than the
     * status value.
     */
    public static class TagSongResult {
        public String errorMessage;
        public int status;
        public ArrayList<KGSong> songs;
        public boolean success = false;
        public int total;
    }

    /**
     * Result of getTagAlbums. For status 1, errorCode and errorMessage come from the reply's
     * errcode and error, and albums holds one SingerAlbum per info entry that has an albumid.
     */
    public static class TagAlbumResponse {
        public List<SingerAlbum> albums;
        public int errorCode;
        public String errorMessage;
        public int status;
        public boolean success = false;
        public int timestamp;
        public int total;
    }
}
