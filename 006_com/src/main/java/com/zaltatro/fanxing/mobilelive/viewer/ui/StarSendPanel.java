/*
 * Handles the viewer's star button in the live room. It shows the user's star count from the
 * static StarStore and, on each tap, sends one star through SendStarProtocol. A send stops early
 * when the room is closed, asks for login when logged out, and shows a toast when the stored count
 * is below the amount. On success, the server's totalNum replaces the stored count and the label,
 * and a 402 message carrying the button goes out. onViewCreated must run before sends or
 * StarCountEvents, because it sets the views they use.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.mobilelive.viewer.event.StarCountEvent;
import com.zaltatro.fanxing.mobilelive.viewer.util.StarStore;
import com.zaltatro.fanxing.mobilelive.viewer.util.ViewerNumUtils;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.star.SendStarProtocol;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 繁星面板处理类：
 * 1、设置繁星总数
 * 2、发送繁星
 * @ClassName: StarSendPanel 
 * @Description: 繁星送出，发送消息 
 *
 */
public class StarSendPanel extends BaseLiveRoomView
{
	private View starButton; 		//发送繁星按钮
	private TextView starCountText; //繁星数量显示
	private StarStore starStore;

	public StarSendPanel(Activity activity)
	{
		super(activity);
		starStore = new StarStore();
	}

	@Override
	public void onViewCreated(View view)
	{
		super.onViewCreated(view);
		//直播间繁星按钮
		starButton = view.findViewById(R.id.fx_id_mobile_live_room_viewer_star_btn);
		starButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendStars(1L);
			}
		});
		// 繁星文本显示
		starCountText = (TextView) view.findViewById(R.id.fx_id_mobile_lie_room_viewer_star_text);
		if (!GlobalUser.isLogin())
		{
			// A logged-out viewer always sees 0.
			StarStore.setStarCount(0);
		}
		starCountText.setText(StarStore.getStarCount() + "");
	}

	/**
	 * 送出繁星后通知宿主
	 */
	private void showSendAnimation()
	{
		// Sends the message only when animationHost is set.
		if (animationHost != null)
		{
			sendMessage(obtainMessage(402, starButton));
		}
	}

	/**
	 * 发送繁星（1）
	 * 1）请求登录 2）检查繁星数目 3）繁星数不足 4）发送繁星请求 4.1）请求成功 4.1.1）更新总的繁星个数，刷新界面显示，发送通知 4.2）请求失败
	 * 
	 * @param num:繁星个数
	 */
	private void sendStars(final long num)
	{
		if (ViewerNumUtils.isRoomClosed())
		{
			return;
		}

		// 用户未登录
		if (!GlobalUser.isLogin())
		{
			requestLogin();
			return;
		}

		long starCount = StarStore.getStarCount();
		// Example: a stored count of 0 with num 1 shows the toast and sends nothing.
		if (starCount < num)
		{
			ToastUtils.show(activity, "\u661f\u661f\u6570\u91cf\u4e0d\u591f");
			return;
		}
		
		SendStarProtocol protocol = new SendStarProtocol(activity);
		protocol.sendStar(ViewerNumUtils.getRoomId(), ViewerNumUtils.getStarId(), num,
				/**
				 * 描述：发送繁星的回调
				 */
				new JsonCallback<String>(String.class)
				{

					/**
					 * 描述：发送繁星成功1.更新繁星个数 2.刷新显示 3.发送通知
					 */
					@Override
					public void onSuccess(String result, long time)
					{
						if (result != null)
						{
							try
							{
								JSONObject object = new JSONObject(result);
								long totalNum = object.optLong("totalNum");
								// The count is stored only if the user is still logged in when the
								// reply arrives; a missing totalNum reads as 0.
								if (GlobalUser.isLogin())
								{
									StarStore.setStarCount((int) totalNum);
								}
								// The callback can arrive after the activity starts finishing, so
								// the view is left alone.
								if (activity.isFinishing()){
									return;
								}
								starCountText.setText(totalNum + "");
								showSendAnimation();
							}
							catch (Exception e)
							{
							}
						}
					}

					// 发送繁星失败
					@Override
					public void onFailure(int errorCode, String errorMessage, ProtocolError errType)
					{
						// Failures without a message show no toast.
						if (activity.isFinishing() || TextUtils.isEmpty(errorMessage)){
							return;
						}
						ToastUtils.show(activity, errorMessage);
					}
				});

	}

	/**
	 * 描述：从数据库加载繁星库数据
	 */
	public void loadStars()
	{
		// When logged out, only a log line is written and nothing is loaded.
		if (!GlobalUser.isLogin())
		{
			Logger.log("starDB", "---\u6ca1\u6709\u767b\u5f55--");
		}
		else
		{
			starStore.load(activity);
		}
	}

	/**
	 * 描述：释放加载的繁星库数据
	 */
	public void releaseStars()
	{
		starStore.release();
	}

	/**
	 * 描述：设置繁星文字的总显示
	 */
	public void onEventMainThread(StarCountEvent event)
	{
		// Events that arrive while the activity is finishing are dropped.
		if (event == null || activity.isFinishing()){
			return;
		}
		starCountText.setText(event.count+"");
	}
}
