/*
 * Shows ranking reminders stored as MessageBase rows. Each row's JSON payload is read for its
 * message type, and MessageType picks the body class to decode. Only type 620 with a RankRemindMsg
 * body is drawn in full, and every other type shows an unsupported view. Taps go through
 * RankRemindClickListener: the content area opens PlayOpusFragment, and the go-to view calls
 * openCityRank. openCityRank turns the city code into a display name with CityListProtocol, then
 * starts the wealth-rank or same-city fragment. The new icon compares each row's addtime with a
 * timestamp kept under preference key "krank", read on every bind.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.RankRemindMsg;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.message.widget.SkinCommonIconText;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.city.CityListProtocol;
import com.zaltatro.ktv.android.protocol.city.CityListProtocol.CityListCallback;
import com.zaltatro.ktv.android.recommend.v.LBSSameCityFragment;
import com.zaltatro.ktv.android.recommend.fragment.LBSWealthStageRankFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankRemindMessageAdapter extends GenericListAdapter<MessageBase> {
    // 已读排名提醒的时间戳
    private long kRankReadTime = 0;

    public RankRemindMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getViewIds(int position) {
        // Every id that bindItemView fetches through vh.findView is in this array, which is the
        // same for all positions.
        return new int[]{R.id.ktv_message_user_img,
                R.id.ktv_rank_message_content_other,
                R.id.ktv_message_content_bg,
                R.id.ktv_message_content,
                R.id.ktv_message_item_time,
                R.id.ktv_message_go_to_view,
                R.id.ktv_rank_message_content_wealth,
                R.id.ktv_message_new_icon,
                R.id.ktv_rank_message_unsupport
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_rank_remind_message_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache vh) {
        TextView rankMessageContent = vh.findView(R.id.ktv_rank_message_content_other);
        TextView wealthMessageContent = vh.findView(R.id.ktv_rank_message_content_wealth);
        View messageLayout = vh.findView(R.id.ktv_message_content_bg);
        SkinCommonIconText messageContent = vh.findView(R.id.ktv_message_content);
        TextView timeText = vh.findView(R.id.ktv_message_item_time);
        View goToView = vh.findView(R.id.ktv_message_go_to_view);
        ImageView newIcon = vh.findView(R.id.ktv_message_new_icon);
        View unSupportMessageView = vh.findView(R.id.ktv_rank_message_unsupport);


        MessageBase msg = getItemAt(position);
        // Begins as an empty object so a parse failure leaves something to query; optInt then
        // yields 0, which sends the row to the unsupported branch.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(msg.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int msgtype = jsonObj.optInt("");
        // The body class comes from the msgtype; the instanceof check below keeps a mismatched
        // body out of the full rendering.
        Object baseBody = msg.getMessage(MessageType.getClass(msgtype));
        setTimeText(timeText, msg.addtime);
        kRankReadTime = com.zaltatro.common.module.preference.PreferenceUtils.getLong("krank", 0L);
        // Strictly greater: a row with the same addtime as the stored read time counts as read.
        if (msg.addtime > kRankReadTime) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
        if (msgtype == 620 && baseBody instanceof RankRemindMsg) {
            unSupportMessageView.setVisibility(View.GONE);
            RankRemindMsg rankRemindMsg = (RankRemindMsg) baseBody;
            // Type 3 shows only the wealth text and gets no content tap listener; other types show
            // the rank text and the opus content area.
            if(rankRemindMsg.getType() == 3) {
                messageLayout.setVisibility(View.GONE);
                wealthMessageContent.setVisibility(View.VISIBLE);
                rankMessageContent.setVisibility(View.GONE);
                wealthMessageContent.setText(rankRemindMsg.getContent());
            }else {
                rankMessageContent.setText(rankRemindMsg.getContent());
                messageLayout.setVisibility(View.VISIBLE);
                wealthMessageContent.setVisibility(View.GONE);
                rankMessageContent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(rankRemindMsg.getOpusSinger())) {
                    messageContent.setText(rankRemindMsg.getOpusName());
                } else {
                    // The name and singer are joined with a hyphen, giving "Song-Singer"; without
                    // a singer, only the name is shown.
                    messageContent.setText(rankRemindMsg.getOpusName() + "-" + rankRemindMsg.getOpusSinger());
                }
                // A content tap passes true, so types 1 and 2 open the opus player.
                messageLayout.setOnClickListener(new RankRemindClickListener(rankRemindMsg, true));
            }
            goToView.setVisibility(View.VISIBLE);
            // The go-to view is wired for every supported row with false, which leads to the city
            // rank screens.
            goToView.setOnClickListener(new RankRemindClickListener(rankRemindMsg, false));

        } else {
            // Unsupported or undecodable rows hide all content and the go-to view.
            messageLayout.setVisibility(View.GONE);
            wealthMessageContent.setVisibility(View.GONE);
            rankMessageContent.setVisibility(View.GONE);
            goToView.setVisibility(View.GONE);
            unSupportMessageView.setVisibility(View.VISIBLE);
        }
    }

    private void setTimeText(TextView timeText, long time) {
        timeText.setText(TimeFormatter.formatRelativeTime(time));
    }


    /**
     * Holds the message and whether the tap came from the content area; each bind creates new
     * instances.
     */
    private class RankRemindClickListener implements View.OnClickListener {
        private RankRemindMsg rankRemindMsg;
        private boolean isContentClick;


        public RankRemindClickListener(RankRemindMsg msg, boolean isMessageContentClick) {
            rankRemindMsg = msg;
            isContentClick = isMessageContentClick;
        }

        @Override
        public void onClick(View v) {
            if (rankRemindMsg != null) {
                // Types 1 and 2 behave the same and need a positive opusId: a content tap plays
                // the opus, and a go-to tap opens the city rank with statistics label "1". Type 3
                // ignores opusId and always opens the city rank with label "2". Any other case
                // does nothing.
                if(rankRemindMsg.getType() == 1 && rankRemindMsg.getOpusId() > 0L){
                    if (isContentClick) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("PLAY_OPUS_ID_KEY", rankRemindMsg.getOpusId());
                        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
                        KtvStatistics.onEvent(context, "ktv_message_rankingremind_play");
                    } else {
                        openCityRank(rankRemindMsg);
                        KtvStatistics.onEvent(context, "ktv_message_rankingremind_go", "1");
                    }
                } else if(rankRemindMsg.getType() == 2 && rankRemindMsg.getOpusId() > 0L) {
                    if (isContentClick) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("PLAY_OPUS_ID_KEY", rankRemindMsg.getOpusId());
                        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
                        KtvStatistics.onEvent(context, "ktv_message_rankingremind_play");
                    } else {
                        openCityRank(rankRemindMsg);
                        KtvStatistics.onEvent(context, "ktv_message_rankingremind_go", "1");
                    }
                } else if(rankRemindMsg.getType() == 3) {
                    openCityRank(rankRemindMsg);
                    KtvStatistics.onEvent(context, "ktv_message_rankingremind_go", "2");
                }
            }
        }
    }


    /**
     * 根据城市代码获取城市名
     */
    private void openCityRank(final RankRemindMsg remindMsg) {
        // City code 0 skips the lookup and opens the screen at once with an empty name and player
        // id 0.
        final int cityCode = remindMsg.getCityCode();
        if (cityCode == 0) {
            if(remindMsg.getType() == 3) {
                openWealthRankFragment(cityCode, "", 0);
            }else{
                openSameCityFragment(cityCode, "", 0, 0L);
            }
        } else {
            CityListProtocol getCityListProtocol = new CityListProtocol(context);
            // The result arrives through the callback, and the screen is opened from inside it.
            getCityListProtocol.request(new CityListCallback() {
                @Override
                public void onSuccess(SLBSProvince object) {
                    // With no provinces returned, nothing is opened.
                    if (object == null || ListUtils.isEmpty(object.getProvinceList())) {
                        return;
                    }
                    List<LBSProvince> provinceList = object.getProvinceList();
                    // Scans every province's cities; the first city whose code matches opens the
                    // screen and ends the search, and no match opens nothing.
                    for (LBSProvince lbsProvince : provinceList) {
                        List<LBSCity> lbsCityList = lbsProvince.getCityinfo();
                        for (LBSCity lbsCity : lbsCityList) {
                            if (cityCode == lbsCity.getCityCode()) {
                                if(remindMsg.getType() == 3) {
                                    openWealthRankFragment(cityCode, lbsCity.getViewCityName(), remindMsg.getToPlayerId());
                                }else{
                                    openSameCityFragment(cityCode, lbsCity.getViewCityName(), remindMsg.getToPlayerId(), remindMsg.getOpusId());
                                }
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    // On failure, the same fallback as code 0 is used, but the real city code is
                    // kept.
                    if(remindMsg.getType() == 3) {
                        openWealthRankFragment(cityCode, "", 0);
                    }else{
                        openSameCityFragment(cityCode, "", 0, 0L);
                    }
                }
            });
        }
    }

    private void openWealthRankFragment(int cityCode, String cityName, int toPlayerId){
        Bundle bundle = new Bundle();
        // The stage type is always 1 here.
        bundle.putInt("TAG_STAGE_TYPE", 1);
        bundle.putInt("TAG_CITY_CODE", cityCode);
        bundle.putString("TAG_CITY_NAME", cityName);
        bundle.putInt("TAG_PLAYER_ID", toPlayerId);
        FragmentLauncher.startFragment(LBSWealthStageRankFragment.class, bundle);
    }

    /**
     * Player id 0 and opus id 0L are the values the fallbacks pass.
     */
    private void openSameCityFragment(int cityCode, String cityName, int toPlayerId, long opusId) {
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_PLAYER_ID", toPlayerId);
        bundle.putInt("TAG_CITY_CODE", cityCode);
        bundle.putString("TAG_CITY_NAME", cityName);
        bundle.putLong("TAG_OPUS_ID", opusId);
        FragmentLauncher.startFragment(LBSSameCityFragment.class, bundle);
    }
}
