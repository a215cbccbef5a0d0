package com.zaltatro.framework.trace;

/**
 * Traces the taps on the library's recommend page: its entry buttons and its banners (tapped, turned to, shown).
 */
public interface DiscoveryTracer {

    void traceEntryClick(int position);

    void traceBannerClick(int position, String title, int onlineFlag, String imageUrl);

    void traceBannerSelected(int position, String title, int onlineFlag, String imageUrl, String statKey);

    void traceBannerShow(int position, String title, int onlineFlag, String imageUrl);
}
