/*
 * Shows reward dialogs for one prize (showGoodsPrize, showPhoneRechargeDialog) or for a batch of
 * prizes (showGoodsListDialog). The public entry points inflate the shared goods layout, build a
 * two-button CustomDialog with a close button, and choose a private helper by the prize tag. Each
 * helper only sets the title, body text, positive label and callback, and the entry point shows
 * the dialog afterwards. A single prize with tag 5 gets its own dialog instead, which collects a
 * phone number and hands it to submitPhoneNumber. That method calls PhoneRechargeService off the
 * main thread and broadcasts the confirmed number.
 */
package com.zaltatro.game.exchange;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.GoodsReceiptAddressActivity;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.fragment.ExchangeRecordFragment;
import com.zaltatro.game.request.PhoneRechargeService;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PrizeDialogs {

    /**
     * A null context or info shows nothing. Tags outside 1 to 5 still show the dialog, with only
     * the layout's default text and the close button.
     */
    public static void showGoodsPrize(Context context, GoodsInfo info){
        if(context == null || info == null){
            return;
        }
        if(info.getTag() == 5){//话费
            // Position -1 marks the single-prize path: that dialog gets a title, and its later
            // broadcast carries no key_position.
            showPhoneRechargeDialog(context, info, -1);
        }else{
            View view = View.inflate(context, R.layout.game_dialog_show_goods, null);
            TextView contentView = (TextView) view.findViewById(R.id.tv_tips);

            CustomDialog dialog = new CustomDialog(context);
            dialog.setButtonMode(2);
            dialog.setBodyView(view);
            dialog.setNegativeHint("关闭");

            switch (info.getTag()) {
                case 1:
                    showPointsDialog(info, contentView, dialog);
                    break;
                case 2:
                    showCopyCodeDialog(info, contentView, dialog);
                    break;
                case 3:
                    showSerialDialog(info, contentView, dialog);
                    break;
                case 4:
                    showAddressDialog(info, contentView, dialog);
                    break;
                default:
                    break;
            }
            dialog.show();
        }
    }

    /**
     * A position of -1 gives the dialog a title. Any other value hides the title, and values of 0
     * or more are sent back as key_position in the update broadcast.
     */
    public static void showPhoneRechargeDialog(Context context, final GoodsInfo info, final int position){
        if(context == null || info == null){
            return;
        }
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setButtonMode(2);
        dialog.setNegativeHint("关闭");
        dialog.setPositiveHint("确定");
        
        String title = null;
        if(position == -1){
            title = "恭喜您获得“" + info.getName() + "”";
        }else{
            dialog.setTitleVisible(false);
            // With a position other than -1, an ext1 equal to "2" returns before the body is
            // built, so no dialog is shown.
            if(TextUtils.equals(info.getExt1(), "2")){
                return;
            }
        }
        if(!TextUtils.isEmpty(title)){
            dialog.setTitle(title);
        }
        
        View view = View.inflate(dialog.getContext(), R.layout.game_dialog_phone_recharge_card, null);
        dialog.setBodyView(view);
        // The EditText is looked up through the dialog, so it only resolves after setBodyView has
        // attached the inflated view.
        final EditText editText = (EditText) dialog.findViewById(R.id.ev_phone_num);
        editText.getBackground().setColorFilter(DrawableStyles.getSkinColorFilter());
        AddressInfo addresInfo = info.getExt2();
        // A phone number already stored in ext2 is filled in, with the cursor placed after its
        // last character.
        if(addresInfo != null && !TextUtils.isEmpty(addresInfo.getPhone())){
            editText.setText(addresInfo.getPhone());
            editText.setSelection(editText.getText().length());
        }
        
        // Auto-dismiss is off so that a failed check in onPositiveClick keeps the dialog open.
        // Because of that, every callback dismisses the dialog itself.
        dialog.setAutoDismiss(false);
        dialog.setDialogCallback(new DialogCallback() {
            
            @Override
            public void onPositiveClick() {
                if(TextUtils.isEmpty(editText.getText())){
                    ToastUtils.showToastAsync("请输入手机号码");
                    return;
                }
                // Only the length is checked: a 10-character entry is rejected, while 11 or more
                // characters pass unchanged to submitPhoneNumber.
                if(editText.getText().length() < 11){
                    ToastUtils.showToastAsync("请填写正确手机号码");
                    return;
                }
                // The dialog closes as soon as the request thread starts. Success or failure is
                // reported later by a toast from that thread.
                submitPhoneNumber(position, info.getGoodsId(), editText.getText().toString());
                dialog.dismiss();
            }
            
            @Override
            public void onOptionClick(DialogOption row) {
                dialog.dismiss();
            }
            
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void submitPhoneNumber(final int position, final int goodsId, final String phone) {
        // The recharge request runs on a new thread. Results are therefore reported with
        // showToastAsync and a broadcast rather than by touching views.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PhoneRechargeService task = new PhoneRechargeService();
                PhoneRechargeService.PhoneRechargeResponse response = task.rechargePhone(goodsId, phone);
                // Success needs a response with a positive goods id and a non-empty phone. A null
                // response, or either check failing, shows the failure toast and sends no
                // broadcast.
                if(response != null && response.getGoodsId() > 0 && !TextUtils.isEmpty(response.getPhone())){
                    Intent it = new Intent("com.zaltatro.game.action_goods_phone_num_update");
                    // key_position is added only for non-negative positions, so receivers in the
                    // single-prize case (position -1) find no such extra.
                    if(position >= 0){
                        it.putExtra("key_position", position);
                    }
                    it.putExtra("key_id", response.getGoodsId());
                    it.putExtra("key_phone", response.getPhone());
                    BroadcastHelper.sendBroadcast(it);
                    ToastUtils.showToastAsync("已成功填写手机号");
                }else{
                    ToastUtils.showToastAsync("填写失败，请重新填写");
                }
            }
        }).start();
    }

    /**
     * For a single address prize, the positive button opens GoodsReceiptAddressActivity for this
     * goods id, using the dialog's own context because no caller context is passed in.
     */
    private static void showAddressDialog(final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
        final Context context = dialog.getContext();
        
        dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
        contentView.setText("请尽快填写收货资料。\n（奖品会在15个工作日内寄出）");
        dialog.setPositiveHint("立即填写");
        
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                context.startActivity(GoodsReceiptAddressActivity.createIntent(context, goodInfo.getGoodsId()));
            }
            @Override
            public void onOptionClick(DialogOption row) {}
            
            @Override
            public void onNegativeClick() {}
        });
    }

    private static void showSerialDialog(final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
        dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
        
        String ext1 = goodInfo.getExt1();
        // ext1 holds a serial and a password split at the first "|". For example, "AB12|9988"
        // shows serial AB12 and password 9988, and "AB12|" gives an empty password. Without a "|",
        // the body keeps the layout's default text.
        if (!TextUtils.isEmpty(ext1) && ext1.contains("|")) {
            int num = ext1.indexOf("|");
            String n = ext1.substring(0, num);
            StringBuffer mark = new StringBuffer(n);
            String p = ext1.substring(num + 1, ext1.length());
            contentView.setText("序列号：" + mark + "\n密码：" + p);
        }
        
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }

    private static void showCopyCodeDialog(final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
        final Context context = dialog.getContext();
        
        dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
        // The ":img1" placeholder in the text below is paired with the prize icon drawable, and
        // both are passed to GameUtils.buildSpannableWithImages.
        HashMap<String, Integer> emoji = new HashMap<String, Integer>();
        emoji.put(":img1", R.drawable.game_icon_title_prize);
        Spannable text = GameUtils.buildSpannableWithImages(context, emoji, "兑换码：" + goodInfo.getExt1() + "\n可在宝箱页右上角“:img1”中查看");
        contentView.setText(text);
        
        dialog.setPositiveHint("复制");
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                // The positive button copies the raw ext1 code, not the displayed text with its
                // label.
                GameUtils.copyToClipboard(goodInfo.getExt1());
                ToastUtils.showToastWithIcon(context, "复制成功");
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}
        });
    }

    private static void showPointsDialog(final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
        dialog.setTitle("恭喜您获得" + goodInfo.getExt1() + "积分。");
        contentView.setText("已添加到您的帐号，可在兑换记录查看。");
        
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }
    
    /**
     * Only the first non-null entry decides the tag, name and ext1 used for the title. The other
     * entries count toward the size and, for serial and code prizes, add their own ext1 lines. An
     * empty list, or one holding only nulls, shows nothing.
     */
    public static void showGoodsListDialog(Context context,
    		ArrayList<GoodsInfo> list){
    	if (!GameUtils.isNotEmpty(list)) {
            return;
        }
        GoodsInfo goodInfo = null;
        Iterator<GoodsInfo> iter = list.iterator();
        while (iter.hasNext()) {
           GoodsInfo info = iter.next();
           if (info != null){
        	   goodInfo = info;
        	   break;
           }
        }
    	
    	if (goodInfo == null){
    		return;
    	}
    	
    	View view = View.inflate(context, R.layout.game_dialog_show_goods, null);
        TextView contentView = (TextView) view.findViewById(R.id.tv_tips);
        
        CustomDialog dialog = new CustomDialog(context);
        dialog.setButtonMode(2);
        dialog.setBodyView(view);
        dialog.setNegativeHint("关闭");
        
        // Unlike showGoodsPrize, tag 5 here stays in the shared dialog and opens the exchange
        // record instead of asking for a phone number. Unknown tags show the bare dialog.
        switch (goodInfo.getTag()) {
            case 1:
                showListPointsDialog(list, goodInfo, contentView, dialog);
                break;
            case 2:
                showListCodeDialog(list, goodInfo, contentView, dialog);
                break;
            case 3:
                showListSerialDialog(list, goodInfo, contentView, dialog);
                break;
            case 4:
                showListAddressDialog(list, goodInfo, contentView, dialog);
                break;
            case 5:
                showListPhoneDialog(list,goodInfo, contentView, dialog);
                break;
            default:
                break;
        }
        dialog.show();
    }
    
	/**
	 * The count in the title is list.size(), which includes null entries: for [null, A, B] the
	 * title names A with x3. The other list helpers build their titles the same way.
	 */
	private static void showListAddressDialog(ArrayList<GoodsInfo> list,final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
    	dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "x" + list.size() + "”。");
    	contentView.setText("请尽快填写收货资料。\n（奖品会在15个工作日内寄出）");
    	
        // The batch address dialog only opens the exchange record. It does not open the address
        // form the way the single-prize dialog does.
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }
	
	private static void showListPhoneDialog(ArrayList<GoodsInfo> list, final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
    	dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "x" + list.size()+ "”。");
        // No phone number is collected here; the positive button only opens the exchange record.
        contentView.setText("请尽快填写手机号。\n（话费会在15个工作日内充值成功）");
        
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }
	
	private static void showListSerialDialog(ArrayList<GoodsInfo> list, final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
		dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "x" + list.size()+ "”。");
		
		// Each entry with a "|" in its ext1 adds a newline and then its serial and password, so
		// the text begins with a blank line. For example, ["A|1", "B|2"] yields two
		// serial/password pairs in list order. Entries that are null or lack "|" are skipped.
		StringBuilder tip = new StringBuilder();
		for(int i = 0 ; i < list.size(); i++){
			GoodsInfo info = list.get(i);
			if (info == null){
				continue;
			}
			String ext1 = info.getExt1();
            if (!TextUtils.isEmpty(ext1) && ext1.contains("|")) {
                int num = ext1.indexOf("|");
                String n = ext1.substring(0, num);
                StringBuffer mark = new StringBuffer(n);
                String p = ext1.substring(num + 1, ext1.length());
                tip.append("\n");
                tip.append("序列号：" + mark + "\n密码：" + p);
            }
		}
		
		contentView.setText(tip.toString());
        
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }
	
	private static void showListCodeDialog(ArrayList<GoodsInfo> list, final GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
		Context context = dialog.getContext();
		dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "x" + list.size()+ "”。");
		
		StringBuilder tip = new StringBuilder();
		// Every non-null entry with a non-empty ext1 adds one newline-prefixed code line. Nothing
		// is split here, so a "|" would appear as part of the code.
		for(int i = 0 ; i < list.size(); i++){
			GoodsInfo info = list.get(i);
			if (info == null){
				continue;
			}
			String ext1 = info.getExt1();
            if (!TextUtils.isEmpty(ext1)) {
            	tip.append("\n");
            	tip.append("兑换码：" + ext1);
            }
		}
        
		contentView.setText(tip.toString());
		
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }
	
	private static void showListPointsDialog(ArrayList<GoodsInfo> list, GoodsInfo goodInfo, TextView contentView, CustomDialog dialog) {
		// Only the first non-null entry's ext1 appears, followed by "x" and the list size, for
		// example "100x3". Point values in the other entries are never read.
		dialog.setTitle("恭喜您获得" + goodInfo.getExt1()+"x" + list.size() + "积分。");
        contentView.setText("已添加到您的帐号，可在兑换记录查看。");
        
        dialog.setPositiveHint("查看详情");
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
            }

            @Override
            public void onOptionClick(DialogOption row) {}

            @Override
            public void onNegativeClick() {}

        });
    }
}
