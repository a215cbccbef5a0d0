/*
 * Supplies the HTML notes as Spanned values keyed intro, product, open, try and active. loadNotes
 * fetches them with the "/system/note" request, caches the raw note JSON in a file and parses it.
 * If that yields nothing it reads the cache file, and if that is empty too it uses bundled string
 * resources. The response handler returns its result through the shared mNoteMap field, not
 * through a return value.
 */
package com.zaltatro.android.monthlyproxy;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.business.protocol.base.BaseRequestPackage;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class NoteLoader {
    /**
     * Cache file under CommonConstants.CACHE_DIR; parseResponse writes it and loadCachedNotes
     * reads it.
     */
    static String NOTE_CACHE_KEY = CommonConstants.CACHE_DIR + "note";
    /**
     * Set to an empty map by fetchNotes, then replaced by the handler: parsed notes on success,
     * null on any failure, or left empty when the response has no note.
     */
    HashMap<String, Spanned> mNoteMap;

    private Spanned toSpanned(String note) {
        Spanned spanned = null;
        // Null or empty input returns null, so map entries can hold null.
        if(TextUtils.isEmpty(note))
            return spanned;
        // Rewrites escaped span colour styles into font tags for Html.fromHtml. Example: <span
        // style=\"color:red;\">x</span> becomes <font color ="red">x</font>.
        if (note.contains("<span")) {
            note = note.replace("<span style=\\\"", "<font ");
            note = note.replace("color:", "color =\"");
            note = note.replace(";\\\"", "\"");
            note = note.replace("</span>", "</font>");
        }
        spanned = Html.fromHtml(note);

        return spanned;
    }

    /**
     * 从服务器获取注意事项之类的
     */
    private HashMap<String, Spanned> fetchNotes() {
        NoteRequest request = new NoteRequest();
        mNoteMap = new HashMap<String, Spanned>();
        NoteResponseHandler response = new NoteResponseHandler();
        try {
            NetworkClient networkManager = NetworkClient.getInstance(true);
            networkManager.request(request, response);
            // Parses the text stored by setContext; the result lands in mNoteMap, not in the map
            // passed here.
            response.getResponseData(mNoteMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns whatever the handler left in mNoteMap, which may be null.
        return mNoteMap;
    }

    class NoteRequest extends BaseRequestPackage {

        @Override
        public String getRequestPath() {
            return "/system/note";
        }

        @Override
        public String getRequestModuleName() {
            return "phone number query";
        }
    }

    class NoteResponseHandler implements ResponsePackage<HashMap<String, Spanned>> {
        private String mResponseText;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void getResponseData(Object obj) {
            HashMap<String, Spanned> responseData = (HashMap<String, Spanned>) obj;
            parseResponse(responseData);
        }

        public void parseResponse(HashMap<String, Spanned> responseData) {
            try {
                // Strips paragraph tags, including the JSON-escaped closing form, before parsing;
                // a null text throws here and ends in the catch.
                mResponseText = mResponseText.replace("<p>", "");
                mResponseText = mResponseText.replace("<\\/p>", "");
                JSONObject jsonObj = new JSONObject(mResponseText);
                // When note is missing or empty, the cache file and mNoteMap are both left
                // untouched.
                if (!TextUtils.isEmpty(jsonObj.optString("note"))) {
                    FileUtils.deleteFile(NOTE_CACHE_KEY, 1);//清除旧的缓存注意事项
                    FileUtils.writeFile(jsonObj.getString("note"), NOTE_CACHE_KEY);
                    mNoteMap = parseNoteJson(jsonObj.getString("note"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNoteMap = null;
            }
        }

        @Override
        public void onHeaderException(int errType, String errMsg, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int errType, String errMsg, int statusCode, byte[] contents) {

        }

        @Override
        public void setContext(byte[] obj) {
            // A null or empty body, or a failed decode, leaves mResponseText unchanged.
            if (obj != null && obj.length > 0)
                try {
                    mResponseText = new String(obj, "UTF-8");
                } catch (Exception e) {
                }
            LogUtil.debug("note", mResponseText);
        }
    }

    /**
     * 加载从服务获取的注意事项
     */
    public HashMap<String, Spanned> loadCachedNotes() {
        // Whatever readFile returns goes to parseNoteJson, which turns any parse failure into an
        // empty map.
        String result = FileUtils.readFile(NOTE_CACHE_KEY, "UTF-8");
        return parseNoteJson(result);
    }

    public HashMap<String, Spanned> loadNotes(Context context) {
        HashMap<String, Spanned> notemap = new HashMap<String, Spanned>();
        notemap = fetchNotes();
        // Falls back in order: fetched notes, then cached notes, then resources. parseNoteJson
        // never returns null, so the resource branch fills the empty map the cache step returned.
        if (notemap == null || notemap.size() == 0) {
            notemap = loadCachedNotes();//为服务器就使用缓存的
            if (notemap == null || notemap.size() == 0) {
                //缓存无值，使用本地文件的
                notemap.put("intro", toSpanned(context.getResources().getString(R.string.notify_intro)));
                notemap.put("product", toSpanned(context.getResources().getString(R.string.notify_phone)));
                notemap.put("open", toSpanned(context.getResources().getString(R.string.notify_phone_open)));
                notemap.put("try", toSpanned(context.getResources().getString(R.string.notify_note)));
                notemap.put("active", toSpanned(context.getResources().getString(R.string.notify_active)));
            }
        }
        return notemap;
    }

    private HashMap<String, Spanned> parseNoteJson(String json) {
        // All or nothing: if any of the five keys is missing or the text is not JSON, the partly
        // filled map is dropped and an empty one is returned.
        HashMap<String, Spanned> notemap = new HashMap<String, Spanned>();
        try {
            JSONObject noteJson = new JSONObject(json);
            notemap.put("intro", toSpanned(noteJson.getString("intro")));
            notemap.put("product", toSpanned(noteJson.getString("product")));
            notemap.put("open", toSpanned(noteJson.getString("open")));
            notemap.put("try", toSpanned(noteJson.getString("try")));
            notemap.put("active", toSpanned(noteJson.getString("active")));
        } catch (Exception e) {
            notemap = new HashMap<String, Spanned>();
        }
        return notemap;
    }
}
