/*
 * Keeps a horizontal list of the live room's viewers in step with the server and with socket enter
 * events, and shows a tappable count that slides the list in and out. startPolling fetches at once
 * and then every 60 seconds through pollRunnable on the handler made in the constructor. onPause
 * drops the pending post, and onResume fetches again while polling stays set. Each fetch replaces
 * the viewers list, which the adapter shares, so each change to it is followed by an adapter
 * notification at the same index. show() must run before a fetch for the signed-in user to be
 * inserted.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.util.MessageUtils;
import com.zaltatro.fanxing.mobilelive.util.NumberFormatUtils;
import com.zaltatro.fanxing.mobilelive.viewer.adapter.ViewerListAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.helper.LiveRoomHelper;
import com.zaltatro.fanxing.mobilelive.viewer.helper.OnItemBoundListener;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileEnterRoomMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerModel;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.request.ViewerFetcher;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.LinkedList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class ViewerListView extends BaseDelegate implements OnItemBoundListener {
	private View viewerLayout;
	private TextView viewerCountView;
	private RecyclerView viewerList;
	/**
	 * True from the start of a slide until its animation listener runs; onItemBound sends nothing
	 * while it is set.
	 */
	private boolean animating;
	private ViewerListAdapter viewerAdapter;
	/**
	 * The adapter is given this same list object, so every add, set or remove here must be matched
	 * by a notify call at that index.
	 */
	private List<MobileViewerEntity> viewers = new LinkedList<MobileViewerEntity>();
	/**
	 * Starts from the server count of the last fetch and then moves by one for each local add or
	 * remove; removeViewer keeps it at zero or above.
	 */
	private int viewerCount;
	private Handler handler;
	private boolean polling;
	/**
	 * Set by show() and cleared by the next successful fetch, which inserts the signed-in user at
	 * most once per show().
	 */
	private boolean insertSelfPending;
	/**
	 * 是否是生主
	 */
	private boolean isStar;

	/**
	 * Reposts itself only while polling is true, so stopPolling both clears the flag and removes
	 * any pending post.
	 */
	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (polling) {
				loadViewers();
				handler.postDelayed(this, 60 * 1000);
			}
		}
	};
	private Gson gson = new Gson();
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;
	private ViewerFetcher viewerFetcher;

	public ViewerListView(Activity root, boolean isStar) {
		super(root);
		this.isStar = isStar;
		handler = new Handler();
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
		initViews(contentView);
	}

	private void initViews(View contentView) {
		viewerLayout = contentView.findViewById(R.id.viewer_layout);
		viewerCountView = (TextView) contentView.findViewById(R.id.fx_id_mobile_live_room_viewer_count);
		viewerList = (RecyclerView) contentView.findViewById(R.id.fx_id_mobile_live_room_viewer_list);
		viewerList.setHasFixedSize(true);
		viewerList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		viewerAdapter = new ViewerListAdapter(activity, viewers);
		viewerAdapter.setItemClickListener(this);
		viewerList.setAdapter(viewerAdapter);

		viewerCountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open is chosen only when the list is GONE; during a running hide it is still
				// visible, so a tap then asks for another hide.
				boolean open = viewerList.getVisibility() == View.GONE;
				slideList(open);
				sendMessage(MessageUtils.obtainMessage(600, open));
			}
		});

		// The same listener is removed again in onDestroy.
		TouchHelper helper = getPresenter().getTouchHelper();
		if (helper != null) {
			helper.addTouchListener(touchListener);
		}
	}

	public void show() {
		if (viewerLayout != null) {
			viewerLayout.setVisibility(View.VISIBLE);
			// Only set when the layout exists, that is after setContentView has run.
			insertSelfPending = true;
		}
	}

	private void slideList(boolean isOpen) {
		if (isOpen) {
			if (viewerList.getVisibility() != View.VISIBLE) {
				if (showAnimation == null) {
					// Built once from the measured width at first use; for a 300 px list it slides
					// from -300 to 0 over 500 ms, and later width changes are not picked up.
					showAnimation = new TranslateAnimation(0 - viewerList.getMeasuredWidth(), 0, 0, 0);
					showAnimation.setDuration(500);
					showAnimation.setFillAfter(true);
					showAnimation.setAnimationListener(new SimpleAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							super.onAnimationEnd(animation);
							animating = false;
						}
					});
				}
				animating = true;
				viewerList.setVisibility(View.VISIBLE);
				viewerList.startAnimation(showAnimation);
			}
		} else {
			if (viewerList.getVisibility() != View.GONE) {
				if (hideAnimation == null) {
					hideAnimation = new TranslateAnimation(0, 0 - viewerList.getMeasuredWidth(), 0, 0);
					hideAnimation.setDuration(500);
					hideAnimation.setFillAfter(true);
					hideAnimation.setAnimationListener(new SimpleAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							super.onAnimationEnd(animation);
							// GONE is applied only when the slide ends, so the list stays drawn
							// while it moves out.
							viewerList.setVisibility(View.GONE);
							animating = false;
						}
					});
				}
				animating = true;
				viewerList.startAnimation(hideAnimation);
			}
		}
	}

	public void startPolling() {
		polling = true;
		loadViewers();
		// The first fetch runs immediately; the repeat comes 60 000 ms later.
		handler.postDelayed(pollRunnable, 60 * 1000);
	}

	public void stopPolling() {
		polling = false;
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (polling) {
			// Removing before reposting leaves a single pending runnable after resume.
			handler.removeCallbacks(pollRunnable);
			loadViewers();
			handler.postDelayed(pollRunnable, 60 * 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TouchHelper helper = getPresenter().getTouchHelper();
		if (helper != null) {
			helper.removeTouchListener(touchListener);
		}
	}

	private void loadViewers() {
		// A viewer skips fetching when the list is disabled, while the star always fetches.
		if (activity.isFinishing() || (!isStar && LiveRoomHelper.isViewerListDisabled())) {
			return;
		}

		if (viewerFetcher == null) {
			viewerFetcher = new ViewerFetcher(activity);
		}

		int roomId = LiveRoomHelper.getRoomId();
		viewerFetcher.fetch(roomId, new ViewerFetcher.Callback() {
			@Override
			public void onError(int errCode, String errMsg, ProtocolError error) {
				Logger.debug("viewerDB", "----" + errMsg);
			}

			@Override
			public void onSuccess(MobileViewerModel model) {
				// The callback can arrive after the activity began finishing; nothing is touched
				// then.
				if (activity == null || activity.isFinishing()) {
					return;
				}

				viewerCount = model.getCount();
				LiveRoomHelper.setViewerCount(viewerCount);
				updateViewerCount(viewerCount);

				// Full replacement: viewers added locally since the last fetch are replaced by the
				// server list.
				viewers.clear();
				viewers.addAll(model.getViewerList());
				viewerAdapter.notifyViewersChanged();

				if (insertSelfPending) {
					insertSelfPending = false;
					if (GlobalUser.isLogin()) {
						MobileViewerEntity selfEntity = new MobileViewerEntity(GlobalUser.getUserInfo());
						// The duplicate test depends on MobileViewerEntity.equals, as does indexOf
						// in addViewer and removeViewer.
						if (!viewers.contains(selfEntity)) {
							int index = 0;
							if (viewers.size() > 0) {
								MobileViewerEntity first = viewers.get(0);
								// The star's kugouId is the user's own when isStar, else the one
								// from LiveRoomHelper; if the first entry is the star, self goes
								// to index 1 so the star stays first.
								if (first != null && first.kugouId == (isStar ? GlobalUser.getKugouId() : LiveRoomHelper.getStarKugouId())) {//把生主放到首位
									index = 1;
								}
							}
							viewers.add(index, selfEntity);
							viewerAdapter.notifyViewerInserted(index);

							viewerCount++;
							updateViewerCount(viewerCount);
							LiveRoomHelper.setViewerCount(viewerCount);
						}
					}
				}
			}
		});
	}

	@Override
	public void onItemBound(View view, int position) {
		// Reports a binding only while the list is shown and not sliding, and ignores positions
		// outside the list.
		if (!animating && viewerList.getVisibility() == View.VISIBLE && position >= 0 && position < viewers.size()) {
			MobileViewerEntity viewer = viewers.get(position);
			if (viewer != null) {
				sendMessage(obtainMessageWithObject(700, viewer));
			}
		}
	}

	/**
	 * 移除观众
	 */
	public void removeViewer(long userId) {
		if (viewers == null || viewers.isEmpty()) {
			return;
		}

		// A probe carrying only userId is matched through equals, so removal finds an entry only
		// if equals can match on what the probe holds.
		MobileViewerEntity entity = new MobileViewerEntity();
		entity.userId = userId;
		int lastIndex = viewers.indexOf(entity);
		if (lastIndex != -1) {
			viewers.remove(lastIndex);
			viewerAdapter.notifyViewerRemoved(lastIndex);

			viewerCount--;
			// Without this clamp a removal after a fetched count of 0 would leave a negative
			// count.
			if (viewerCount < 0) {
				viewerCount = 0;
			}
			updateViewerCount(viewerCount);
			LiveRoomHelper.setViewerCount(viewerCount);
		}
	}

	/**
	 * 添加观众
	 */
	public void addViewer(MobileViewerEntity viewer) {
		if (viewer == null) {
			return;
		}

		// On an empty list the viewer is added and viewerCount is raised by one.
		if (viewers.isEmpty()) {
			viewers.add(viewer);
			viewerCount++;
			updateViewerCount(viewerCount);
			LiveRoomHelper.setViewerCount(viewerCount);
			viewerAdapter.notifyViewerInserted(0);
			return;
		}

		MobileViewerEntity entity = null;
		// A viewer already present is replaced in place with no count change; a new one is
		// inserted by rich level.
		int index = viewers.indexOf(viewer);
		if (index == -1) {
			index = -1;
			int first = 0;
			//把生主放到首位
			entity = viewers.get(0);
			if (entity != null && entity.kugouId == (isStar ? GlobalUser.getKugouId() : LiveRoomHelper.getStarKugouId())) {
				first = 1;
			}
			// Inserts before the first entry whose richLevel is not above the newcomer's, skipping
			// a leading star: with [star, 9, 5, 2] a newcomer of level 5 lands at index 2, and one
			// below every level is appended.
			for (int i = first, size = viewers.size(); i < size; i++) {
				entity = viewers.get(i);
				if (entity != null && viewer.richLevel >= entity.richLevel) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				viewers.add(index, viewer);
				viewerAdapter.notifyViewerInserted(index);
			} else {
				viewers.add(viewer);
				viewerAdapter.notifyViewerInserted(viewers.size() - 1);
			}
			viewerCount++;
			updateViewerCount(viewerCount);
			LiveRoomHelper.setViewerCount(viewerCount);
		} else {
			viewers.set(index, viewer);
			viewerAdapter.notifyViewerChanged(index);
		}
	}

	public void onEventMainThread(SocketMessageEvent event) {
		if (event == null) {
			return;
		}

		switch (event.cmd) {
		case 201:// 进入房间
			// When content is null the entity keeps its default fields and is still passed to
			// addViewer.
			MobileEnterRoomMsg message = gson.fromJson(event.msg, MobileEnterRoomMsg.class);
			MobileViewerEntity entity = new MobileViewerEntity();
			MobileEnterRoomMsg.Content content = message.content;
			if (content != null) {
				entity.userId = content.userid;
				entity.richLevel = content.richlevel;
				entity.kugouId = content.kugouid;
				entity.nickName = content.nickname;
			}

			MobileExt ext = MobileExt.parse(message.ext);
			if (ext != null) {
				entity.userLogo = ext.getUserLogo();
				entity.isAdmin = ext.isAdmin();
			}

			addViewer(entity);
			break;
		}
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		private Rect touchArea;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The area is measured once, on the first touch while the layout is visible, and then
			// kept; it reaches 7 dp above and below the layout.
			if (touchArea == null && viewerLayout != null && viewerLayout.getVisibility() == View.VISIBLE) {
				int[] pos = new int[2];
				viewerLayout.getLocationInWindow(pos);
				int extraAreaY = DensityUtil.dp2px(getActivity(), 7);
				touchArea = new Rect(pos[0], pos[1] - extraAreaY, pos[0] + viewerLayout.getWidth(), pos[1] + viewerLayout.getHeight() + extraAreaY);
			}
			float x = event.getRawX();
			float y = event.getRawY();
			// Inside the area the parent is told not to intercept, so the gesture stays with the
			// list; returning false leaves the event to other handlers.
			if (!(touchArea == null || x < touchArea.left || x > touchArea.right || y < touchArea.top || y > touchArea.bottom)) {
				viewerLayout.getParent().requestDisallowInterceptTouchEvent(true);
			}
			return false;
		}
	};

	/**
	 * 更新观众数量
	 */
	private void updateViewerCount(int count) {
		// Negative counts send no message.
		if (count >= 0) {
			String text = NumberFormatUtils.formatCount(count);
			Message message = obtainMessage(703);
			message.obj = text;
			sendMessage(message);
		}
	}
}
