package com.zaltatro.game.delegate;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.MessageCenter;
import com.zaltatro.common.msgcenter.helper.MsgTipHelper;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.statictics.GcStatisManager;

import java.lang.ref.WeakReference;

public class TitleBarDelegate extends BaseDelegate implements View.OnClickListener {

	private View titleBar;
	private TextView titleText;
	private ImageButton backButton;
	
	private boolean useSkinColor = false;
	private boolean titleBackgroundSet = false;
	
	public interface ClickCallback {
		void onTitleClick(View clickView);
	}
	public interface BackCallback {    
		void onBackClick(View clickView);
	}
	
	
	private  ClickCallback clickCallback;
	private BackCallback backCallback;
	protected WeakHandler handler;
	private boolean isLocked = false;
	private int clickCount = 0;
	
	public void setClickCallback(ClickCallback callback) {
		this.clickCallback = callback;
	}
	
	public void setBackCallback(BackCallback callback) {
		this.backCallback = callback;
	}
	
	public TitleBarDelegate(AbsFrameworkFragment fragment) {
		super(fragment);
		handler = new WeakHandler(this);

	}
	
	public TitleBarDelegate(DelegateActivity activity) {
		super(activity);
		handler = new WeakHandler(this);
	    
	}
	
	public void initTitleBar() {
		// Must run after the layout holding these ids is in place. Any view may be missing, which
		// is why every setter checks for null.
		titleBar = findViewById(R.id.common_title_bar);
		if (titleBar != null) {
			if (useSkinColor) {
				titleBar.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.TITLE_BAR));
			} else {
				titleBar.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.TITLE_BAR));
			}
			
			NetworkUtils.adjustTitleBar(titleBar, getContext(), titleBar.getParent());

			//拦截标题栏空白处的点击
			titleBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
			
			//检测双击
			titleBar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(clickCallback != null) {
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							clickCount ++;
							//第一次单击需要延时判断，
							if(clickCount == 1) {
								// 2: 单击超时
								handler.removeMessages(2);
								Message msg = handler.obtainMessage(2);
								msg.what = 2;
								msg.arg1 = clickCount;
								handler.sendMessageDelayed(msg, 1000);
								
							} else if(clickCount > 1){//多次点击，稍后判断是否双击
								
								// 0: 双击
								Message msg = handler.obtainMessage(0);
								msg.what = 0;
								msg.obj = v;
								msg.arg1 = clickCount;
								
								handler.sendMessageDelayed(msg, 100);
								
							}
							
							break;
							
						default:
							break;
						};
					}
					return false;
				}
			});

		}
		titleText = (TextView) findViewById(R.id.common_title_bar_text);
		backButton = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
		if(backButton != null) {
			if (activity != null) {
				backButton.setImageResource(R.drawable.ic_common_title_bar_close);
			}
			backButton.setOnClickListener(this);
		}
	}


	public void setTitleBarBackground(int resId) {
		if (titleBar != null) {
			titleBar.setBackgroundResource(resId);
		}
		// Set even when titleBar is null, so refreshSkinColor never overwrites an explicitly
		// chosen background.
		titleBackgroundSet = true;
	}

	public void setVisibility(int visibility) {
		if (titleBar != null) {
			titleBar.setVisibility(visibility);
		}
	}

	public void setTitle(CharSequence title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/** Shows the back button (a tap goes back, or to the back callback). */
	public void enableBack() {
		setBackVisibility(View.VISIBLE);
	}

	public void setBackVisibility(int visibility) {
		if (backButton != null) {
			backButton.setVisibility(visibility);
		}
	}
	
	public void setBackIconRes(int drawableId) {
		if (backButton != null) {
			backButton.setImageResource(drawableId);
		}
	}

	public void setUseSkin(boolean isRunInSupportProcess) {
		useSkinColor = isRunInSupportProcess;
	}

	public void refreshSkinColor() {
		if (!titleBackgroundSet && titleBar != null) {
			if (useSkinColor) {
				titleBar.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.TITLE_BAR));
			} else {
				titleBar.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.TITLE_BAR));
			}
		}
	}
	
	
	/**
	 * A message acts only if its recorded count still equals the current count. A stale message
	 * from an earlier press is therefore ignored.
	 */
	private  void handleClickTimeout(Message msg) {
		
		int storeClick = this.clickCount;
		int msgClick = msg.arg1;;
		switch(msg.what) {
		case 0:
			if(msgClick == storeClick) {
				if(storeClick >= 2) {//双击
					if(clickCallback != null) {
						clickCallback.onTitleClick((View) msg.obj);
					}
					resetClickCount();
				} else {
					//不加处理
				}			
			}
			break;
		case 2:
			
			if(storeClick ==1) {
				resetClickCount();
			}
			break;
		}
		
	}
	
	protected void resetClickCount() {
		clickCount = 0;
	}
	@Override
	public void onClick(View v) { 
		final int id = v.getId();
	    if (id ==  R.id.common_title_bar_btn_back) {
	    	if(backCallback != null) {
	    		backCallback.onBackClick(v);
	    	} else {
	    		goBack();
	    	}
	    } else if (id ==  R.id.commmon_title_bar_msg_center) {
	    	AbsFrameworkFragment frameworkFragment = getFragment();
	    	if (frameworkFragment != null) {

	    		MessageCenter.init();
				MessageCenter.enter();
				
				GcStatisManager.sendStatistics(80, 9);
	    	}
	    }
	}

	public MsgTipHelper messageCenter;
	/**
	 * Removes all pending click messages and clears the callbacks, so no double-tap can fire after
	 * release.
	 */
	public void release() {
		try {
			if(messageCenter != null) {
				messageCenter.release();
			}
			handler.release();
			clickCallback = null;
			backCallback = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the delegate weakly, so delayed messages do not keep it alive. Messages arriving after
	 * it is collected are dropped.
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<TitleBarDelegate> delegate;
		public WeakHandler(TitleBarDelegate delegate) {
			this.delegate = new WeakReference<TitleBarDelegate>(delegate);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(delegate.get() != null) {
				delegate.get().handleClickTimeout(msg);
			}
		}
		public void release() {
			removeCallbacksAndMessages(null);
			delegate.clear();
		}
	};
	

}
