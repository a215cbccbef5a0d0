/*
 * Fills one search-result row for concert, guest and interview entries (sType 5, 6 and 7) from a
 * SearchLiveInfo. bind() sets the cover, the joined singer names, the type badge, a status label
 * with a matching outline colour, the title and the date. It then stores the item as the row's tag
 * and attaches the shared click listener. On a click, the listener reads the item back from the
 * tag and uses sType and liveStatus to choose among entering a room, opening a web page, playing a
 * review or opening an interview. When a VIP-limited entry is clicked by a user with no account
 * id, the navigation is replaced by the login dialog.
 */
package com.zaltatro.fanxing.search.holder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.BannerClickHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.search.entity.SearchLiveInfo;
import com.zaltatro.fanxing.search.entity.Singer;
import com.zaltatro.fanxing.search.helper.KeywordHighlighter;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxWebUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ShapeDrawableBuilder;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 搜索结果页Live类型Holder
 */
public class LiveViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView coverImage;
    public TextView popularityView;
    public ImageView typeLogo;
    public TextView singerView;
    public TextView dateView;
    public TextView statusView;

    /**
     * One listener instance serves every binding of this holder and relies on bind() having set
     * the item as the view's tag. Tags of any other type are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof SearchLiveInfo) {
                SearchLiveInfo info = (SearchLiveInfo) v.getTag();
                Context context = v.getContext();
                // The click throttle and the network check must both pass before anything is
                // opened. The throttle runs first, so the network check runs only when the
                // throttle allows the click.
                if (ClickThrottle.tryAcquire1s() && NetworkUtil.checkNetwork(context)) {
                    // For concerts and sType 7, liveStatus selects the action: 0 enters the room
                    // or its web page, 1 opens the playbill page, and 2 plays the review.
                    // Exceptions thrown while building or launching these screens are caught and
                    // printed, so they do not reach the click handler's caller.
                    if (info.getsType() == 5 || info.getsType() == 7) {
                        try {
                            switch (info.getLiveStatus()) {
                                case 0:
                                    // A VIP-limited entry needs an account id above 0. Otherwise
                                    // only the login prompt is shown.
                                    if (info.getIsVipLimit() == 1 && GlobalUser.getKugouId() <= 0) {
                                        showLoginDialog(context, "请先登录再进行该操作");
                                    } else {
                                        // 开启H5
                                        if (info.getH5Switch() == 1) {
                                            FxWebUtils.startWebActivity(context, info.getTitle(), info.getH5Url());
                                        } else {
                                            // The room id is passed as a string and the item id as
                                            // the second argument. FLAG_ACTIVITY_NEW_TASK is
                                            // included because the start is made from the view's
                                            // context.
                                            LiveRoomFilter.enterKugouLiveRoom(context, info.getRoomId() + "", info.getId(), info.getIsVipLimit(), Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                    }
                                    break;
                                case 1:
                                    String reviewUrl = info.getReviewUrl();
                                    if (info.getsType() == 7 || info.getsType() == 5) {
                                        // The playbill URL is the configured base plus the query
                                        // string. For example, concert id 123 and account id 456
                                        // give base + "?concertId=123&kugouId=456".
                                        reviewUrl = ConfigManager.getInstance().getValue(ConfigKeys.CONCERT_PLAYBILL_URL) + "?concertId=" + info.getId() + "&kugouId=" + GlobalUser.getKugouId();
                                        FxWebUtils.startWebActivity(context, info.getTitle(), reviewUrl);
                                    } else {
                                        if (!TextUtils.isEmpty(reviewUrl)) {
                                            reviewUrl = reviewUrl + "?concertId=" + info.getId() + "&kugouId=" + GlobalUser.getKugouId();
                                            FxWebUtils.startWebActivity(context, info.getTitle(), reviewUrl);
                                        } else {
                                            NetworkUtil.showToast(context, "此预告不支持进入页面");
                                        }
                                    }
                                    break;
                                case 2:
                                    if (info.getIsVipLimit() == 1 && GlobalUser.getKugouId() <= 0) {
                                        showLoginDialog(context, "请先登录再进行该操作");
                                    } else {
                                        Intent intent = new Intent(context, KugouliveReviewPlayActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The review player receives the item converted by
                                        // trans2ConcertEntity as a serializable extra under the
                                        // "kugouliveReviewEntity" key.
                                        bundle.putSerializable("kugouliveReviewEntity", info.trans2ConcertEntity());
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (info.getsType() == 6) {
                        // For interviews, status 0 passes the room id to the interview handler, as
                        // both the int id and the long id. Any other status opens the interview
                        // player with the converted ShowDetail and video_type 0.
                        if (info.getLiveStatus() == 0) {
                            long interviewId = info.getRoomId();
                            BannerClickHandler.handleInterview(context, (int) interviewId, interviewId);
                        } else {
                            ShowDetail showDetail = info.trans2ShowDetail();
                            Intent intent = new Intent(context, StarInterviewPlayActivity.class);
                            intent.putExtra("KEY_ROOM_INFO", showDetail);
                            intent.putExtra("video_type", 0);
                            context.startActivity(intent);
                        }
                    }
                }

            }
        }
    };

    public LiveViewHolder(View itemView) {
        super(itemView);

        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        typeLogo = (ImageView) itemView.findViewById(R.id.type_logo);
        titleView = (TextView) itemView.findViewById(R.id.title);
        popularityView = (TextView) itemView.findViewById(R.id.popularity);
        singerView = (TextView) itemView.findViewById(R.id.singer);
        dateView = (TextView) itemView.findViewById(R.id.date);
        statusView = (TextView) itemView.findViewById(R.id.status);
    }

    /**
     * A null item leaves the row untouched. Otherwise every view is reset or reassigned, because
     * recycled rows keep the previous item's text, visibility and colours.
     */
    public void bind(String keyword, SearchLiveInfo info) {
        if (info != null) {
            titleView.setText("");
            Context context = itemView.getContext();
            String coverUrl = ImageUrlResizer.resize(info.getCoverUrl(), "352x220");
            ImageLoadController.getInstance().loadImage(coverUrl, coverImage, R.drawable.fx_livehall_item_default_bg);

            typeLogo.setVisibility(View.VISIBLE);
            StringBuilder singerBuilder = new StringBuilder();
            List<Singer> singers = info.getSingers();
            // Null entries are skipped, so [A, null, B] gives "A,B". A null list leaves the
            // builder empty and the singer view's visibility is not changed.
            if (singers != null) {
                singerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < singers.size(); i++) {
                    if (singers.get(i) != null) {
                        // The separator depends on whether a name was already appended, so null
                        // entries add no comma.
                        if (singerBuilder.length() != 0) {
                            singerBuilder.append(",");
                        }
                        singerBuilder.append(singers.get(i).getName());
                    }
                }
            }

            SpannableString sp;
            // For sType 5, 6 and 7 the names are inserted into a format string, and the highlight
            // is applied with offset 4 into that formatted text. Each of these types also gets its
            // own badge. Other types show the bare names with offset 0 and hide the badge.
            if (info.getsType() == 5) {
                String str = context.getString(R.string.fx_search_singer, singerBuilder);
                sp = new SpannableString(str);
                KeywordHighlighter.highlight(keyword, singerBuilder.toString(), sp, 4, context.getResources().getColor(R.color.skin_headline_text));
                typeLogo.setImageResource(R.drawable.fx_tag_concert);
            } else if (info.getsType() == 6) {
                String str = context.getString(R.string.fx_search_guest, singerBuilder);
                sp = new SpannableString(str);
                KeywordHighlighter.highlight(keyword, singerBuilder.toString(), sp, 4, context.getResources().getColor(R.color.skin_headline_text));
                typeLogo.setImageResource(R.drawable.fx_tag_star_online);
            } else if (info.getsType() == 7) {
                String str = context.getString(R.string.fx_search_guest, singerBuilder);
                sp = new SpannableString(str);
                KeywordHighlighter.highlight(keyword, singerBuilder.toString(), sp, 4, context.getResources().getColor(R.color.skin_headline_text));
                typeLogo.setImageResource(R.drawable.fx_tag_star_anchor);
            } else {
                sp = new SpannableString(singerBuilder);
                KeywordHighlighter.highlight(keyword, singerBuilder.toString(), sp, 0, context.getResources().getColor(R.color.skin_headline_text));
                typeLogo.setVisibility(View.GONE);
            }
            singerView.setText(sp);

            // statusColor stays 0 for an unknown status. In that case the label is hidden, and the
            // outline below is built with colour 0.
            int statusColor = 0;
            if (info.getLiveStatus() == 0) {//直播
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(context.getString(R.string.fx_mobile_live));
                // Popularity is shown only when it is above 0, both for status 0 and for status 1.
                // Review items (status 2) always hide it.
                if (info.getPopularity() > 0) {
                    popularityView.setVisibility(View.VISIBLE);
                    popularityView.setText(String.valueOf(info.getPopularity()));
                } else {
                    popularityView.setVisibility(View.GONE);
                }
                statusColor = context.getResources().getColor(R.color.fx_search_txt_green);

            } else if (info.getLiveStatus() == 1) {//预告
                statusView.setVisibility(View.VISIBLE);
                if (info.getPopularity() > 0) {
                    popularityView.setVisibility(View.VISIBLE);
                    popularityView.setText(String.valueOf(info.getPopularity()));
                } else {
                    popularityView.setVisibility(View.GONE);
                }

                statusView.setText(context.getString(R.string.fx_kugou_live_playbill_appointment));
                statusColor = context.getResources().getColor(R.color.fx_search_orange);

            } else if (info.getLiveStatus() == 2) {//回看
                statusView.setVisibility(View.VISIBLE);
                popularityView.setVisibility(View.GONE);
                statusView.setText(context.getString(R.string.fx_kugou_live_playbill_review));
                statusColor = context.getResources().getColor(R.color.fx_search_txt_blue);

            } else {
                statusView.setVisibility(View.GONE);
                popularityView.setVisibility(View.GONE);
            }
            statusView.setTextColor(statusColor);
            // The status label gets a rounded outline drawn in the same colour as its text, built
            // fresh on each bind so the colour follows the current status.
            ShapeDrawableBuilder builder = new ShapeDrawableBuilder()
                    .setCornerRadius((int) context.getResources().getDimension(R.dimen.fx_common_2dp))
                    .setStroke((int) context.getResources().getDimension(R.dimen.fx_common_1dp), statusColor);
            ViewCompat.setBackground(statusView, builder.build());


            String title = info.getTitle();
            if (!TextUtils.isEmpty(title)) {
                SpannableString titleSp = new SpannableString(title);
                KeywordHighlighter.highlight(keyword, title, titleSp, 0, context.getResources().getColor(R.color.skin_headline_text));
                titleView.setText(titleSp);
            } else {
                titleView.setText("");
            }

            // getTime() is in seconds and is scaled to milliseconds for Date. For example,
            // 1,500,000,000 becomes 1,500,000,000,000 ms, and the result is formatted as
            // yyyy-MM-dd in the device's default locale.
            Date date = new Date(info.getTime() * 1000L);
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateView.setText(context.getString(R.string.fx_search_date, formatter.format(date)));

            itemView.setTag(info);
            itemView.setOnClickListener(clickListener);
        }

    }

    /**
     * The dialog appears only while GlobalUser reports no login. An empty message falls back to
     * the default prompt. Confirming dismisses the dialog and starts the login screen in a new
     * task. Cancelling only dismisses the dialog.
     */
    private void showLoginDialog(final Context context, String content) {
        if (!GlobalUser.isLogin()) {
            DialogUtils.showConfirmDialog(context,
                    TextUtils.isEmpty(content) ? "请先登录再进行该操作" : content,
                    context.getString(R.string.fx_common_login_ok),
                    context.getString(R.string.cancel),
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(Dialog dialog) {
                            dialog.dismiss();
                            Intent loginIntent = new Intent(context, KgUserLoginAndRegActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(loginIntent);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
