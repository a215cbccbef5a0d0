/*
 * Loads one page of concerts for a user and concert type through up to two calls to the same
 * configured list endpoint. The first call asks for status -1, newest order first by the shown
 * orderBy/order values. If it fails, or returns fewer rows than the page size, a second call asks
 * for status 2 and appends its rows to whatever the first call parsed. One caller callback then
 * receives the combined list. The constructor's pageOffset replaces the caller's offset whenever a
 * non-first page has to restart from the online list.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class ConcertListProtocol2 {
    private Context context;
    /**
     * Used instead of the caller's offset when a page with offset > 0 falls back to the online
     * request without any first-stage rows to build on.
     */
    private int pageOffset;

    public ConcertListProtocol2(Context context, int pageOffset) {
        this.context = context;
        this.pageOffset = pageOffset;
    }

    /**
     * Only starts the chain; the list, or a failure from the online stage, reaches callback later
     * through the nested protocols, and callback may be null.
     */
    public void loadConcerts(long kugouId, int concertType, final int offset,
                             final int size,
                             final ProtocolCallback<List<KugouLiveConcert>> callback) {
        StarEmceeAllProtocol protocol1 = new StarEmceeAllProtocol(this.context);
        protocol1.fetchAllPage(kugouId, concertType, offset, size, callback);
    }

    // Requests concerts of every status; on failure or a short page it tops up with online concerts.
    private class StarEmceeAllProtocol extends BaseProtocol {
        public StarEmceeAllProtocol(Context context) {
            super(context);
        }
        public void fetchAllPage(final long kugouId, final int concertType, final int offset,
                                 final int size,
                                 final ProtocolCallback<List<KugouLiveConcert>> callback) {
            // kugouId is sent only when positive, so 0 or a negative id leaves the parameter out;
            // the online stage applies the same rule.
            if (kugouId > 0) {
                addParam("kugouId", kugouId);
            }
            addParam("concertType", concertType);
            // Status -1 is what sets this stage apart; the online stage sends 2 with the remaining
            // parameters built the same way.
            addParam("status", -1);
            addParam("offset", offset);
            addParam("size", size);
            addParam("orderBy", 0);
            addParam("order", -1);
            ConfigKey configKey = ConfigKeys.CONCERT_LIST;
            // Both the config key and the URL come from CONCERT_LIST, and the online stage reads
            // the same entry.
            String requestUrl = ConfigManager.getInstance().getString(ConfigKeys.CONCERT_LIST);
            Logger.log("StarEmceeProtocol", "requestUrl-> " + requestUrl);
            super.request(configKey, requestUrl,
                    new JsonCallback<String>(String.class) {
                @Override
                public void onSuccess(String response, long resultCode) {
                    parseConcerts(response, resultCode);
                }

                @Override
                public void onError(int errorCode, String errorMsg, ProtocolError error) {
                    final int concertType_ = concertType;
                    // A failed first page restarts the online list at 0, while a later page uses
                    // pageOffset; e.g. offset 40 with pageOffset 10 asks for online rows from
                    // offset 10 with the full size.
                    final int offset_ = offset > 0 ? ConcertListProtocol2.this.pageOffset : 0;
                    final int size_ = size;
                    // A null list means the fallback result is passed on alone.
                    StarEmceeOnlineProtocol protocol_ = new StarEmceeOnlineProtocol(ConcertListProtocol2.this.context, null);
                    protocol_.fetchOnlinePage(kugouId, concertType_, offset_, size_, callback);
                }

                public void parseConcerts(String concertJson, long resultCode) {
                    Logger.log("StarEmceeProtocol", "success->" + concertJson);
                    // Stays null for an empty body or any parse error, and null routes to the
                    // online top-up below.
                    List<KugouLiveConcert> concerts = null;
                    try {
                        if (!TextUtils.isEmpty(concertJson)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<KugouLiveConcert>>() {
                            }.getType();
                            concerts = gson.fromJson(concertJson, type);
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        concerts = null;
                    }

                    // A page with at least size rows goes straight to the caller; a shorter or
                    // unreadable one triggers the online request.
                    if (concerts == null || concerts.size() < size) {
                        int size_ = size;
                        int offset_ = 0;
                        // Example: size 20 with 12 rows asks the online list for 8 rows from
                        // offset 0; a null or empty list asks for all 20, from pageOffset when
                        // offset > 0 and from 0 otherwise.
                        if (concerts != null && concerts.size() > 0) {
                            size_ = size - concerts.size();
                        } else if (offset > 0) {
                            offset_ = ConcertListProtocol2.this.pageOffset;
                        }
                        final int concertType_ = concertType;
                        final int size__ = size_;
                        final int offset__ = offset_;

                        // The parsed list, possibly null or empty, is handed over so the online
                        // rows are appended to it in place.
                        StarEmceeOnlineProtocol protocol_ = new StarEmceeOnlineProtocol(ConcertListProtocol2.this.context, concerts);
                        protocol_.fetchOnlinePage(kugouId, concertType_, offset__, size__, callback);
                    } else {
                        // With no callback a full page is parsed and then discarded.
                        if (callback != null) {
                            callback.onSuccess(concerts);
                        }
                    }
                }
            });
        }
    }

    // Requests online concerts and appends them to the given list, if any.
    private class StarEmceeOnlineProtocol extends BaseProtocol {
        /**
         * First-stage list that this stage extends with addAll, or replaces with the online list
         * when it is null.
         */
        private List<KugouLiveConcert> concerts;
        public StarEmceeOnlineProtocol(Context context, List<KugouLiveConcert>concerts) {
            super(context);
            this.concerts = concerts;
        }
        public void fetchOnlinePage(long kugouId, int concertType, int offset, int size,
                                    final ProtocolCallback<List<KugouLiveConcert>> callback) {
            if (kugouId > 0) {
                addParam("kugouId", kugouId);
            }
            addParam("concertType", concertType);
            addParam("status", 2);
            addParam("offset", offset);
            addParam("size", size);
            addParam("orderBy", 0);
            addParam("order", -1);
            ConfigKey configKey = ConfigKeys.CONCERT_LIST;
            String requestUrl = ConfigManager.getInstance().getString(ConfigKeys.CONCERT_LIST);
            Logger.log("StarEmceeProtocol", "requestUrl-> " + requestUrl);
            super.request(configKey, requestUrl,
                    new JsonCallback<String>(String.class) {
                @Override
                public void onSuccess(String response, long resultCode) {
                    parseConcerts(response, resultCode);
                }

                @Override
                public void onError(int errorCode, String errorMsg, ProtocolError error) {
                    // A failure here reports onFail alone, so rows already held in concerts are
                    // not delivered.
                    if (callback != null) {
                        callback.onFail(errorCode, errorMsg, error);
                    }
                }

                public void parseConcerts(String concertJson, long resultCode) {
                    Logger.log("StarEmceeProtocol", "success->" + concertJson);
                    // Stays null for an empty body or a parse error; a non-null base list is then
                    // passed on unchanged.
                    List<KugouLiveConcert> concerts_ = null;
                    try {
                        if (!TextUtils.isEmpty(concertJson)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<KugouLiveConcert>>(){}.getType();
                            concerts_ = gson.fromJson(concertJson, type);
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        concerts_ = null;
                    }
                    // With no base list, the online rows are passed on alone.
                    if (concerts_ != null && StarEmceeOnlineProtocol.this.concerts != null) {
                        StarEmceeOnlineProtocol.this.concerts.addAll(concerts_);
                    } else if (StarEmceeOnlineProtocol.this.concerts == null) {
                        StarEmceeOnlineProtocol.this.concerts = concerts_;
                    }

                    // The result is null when neither stage yielded a parsable list; e.g. 12 base
                    // rows plus 8 online rows reach the caller as one 20-row list.
                    if (callback != null) {
                        callback.onSuccess(StarEmceeOnlineProtocol.this.concerts);
                    }
                }
            });
        }
    }
}
