/*
 * Builds a map of five HTML notes, keyed intro, product, open, try and active, rendered as Spanned
 * text. loadNotes first requests path /system/note, and the response handler stores the returned
 * "note" JSON in a cache file and parses it into the shared noteMap field. If that yields nothing,
 * the cached file is parsed instead, and if that is empty too, the five defaults come from string
 * resources. Every note passes through parseNoteHtml, which rewrites styled span markup into font
 * tags before Html.fromHtml.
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

public class MonthlyNoteLoader {
    /**
     * Cache file written by the response handler and read back by loadCachedNotes.
     */
    static String noteUrl = CommonConstants.CACHE_DIR + "note";

    public MonthlyNoteLoader() {
        super();
    }

    /**
     * Shared with the handler: fetchNotes resets it to an empty map, then parseResponse replaces
     * it with the parsed notes or with null.
     */
    HashMap<String, Spanned> noteMap;

    /**
     * Returns null for null or empty input. Example: <span style=\"color:red;\">x</span> becomes
     * <font color ="red">x</font> after the four replaces, a form Html.fromHtml can render.
     */
    private Spanned parseNoteHtml(String noteHtml) {
        if (TextUtils.isEmpty(noteHtml)) {
            return null;
        } else {
            String noteNew = noteHtml;
            if (noteHtml.contains("<span")) {
                noteNew = noteHtml.replace("<span style=\\\"", "<font ")
                        .replace("color:", "color =\"").replace(";\\\"",
                                "\"").replace("</span>", "</font>");
            }
            return Html.fromHtml(noteNew);
        }
    }

    private HashMap<String, Spanned> fetchNotes() {
        NoteRequest request = new NoteRequest();
        noteMap = new HashMap<String, Spanned>();
        NoteResponseHandler repsonse = new NoteResponseHandler();
        // Any exception is printed, and the field's current value is returned: an empty map, the
        // parsed notes or null.
        try {
            NetworkClient kc = NetworkClient.getInstance(true);
            kc.request(request, repsonse);
            // Passing the map triggers parseResponse, which writes its result to the noteMap
            // field; that field is what gets returned.
            repsonse.getResponseData(noteMap);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return noteMap;

    }

    public HashMap<String, Spanned> loadCachedNotes() {
        String note = FileUtils.readFile(noteUrl,
                "UTF-8");

        // Reads only the local file; a missing or malformed file gives an empty map, not null.
        return parseNoteJson(note);

    }

    public HashMap<String, Spanned> loadNotes(Context context) {
        HashMap<String, Spanned> noteMap = new HashMap<String, Spanned>();
        noteMap = fetchNotes();
        // Each fallback runs only when the step before gave null or an empty map.
        if (noteMap == null || noteMap.size() == 0) {
            noteMap = loadCachedNotes();
            if (noteMap == null || noteMap.size() == 0) {
                // The defaults go into the empty map that loadCachedNotes returned.
                noteMap.put("intro", parseNoteHtml(context.getResources()
                        .getString(R.string.CYT_productNote_default)));
                noteMap.put("product", parseNoteHtml(context.getResources()
                        .getString(R.string.CYT_productNote_default1)));
                noteMap.put("open", parseNoteHtml(context.getResources()
                        .getString(R.string.CYT_openNote_default)));
                noteMap.put("try", parseNoteHtml(context.getResources()
                        .getString(R.string.CYT_tryNote_default)));
                noteMap.put("active", parseNoteHtml(context.getResources()
                        .getString(R.string.CYT_activeNote_default)));
            }
        }
        return noteMap;
    }

    private HashMap<String, Spanned> parseNoteJson(String note) {
        HashMap<String, Spanned> map = new HashMap<String, Spanned>();
        try {

            // getString throws on any missing key, so the result holds all five notes; null or
            // malformed input gives an empty map.
            final JSONObject noteObject = new JSONObject(note);
            map.put("intro", parseNoteHtml(noteObject.getString("intro")));
            map.put("product",
                    parseNoteHtml(noteObject.getString("product")));
            map.put("open", parseNoteHtml(noteObject.getString("open")));
            map.put("try", parseNoteHtml(noteObject.getString("try")));
            map.put("active", parseNoteHtml(noteObject.getString("active")));
        } catch (Exception e) {
            map = new HashMap<String, Spanned>();
        }
        return map;
    }

    class NoteResponseHandler implements ResponsePackage<HashMap<String, Spanned>> {
        private String responseText;

        @Override
        public void getResponseData(Object response) {
            // Casts the argument and hands it on; parsing works from the responseText that
            // setContext stored earlier.
            parseResponse((HashMap<String, Spanned>) response);
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        public void parseResponse(HashMap<String, Spanned> t) {
            try {
                // Strips paragraph tags, including the JSON-escaped closing form <\/p>, before the
                // text is parsed as JSON.
                responseText = responseText.replace("<p>", "");
                responseText = responseText.replace("<\\/p>", "");

                final JSONObject jsonObj = new JSONObject(responseText);
                // Only a non-empty note field is cached and parsed; otherwise noteMap stays the
                // empty map that fetchNotes set.
                if (!TextUtils.isEmpty(jsonObj.optString("note"))) {
                    FileUtils.createFile(noteUrl,
                            1);
                    FileUtils.writeToFile(
                            jsonObj.getString("note"), noteUrl);
                    noteMap = parseNoteJson(jsonObj.getString("note"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including responseText still being null, sets noteMap to null, so
                // loadNotes falls back to the cache.
                noteMap = null;
            }
        }

        public void onContentException(int type, String exception, int code,
                                       byte[] inHeader) {

        }

        public void onHeaderException(int type, String exception, int code,
                                      Header[] inHeader) {

        }

        public void setContext(byte[] t) {
            // Null or empty bytes leave responseText unchanged.
            if (t != null && t.length > 0) {
                try {
                    responseText = new String(t, "UTF-8");
                } catch (Exception e) {
                }
            }
            LogUtil.debug("note", responseText);
        }

    }

    class NoteRequest extends BaseRequestPackage {

        @Override
        public String getRequestModuleName() {
            return "phone number query";
        }

        @Override
        public String getRequestPath() {
            return "/system/note";
        }

    }

}
