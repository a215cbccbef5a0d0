/*
 * Presents a bottom dialog of share buttons. Each click logs an analytics event, passes the
 * prepared ShareModel to the matching ShareEntry method and then dismisses the dialog. The chang
 * button is not shared here; its id is handed to the caller's ShareCallback. In forward mode the
 * title and the chang button are relabeled. A success reported by one of the four targets that
 * have result callbacks then triggers a forward-count request for the opus. shareInfo stays null
 * until setShareInfo runs, so the caller should set it before the dialog is used.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.dialog.BaseBottomDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.opus.OpusForwardCountApi;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.ShareModel;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntry;

public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {
	
	private ShareModel shareInfo;
	private Context context;
	private final boolean forward;
	
	public ShareDialog(Activity context,boolean isForward,ShareCallback pCallBack) {
		super(context);
		this.context = context;
		callback=pCallBack;
		// ShareEntry is built from the activity field inherited from the base dialog, not from the
		// context parameter.
		shareHandler=new ShareEntry(activity, activity);
		forward=isForward;
		// Forward mode changes only the title, the chang button's label and its background. The
		// buttons and their handling stay the same.
		if(forward){
			((TextView)findViewById(R.id.dialog_title_text)).setText("转发到");
			TextView share_Text=(TextView)findViewById(R.id.ktv_share_logo_chang_text);
			share_Text.setText(R.string.ktv_friend_dynamic);
			Button share_Button=(Button)findViewById(R.id.ktv_share_logo_chang);
			share_Button.setBackgroundResource(R.drawable.ktv_share_logo_dynamic);
		}
		bindClickListeners();
	}
	
	public void setShareInfo(ShareModel sm){
		// The model returned by ShareHelper.appendShareUrl is what gets shared, not the sm
		// argument itself.
		shareInfo=ShareHelper.appendShareUrl(sm, context);
	}
	
	private ShareEntry shareHandler;
	
	private void bindClickListeners(){
		this.findViewById(R.id.close_btn).setOnClickListener(this);
		this.findViewById(R.id.ktv_share_logo_chang).setOnClickListener(this);
		this.findViewById(R.id.ktv_share_logo_weixin).setOnClickListener(this);
		this.findViewById(R.id.ktv_share_logo_friend).setOnClickListener(this);
		this.findViewById(R.id.ktv_share_logo_weibo).setOnClickListener(this);
		this.findViewById(R.id.ktv_share_logo_qq).setOnClickListener(this);
		this.findViewById(R.id.ktv_share_logo_qzone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Any other button closes the dialog right after its share starts. Result callbacks
		// therefore arrive after dismissal and use the stored context for their toasts.
		if(id == R.id.close_btn){
			this.dismiss();
		}else{
			handleShareClick(v);
			this.dismiss();
		}
	}
	
	public void handleShareClick(View v){
		int id=v.getId();
		// The weixin and friend branches differ only in the boolean passed as the first argument
		// to shareWebpage: false for weixin, true for friend.
		if(id == R.id.ktv_share_logo_weixin){
			Analytics.onEvent(context, "ktv_share_weixin");
			shareHandler.shareWebpage(false, shareInfo, new KTVWXEventHandler.ShareResultCallBack() {
				
				@Override
				public void onSuccess() {
					ToastUtils.show(context,"转发成功");
					if(forward){
						reportForwardCount();
					}
				}
				
				@Override
				public void onFail() {
					ToastUtils.show(context,"转发失败");
				}
				
				// A cancelled share shows no toast and reports nothing.
				@Override
				public void onCancel() {}
			});
		}else if(id == R.id.ktv_share_logo_friend){
			Analytics.onEvent(context, "ktv_share_friend");
			shareHandler.shareWebpage(true, shareInfo, new KTVWXEventHandler.ShareResultCallBack() {
				
				@Override
				public void onSuccess() {
					ToastUtils.show(context,"转发成功");
					if(forward){
						reportForwardCount();
					}
				}
				
				@Override
				public void onFail() {
					ToastUtils.show(context,"转发失败");
				}
				
				@Override
				public void onCancel() {}
			});
		}else if(id == R.id.ktv_share_logo_weibo){
			Analytics.onEvent(context, "ktv_share_sina");
			// The weibo share takes no result callback, so it never shows a toast or reports a
			// forward count.
			shareHandler.shareToWeibo(shareInfo);
		}else if(id == R.id.ktv_share_logo_qq){
			Analytics.onEvent(context, "ktv_share_qq");
			shareHandler.shareToQQ(shareInfo, new ShareListener() {
				
				@Override
				public void onError(ShareErrorMessage errorMsg) {
					ToastUtils.show(context,"转发失败");
				}
				
				@Override
				public void onComplete(ShareCompleteMessage completeMsg) {
					ToastUtils.show(context,"转发成功");
					if(forward){
						reportForwardCount();
					}
				}
				
				@Override
				public void onCancel(ShareCancelMessage cancleMsg) {}
			});
		}else if(id == R.id.ktv_share_logo_qzone){
			Analytics.onEvent(context, "ktv_share_qqzone");
			shareHandler.shareToQzone(shareInfo,new ShareListener() {
				
				@Override
				public void onError(ShareErrorMessage errorMsg) {
					ToastUtils.show(context,"转发失败");
				}
				
				@Override
				public void onComplete(ShareCompleteMessage completeMsg) {
					ToastUtils.show(context,"转发成功");
					if(forward){
						reportForwardCount();
					}
				}
				
				@Override
				public void onCancel(ShareCancelMessage cancleMsg) {}
			});
		}else if(id == R.id.ktv_share_logo_chang){
			// The callback is used without a null check, so a non-null ShareCallback must be
			// passed in when the chang button can be clicked.
			callback.onShareItemClick(id);
		}
	}
	
	public interface ShareCallback {
		void onShareItemClick(int id);	
	}
	private ShareCallback callback;
	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_share_dialog, null);
	}
	
	/**
	 * Sends the opus id and hash of the current shareInfo to OpusForwardCountApi. Success and
	 * failure are only logged, and nothing is sent when shareInfo is null.
	 */
	private void reportForwardCount(){
		LogUtil.debug("forwardOpusCount");
		if(shareInfo!=null){
			OpusForwardCountApi fp=new OpusForwardCountApi(activity);
			fp.request(shareInfo.getOpusId(), shareInfo.getOpusHash(), new OpusForwardCountApi.Callback() {

				@Override
				public void onSuccess(Boolean object) {
					LogUtil.debug("forwardOpusCount success");
				}

				@Override
				public void onFail(String msg, ErrorType type) {
					LogUtil.debug("forwardOpusCount fail:"+msg);
				}
			});
		}
	}

}
