/*
 * Uploads a file to an upload server in two steps. queryUploadInfo sends a GET with the file hash
 * and size and reads back the server's status, offset and size. uploadFile POSTs the given bytes
 * as a multipart form at a given offset. Both methods share one lazily created NetworkClient, time
 * their call through ApmManager and parse the JSON body through UploadResponseHandler into an
 * UploadFileEntity. They fold transport errors, HTTP statuses and the server status into one
 * numeric errorCode, and on failure reportUploadStats closes the APM timing and sends a statistics
 * record.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ClientOption;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.error.ErrorIdHelper;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.statistics.KtvStatisticsTask;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class FileUploadProtocol extends KtvBaseProtocol {
    /**
     * Shared by both request methods and created on first use with 40-second timeouts; any request
     * exception sets it back to null, so the next call builds a new client.
     */
    private NetworkClient networkClient;

    public FileUploadProtocol(Context context) {
        super(context);
    }

    /**
     * 查看断点信息
     * cmd: 6
     * hash：文件hash
     * fileSize：文件大小
     */
    public UploadFileEntity queryUploadInfo(String queryUrl, String fileHash, long fileSize) {
        // The entity is returned on every path; with an empty hash or URL it carries errorCode
        // 3110 and no request is sent or timed.
        UploadFileEntity respObj = new UploadFileEntity();
        if (TextUtils.isEmpty(fileHash) || TextUtils.isEmpty(queryUrl)) {
            respObj.errorCode = 3110;
            respObj.clientErrorMsg = "fileHash is empty or url is empty";
        } else {
            //开始记录查询断点的时间
            ApmManager.getInstance().startTiming(ApmDataEnum.KTV_UPLOAD_QUERY, -2L);
            Hashtable<String, Object> posts = new Hashtable<String, Object>();
            posts.put("cmd", String.valueOf(6));
            // The hash is lowercased so the same file sends the same hash whatever case it was
            // given in; uploadFile lowercases it the same way.
            posts.put("hash", fileHash.toLowerCase(Locale.CHINA));
            posts.put("fileSize", fileSize);
            posts.put("clientVer", "0");
            QueryUploadRequest req = new QueryUploadRequest(queryUrl);
            req.setParams(posts);
            ResponsePackage resp = new UploadResponseHandler();
            try {
                if (networkClient == null) {
                    networkClient = NetworkClient.create(EnumSet.of(ClientOption.BASIC));
                    networkClient.setTimeout(40000, 40000);
                }
                networkClient.request(req, resp);
                // Copies status, error, offset and size from the parsed JSON into respObj and sets
                // errorCode to the recorded HTTP status; if no body text was stored, only
                // clientErrorMsg is set.
                resp.getResponseData(respObj);

                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_QUERY, true);
                ApmManager.getInstance().endTiming(ApmDataEnum.KTV_UPLOAD_QUERY, -2L);
            } catch (Exception e) {
                networkClient = null;
                e.printStackTrace();
                // This is the status the handler recorded before the failure, or -1 if none
                // arrived. A 200 or 206 counts as a DATA error, because the transport worked;
                // anything else counts as a SERVER error.
                int statusCode = ((UploadResponseHandler) resp).getStatusCode();
                int eid = ErrorIdHelper.getErrorId(e);
                if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    reportUploadStats("查询断点信息失败", ErrorType.DATA, eid, queryUrl, 80, statusCode);
                } else {
                    reportUploadStats("查询断点信息失败", ErrorType.SERVER, eid, queryUrl, 80, statusCode);
                }
                // Known error ids get the prefix 311, so 1000005 becomes 311000005. Otherwise a
                // positive HTTP status becomes 33000 plus that status, so 404 gives 33404. With
                // neither, errorCode keeps its earlier value.
                if (eid == 1000005) {
                    respObj.errorCode = 311000005;
                } else if (eid == 1000006) {
                    respObj.errorCode = 311000006;
                } else if (eid == 1000011 || eid == 1000180) {
                    respObj.errorCode = 311000011;
                } else if (eid == 1000001) {
                    respObj.errorCode = 311000001;
                } else if (eid == 1000170) {
                    respObj.errorCode = 311000170;
                } else if (eid == 1000032) {
                    respObj.errorCode = 311000032;
                } else if (statusCode > 0) {
                    respObj.errorCode = 33000 + statusCode;
                }
                respObj.clientErrorMsg = e.toString();
                return respObj;
            }
            // Folds the recorded status into errorCode. A 200 or 206 with JSON status 0 becomes
            // 32200 or 32206, while a 200 or 206 with any other status stays as it is. Any other
            // positive status becomes 33000 plus the status, so 500 gives 33500.
            if (respObj.errorCode > 0) {
                if (respObj.errorCode == HttpURLConnection.HTTP_OK || respObj.errorCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (respObj.status == 0) {
                        respObj.errorCode = 32000 + respObj.errorCode;
                    }
                } else {
                    respObj.errorCode = 33000 + respObj.errorCode;
                }
            }
        }
        return respObj;
    }

    /**
     * 上传文件
     */
    public UploadFileEntity uploadFile(final String postUrl, final int kguid, final String fileName, String fileHash, long fileSize,
                                       final long offset, byte[] fileBytes) {
        // Arguments are checked in order: URL and hash, then a positive kguid, then a positive
        // fileSize. The first failure returns errorCode 4110 without sending a request or starting
        // APM timing.
        UploadFileEntity respObj = new UploadFileEntity();
        if (TextUtils.isEmpty(postUrl) || TextUtils.isEmpty(fileHash)) {
            respObj.errorCode = 4110;
            respObj.clientErrorMsg = "url is empty or fileHash is empty";
        } else if (kguid <= 0) {
            respObj.errorCode = 4110;
            respObj.clientErrorMsg = "kguid is " + kguid;
        } else if (fileSize <= 0) {
            respObj.errorCode = 4110;
            respObj.clientErrorMsg = "fileSize is " + fileSize;
        } else {
            MultipartEntity entity = new MultipartEntity();
            try {
                StringBody cmd_Body = new StringBody(String.valueOf(2), Charset.forName("UTF-8"));
                StringBody hash_Body = new StringBody(fileHash.toLowerCase(Locale.CHINA), Charset.forName("UTF-8"));
                // The key part is the CodecUtil hash of the lowercased file hash followed by the
                // fixed suffix, so it changes whenever the hash does.
                StringBody key_Body = new StringBody(new CodecUtil().hash(fileHash.toLowerCase(Locale.CHINA) + "UPLOAD_KEY_SALT"), Charset.forName("UTF-8"));
                // The whole byte array becomes the file part under fileName; the offset part below
                // is sent alongside it.
                ByteArrayBody fileBody = new ByteArrayBody(fileBytes, fileName);

                //表单要发送的内容
                entity.addPart("cmd", cmd_Body);
                entity.addPart("hash", hash_Body);
                entity.addPart("key", key_Body);
                entity.addPart("file", fileBody);
                entity.addPart("uid", new StringBody(String.valueOf(kguid), Charset.forName("UTF-8")));
                entity.addPart("fileSize", new StringBody(String.valueOf(fileSize), Charset.forName("UTF-8")));
                entity.addPart("type", new StringBody(String.valueOf(3), Charset.forName("UTF-8")));
                entity.addPart("offset", new StringBody(String.valueOf(offset), Charset.forName("UTF-8")));
                entity.addPart("clientVer", new StringBody(String.valueOf(0), Charset.forName("UTF-8")));
                entity.addPart("fileName", new StringBody(fileName, Charset.forName("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
                respObj.errorCode = 4110;
                respObj.clientErrorMsg = e.toString();
                return respObj;
            }
            // From here on, both the success branch and reportUploadStats end this timing.
            ApmManager.getInstance().startTiming(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
            PostUploadRequest req = new PostUploadRequest(postUrl, entity);
            ResponsePackage resp = new UploadResponseHandler();

            try {
                if (networkClient == null) {
                    networkClient = NetworkClient.create(EnumSet.of(ClientOption.BASIC));
                    networkClient.setTimeout(40000, 40000);
                }
                networkClient.request(req, resp);
                resp.getResponseData(respObj);
                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_FILE, true);
                ApmManager.getInstance().endTiming(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
            } catch (Exception e) {
                networkClient = null;
                e.printStackTrace();
                // Message sent with the failure statistics, for example
                // offset=0&fileSize=1024&hash= followed by the lowercased hash.
                String urlTxt = new StringBuffer()
                        .append("offset=").append(offset)
                        .append("&fileSize=").append(fileSize)
                        .append("&hash=").append(fileHash.toLowerCase(Locale.CHINA))
                        .toString();
                int statusCode = ((UploadResponseHandler) resp).getStatusCode();
                int eid = ErrorIdHelper.getErrorId(e);
                if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    reportUploadStats(urlTxt, ErrorType.DATA, eid, postUrl, 81, statusCode);
                } else {
                    reportUploadStats(urlTxt, ErrorType.SERVER, eid, postUrl, 81, statusCode);
                }
                // Same mapping as in queryUploadInfo, but known ids get the prefix 411 and any
                // other positive HTTP status becomes 43000 plus that status.
                if (eid == 1000005) {
                    respObj.errorCode = 411000005;
                } else if (eid == 1000006) {
                    respObj.errorCode = 411000006;
                } else if (eid == 1000011 || eid == 1000180) {
                    respObj.errorCode = 411000011;
                } else if (eid == 1000001) {
                    respObj.errorCode = 411000001;
                } else if (eid == 1000170) {
                    respObj.errorCode = 411000170;
                } else if (eid == 1000032) {
                    respObj.errorCode = 411000032;
                } else if (statusCode > 0) {
                    respObj.errorCode = 43000 + statusCode;
                }
                respObj.clientErrorMsg = e.toString();
                return respObj;
            }
            // Same folding as the query, with other bases: a 200 or 206 with status 0 becomes
            // 42200 or 42206, and any other positive status becomes 43000 plus it.
            if (respObj.errorCode > 0) {
                if (respObj.errorCode == HttpURLConnection.HTTP_OK || respObj.errorCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (respObj.status == 0) {
                        respObj.errorCode = 42000 + respObj.errorCode;
                    }
                } else {
                    respObj.errorCode = 43000 + respObj.errorCode;
                }
            }
        }
        return respObj;
    }

    /**
     * Called only from the two catch blocks. oid 80 selects the query metric and any other value
     * the upload metric. For either metric it sets fs to 1 for error ids 1000005 and 1000006, to 2
     * for SERVER errors and to 6 otherwise, then marks the call failed and ends its timing.
     */
    private void reportUploadStats(String urlTxt, ErrorType errorType, int eid, String url, int oid, int resultCode) {
        if (oid == 80) {
            if (eid == 1000005 || eid == 1000006) {
                ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_QUERY, "fs", "1");
            } else {
                if (errorType == ErrorType.SERVER) {
                    ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_QUERY, "fs", "2");
                } else {
                    ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_QUERY, "fs", "6");
                }
            }
            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_QUERY, false);
            ApmManager.getInstance().endTiming(ApmDataEnum.KTV_UPLOAD_QUERY, -2L);
        } else {
            if (eid == 1000005 || eid == 1000006) {
                ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "fs", "1");
            } else {
                if (errorType == ErrorType.SERVER) {
                    ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "fs", "2");
                } else {
                    ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "fs", "6");
                }
            }
            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_FILE, false);
            ApmManager.getInstance().endTiming(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
        }
        // Besides the APM metric, one statistics record is reported per failure, carrying the oid,
        // URL, error id and the given message.
        StatisticsData data = new StatisticsData(oid);
        data.setUrl(url);
        data.setErrorId(eid);
        data.setMessage(urlTxt);
        StatisticsManager.report(new KtvStatisticsTask(context, data));
    }

    /**
     * Describes a GET to the stored URL with no entity; the parameters come from setParams in
     * queryUploadInfo.
     */
    private class QueryUploadRequest extends RequestPackage {
        private String url;

        public QueryUploadRequest(String url) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.url = url;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "KtvUpload";
        }
    }

    /**
     * Describes a POST whose body is the multipart entity built in uploadFile.
     */
    private class PostUploadRequest extends RequestPackage {
        private String url;
        private HttpEntity entity;

        public PostUploadRequest(String url, HttpEntity httpEntity) {
            this.url = url;
            this.entity = httpEntity;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "KtvUpload";
        }
    }

    /**
     * Records the HTTP status and body text of one request and turns the body into an
     * UploadFileEntity. Each request method creates its own instance, so this state belongs to a
     * single call.
     */
    private class UploadResponseHandler implements ResponseChecker, ResponsePackage<UploadFileEntity> {
        /**
         * Stays -1 until a status arrives; callers treat only values above 0 as real HTTP
         * statuses.
         */
        private int statusCode = -1;
        private String jsonString;

        private UploadResponseHandler() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean acceptContentType(String content) {
            return true;
        }

        @Override
        public boolean acceptHeaders(Header[] headers) {
            return true;
        }

        /**
         * Every check returns true, so nothing is rejected at this stage; the status is only
         * stored for later error mapping.
         */
        @Override
        public boolean acceptStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return true;
        }

        @Override
        public void onContentException(int exceptionType, String exceptionString, int statusCode, byte[] content) {
            this.statusCode = statusCode;
        }

        @Override
        public void onHeaderException(int headerExceptionType, String headerExceptionString, int statusCode, Header[] headers) {
            this.statusCode = statusCode;
        }

        @Override
        public void setContext(byte[] bytes) {
            // A non-empty body sets statusCode to 200, whatever status was recorded before, so a
            // parsed response always reports 200; an empty or null body leaves both fields
            // unchanged.
            if (bytes != null && bytes.length != 0) {
                try {
                    statusCode = HttpURLConnection.HTTP_OK;
                    jsonString = new String(bytes, "UTF-8");
                    LogUtil.debug("BLUE", "jsonString is " + jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void getResponseData(Object obj) {
            this.parseResponse((UploadFileEntity) obj);
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void parseResponse(UploadFileEntity respObj) {
            // Without body text, errorCode is not touched, so callers see whatever value the
            // entity started with.
            if (TextUtils.isEmpty(jsonString)) {
                respObj.clientErrorMsg = "mJsonString is empty";
                return;
            }
            try {
                LogUtil.info("NewUpload", "QueryUploadInfoProtocol onSuccess: " + jsonString);
                JSONObject jsob = new JSONObject(jsonString);
                // optInt and optLong give 0 for missing keys, so a body without status reads as
                // status 0, which the callers map to a 32xxx or 42xxx code.
                respObj.status = jsob.optInt("status");
                respObj.error = jsob.optString("error");
                respObj.offset = jsob.optLong("offset");
                respObj.size = jsob.optLong("size");
                respObj.errorCode = statusCode;
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed body leaves errorCode unchanged and records the raw text together
                // with the parse error.
                respObj.clientErrorMsg = jsonString + " error:" + e.toString();
            }
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
