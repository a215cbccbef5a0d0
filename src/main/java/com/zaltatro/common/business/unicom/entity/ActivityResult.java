package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** The carrier's current activity: whether there is one, and its banner picture. */
public class ActivityResult extends ProxyResult {

    /** An activity's banner picture. */
    public static class Banner {

        private final String url;

        public Banner(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private Banner banner = new Banner(null);

    public static ActivityResult fromJson(JSONObject json) {
        ActivityResult result = new ActivityResult();
        result.read(json);
        return result;
    }

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        banner = new Banner(json.optString("banner", null));
    }

    public boolean isAvailable() {
        return "000000".equals(code);
    }

    public Banner getBanner() {
        return banner;
    }
}
