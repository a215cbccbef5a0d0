/*
 * Shows the payment form for requesting one song and sends the request to the server. onCreate
 * reads the song, price and card settings from the launching intent, builds the views from them,
 * and then asks the server which song cards can be used for starId. Ticking the card box only
 * changes the price shown to 0. The confirm button reads the box again, checks the coin balance
 * unless a card is used, sends the request and closes the screen once the server answers.
 * EditTextLimitWatcher caps the message length and keeps a character counter up to date.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.imp.room.SongCardProtocol;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult;
import com.zaltatro.fanxing.pro.imp.song.RequestPlaySongProtocol;
import com.zaltatro.fanxing.pro.imp.song.SRequestPlaySong;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

/**
 * 点歌支付界面
 */
public class SongPayActivity extends DelegateSwipeBackActivity {
    TextView usernameText;
    TextView useridText;
    TextView starCoinText;
    EditText messageEdit;
    View songCardLayout;
    TextView priceText;
    CheckBox useCardCheckBox;
    TextView cardInfo1;
    TextView cardInfo2;
    View confirmButton;
    /**
     * Song and card settings copied from the launching intent by readIntentExtras; price is in
     * star coins, as the "星币" suffix of buildPriceText shows.
     */
    int starId;
    int price;
    String hash;
    String songName;
    String singerName;
    /**
     * Initial state for the card checkbox; it is applied only after the card list loads, and only
     * when that list is non-empty.
     */
    boolean useCard;
    /**
     * Stays -1 when the extra is absent; after a successful request GiftManager is updated only
     * when this is above 0.
     */
    int useCardId = -1;

    public SongPayActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_song_dialog_layout);
        enableTitleDelegate();
        getTitleDelegate().setTitle("点歌");
        getTitleDelegate().setMenuVisible(false);

        // Order matters: initViews needs price from the intent, and loadSongCards needs starId and
        // the card views that initViews looks up.
        readIntentExtras();
        initViews();
        loadSongCards();

		NetworkUtils.setStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }
    
    /**
     * Html.fromHtml returns styled text, so only the number keeps the font color; for example,
     * price 100 gives "价格100星币" with "100" colored.
     */
    public SpannableStringBuilder buildPriceText(int price) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("价格")
               .append(Html.fromHtml("<font color=\"#ff5d05\">" + price + "</font>"))
               .append("星币");
        return builder;
    }

    /**
     * Builds the card name followed by the colored count and "张"; for example, a count of 3 shows
     * the name, a colored "3" and then "张".
     */
    public SpannableStringBuilder buildCardText(String cardName, int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(cardName).append(Html.fromHtml("<font color=\"#ff5d05\">" + count + "</font>")).append("张");
        return builder;
    }

    /**
     * Missing extras fall back to 0 for starId and price, null for the strings, false for useCard
     * and -1 for useCardId.
     */
    private void readIntentExtras() {
        starId = getIntent().getIntExtra("starId", 0);
        price = getIntent().getIntExtra("price", 0);
        hash = getIntent().getStringExtra("hash");
        songName = getIntent().getStringExtra("songName");
        singerName = getIntent().getStringExtra("singerName");
        useCard = getIntent().getBooleanExtra("useCard", false);
        useCardId = getIntent().getIntExtra("useCardId", -1);
    }

    /**
     * Fills the user header from GlobalUser, sets up the price line, the 40-character message box
     * with its counter, the card checkbox and the confirm button, and finally opens the soft
     * keyboard on the message box.
     */
    private void initViews() {
        usernameText = (TextView)findViewById(R.id.username_text);
        useridText = (TextView)findViewById(R.id.userid_text);
        starCoinText = (TextView)findViewById(R.id.star_coin_text);

        usernameText.setText(GlobalUser.getUserInfo().nickName);
        String id = String.valueOf(GlobalUser.getFanxingId());
        useridText.setText("(ID:" + id + ")");
        starCoinText.setText(String.valueOf((int)GlobalUser.getUserInfo().coin));

        songCardLayout = findViewById(R.id.song_card_layout);
        cardInfo1 = (TextView)songCardLayout.findViewById(R.id.card_info1);
        cardInfo2 = (TextView)songCardLayout.findViewById(R.id.card_info2);

        priceText = (TextView)findViewById(R.id.txt_price);
        priceText.setText(buildPriceText(price));

        messageEdit = (EditText)findViewById(R.id.fx_song_dialog_et);
        messageEdit.requestFocus();
        TextView textLength = (TextView) findViewById(R.id.fx_inputtip);
        EditTextLimitWatcher watcher = new EditTextLimitWatcher(messageEdit, textLength);
        // Must run before any text change: maxLength starts at 0, and with 0 the watcher would cut
        // every input down to nothing.
        watcher.setMaxLength(40);
        // Marks the box as still in its initial state; the watcher sets the tag to false on the
        // first text change.
        messageEdit.setTag(true);
        messageEdit.addTextChangedListener(watcher);
        // The watcher only updates the counter on changes, so the starting count is written here,
        // for example "0/40".
        textLength.setText(messageEdit.getText().length() + "/" + 40);

        useCardCheckBox = (CheckBox)findViewById(R.id.chk_user_card);
        useCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This changes only the displayed price; whether a card is spent is decided by the
                // checkbox state read again in onClick.
                if (isChecked) {
                    priceText.setText(buildPriceText(0));
                } else {
                    priceText.setText(buildPriceText(price));
                }
            }
        });

        confirmButton = findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // An empty message is replaced by the demandsong_singed_default_text string before
                // it is sent.
                String msg = TextUtils.isEmpty(messageEdit.getText().toString()) ? getActivity().getString(R.string.demandsong_singed_default_text) : messageEdit.getText().toString();
                int type = 1;
                FxUserInfoEntity user = GlobalUser.getUserInfo();
                // The balance is checked only when no card is used; for example, with 50 coins and
                // a price of 100 the recharge dialog appears, but with the box ticked the request
                // goes out.
                if (user.coin < price && !useCardCheckBox.isChecked()) {
                    RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                } else {
                    RequestPlaySongProtocol protocol = new RequestPlaySongProtocol(getActivity());
                    // The checkbox state is captured at click time, so the callback uses the
                    // choice that was actually sent even if the box changes later.
                    final boolean useCardChecked = useCardCheckBox.isChecked();
                    protocol.requestPlaySong((int)user.userId, starId, songName, hash, msg, singerName, useCardChecked, 1, new ResultCallback<SRequestPlaySong>() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onSuccess(SRequestPlaySong result) {
                            // A non-null result with reqResult 0 is treated as success; anything
                            // else, including null, takes the failure branch.
                            if (result != null && result.getReqResult() == 0) {
                                Logger.debug("Orvek","繁星直播间点歌成功");
                                EventReporter.reportSuccess(mActivity, 100110);
                                ToastUtils.show(getActivity(), "点歌成功");

                                // GiftManager is told about the used card only when a card was
                                // chosen and a positive useCardId came with the intent.
                                if (useCardChecked && useCardId > 0) {
                                    GiftManager.getInstance().update(1, useCardId, -1, 1);
                                }
                            } else {
                                Logger.debug("Orvek","繁星直播间点歌失败");
                                EventReporter.reportFailure(mActivity, 100110);
                                ToastUtils.show(getActivity(), "点歌失败");
                            }
                            // The screen closes after any server answer, whether it succeeded or
                            // not.
                            finish();
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // The failure event is reported only for negative codes; the server
                            // message is shown only when the code is 1, and every other code gets
                            // the generic "点歌失败" text.
                            if (code < 0) {
                                Logger.debug("Orvek","繁星直播间点歌失败");
                                EventReporter.reportFailure(mActivity, 100110);
                            }
                            ToastUtils.show(getActivity(), code == 1 ? message : "点歌失败");
                            finish();
                        }
                    });

                    // Encodes message presence and card use for the UmsReporter event: 1 for
                    // neither, 2 for card only, 3 for message only, 4 for both; 0 is only a
                    // fallback.
                    if (TextUtils.isEmpty(msg) && !useCardCheckBox.isChecked()) {
                        type = 1;
                    } else if (TextUtils.isEmpty(msg) && useCardCheckBox.isChecked()) {
                        type = 2;
                    } else if (!TextUtils.isEmpty(msg) && !useCardCheckBox.isChecked()) {
                        type = 3;
                    } else if (!TextUtils.isEmpty(msg) && useCardCheckBox.isChecked()) {
                        type = 4;
                    } else {
                        type = 0;
                    }
                    LogUtil.log("Orvek","直播间中点歌");
					UmsReporter.onEvent(mActivity,"fx_liveroom_song_requestsong",String.valueOf(type));
                }
            }
        });
        
        // Opens the soft keyboard on the message box, which got focus earlier in initViews.
        NetworkUtils.showSoftInput(getActivity(), messageEdit);
    }

    /**
     * Does nothing unless starId is positive, so the card section keeps its layout default when
     * the intent has no starId.
     */
    private void loadSongCards() {
        if (starId > 0) {
            SongCardProtocol protocol = new SongCardProtocol(mActivity);
            protocol.loadSongCards(starId, 0, new ResultCallback<SongCardResult>() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(SongCardResult result) {
                    if (result != null) {
                        // Only an isUseable value of 1 shows the card section; any other value
                        // hides it. A null result leaves the section unchanged.
                        if (result.isUseable == 1) {
                            songCardLayout.setVisibility(View.VISIBLE);
                            List<SongCardResult.SongCard> list = result.list;
                            if (list != null && list.size() > 0) {
                                cardInfo1.setVisibility(View.VISIBLE);
                                int size = list.size();
                                // With two cards, the first goes in cardInfo1 if its count is
                                // positive, and the second then fills cardInfo2 if its count is
                                // also positive. If the first count is 0, the second is shown in
                                // cardInfo1 whatever its count. With one card, it is shown only if
                                // its count is positive. Lists of other sizes set no text.
                                if (size == 2) {
                                    if (list.get(0).num > 0) {
                                        cardInfo1.setText(buildCardText(list.get(0).cardName, list.get(0).num));
                                        if (list.get(1).num > 0) {
                                            cardInfo2.setVisibility(View.VISIBLE);
                                            cardInfo2.setText(buildCardText(list.get(1).cardName, list.get(1).num));
                                        }
                                    } else {
                                        cardInfo1.setText(buildCardText(list.get(1).cardName, list.get(1).num));
                                    }
                                } else if (size == 1) {
                                    if (list.get(0).num > 0) {
                                        cardInfo1.setText(buildCardText(list.get(0).cardName, list.get(0).num));
                                    }
                                }
                                // If this changes the checkbox state it fires the listener above,
                                // so the price shown switches to 0 when useCard is true.
                                useCardCheckBox.setChecked(useCard);
                            }
                        } else {
                            songCardLayout.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onFail(int errCode, String message) {
                    // On failure the server message is shown and the card section is hidden, so
                    // the user can still pay with coins.
                    ToastUtils.show(mContext, message);
                    songCardLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Keeps the text of editText at most maxLength characters and writes "current/max" into
     * textLength, which may be null.
     */
    class EditTextLimitWatcher implements TextWatcher {
        private EditText editText = null;
        private TextView textLength = null;
        private int maxLength;
        public EditTextLimitWatcher(EditText et, TextView textLength) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.editText = et;
            this.textLength = textLength;
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the live text from editText rather than from s, so the length is the full
            // current content.
            Editable editable = editText.getText();
            int len = editable.length();
            // 清除初始标记
            editText.setTag(false);
            // For example, with a limit of 40, pasting to 41 characters keeps the first 40. The
            // setText call fires this method again with length 40, which then takes the else
            // branch.
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLength);
                editText.setText(newStr);
                editable = editText.getText();
                int newLen = editable.length();
                // The caret position read before truncation may be past the new end, so it is
                // clamped to the new length; for example, 41 becomes 40.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                if (textLength != null) {
                    textLength.setText(maxLength + "/" + maxLength);
                }
            } else {
                if(textLength != null)
                    textLength.setText(len + "/" + maxLength);
            }
        }

        /**
         * Must be set before the first text change, since the default of 0 truncates all input.
         */
        public void setMaxLength(int maxLength){
            this.maxLength = maxLength;
        }
    }
}
