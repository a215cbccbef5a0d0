/*
 * Shows a paged list of rooms for one list type: follow, history or manager. It also shows empty,
 * error and no-network panels, and lets a follow list be switched into a multi-select mode to turn
 * go-live notices on or off. Rows are loaded through a data helper that createRoomLogic drives
 * page by page. In select mode a bottom save-bar dialog is shown. On save, the checked rows are
 * compared with each row's current subscription flag, and up to two notice requests are posted. A
 * shared pending counter hides the progress bar and lets each save show exactly one toast.
 * onCreateView must inflate the refresh layout before onViewCreated builds views and the helper
 * from it.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter.ClickMode;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAboutMeHelper;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.RoomType;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的关注，历史记录，管理员管理等Fragment(该类包含两种操作模式： 编辑和未编辑)
 */
public class ListAboutMeFragment extends BaseListFragment {

	/** 关注操作模式监听器 */
	public interface SelectModeListener {

		/** 选择操作模式改变 */
		public void onSelectModeChanged(ClickMode clickMode);
	}

	private static final String TAG2 = ListAboutMeFragment.class
			.getSimpleName();
	/**
	 * 刷新布局
	 */
	private View refreshLayout;

	/** 刷新提示区域,文字,图片,加载视图 */
	private View refreshTextContainer;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private View loadingView;
	private SkinInverseBtn retryButton;
	/**
	 * Created in onEmptyList with the fragment's handler. loadPage uses it without a null check,
	 * while reload checks it first.
	 */
	private RoomAboutMeHelper dataHelper3;
	/**
	 * Only set by setType, so it never becomes empty once set. It picks the list requested from
	 * the helper and the empty hint. The value "follow" also enables the guide overlay and the
	 * notice button in the title.
	 */
	private String type;
	
	private ProgressBar progressBar;

	/** 是否从Activity直接打开(此时不使用标题栏) */
	private boolean fromActivity = true;

	private LayoutInflater inflater;

	/** 空列表提示文字 */
	private String hintText = "";
	private String hintSubText = "";

	private Drawable emptyDrawable;

	private OnClickListener retryListener;

	/** 关注引导是否已显示的偏好键 */
	private String firstClickKey = "first_click_aboutme_open";

	private boolean finishActivity = false;

	protected Dialog saveDialog;

	protected View closeView;

	protected View saveView;

	/**
	 * Reset at the start of each save so that only one success or failure toast appears for that
	 * save, however many requests it sends.
	 */
	private boolean savedTipShown = false;

	private SelectModeListener selectModeListener;
	/**
	 * True while the enable request is outstanding. enterEditMode refuses to start a new selection
	 * while this flag or unselectPosting is set.
	 */
	private boolean selectPosting = false;
	private boolean unselectPosting = false;
	/**
	 * Number of notice requests still outstanding for the current save, from 0 to 2.
	 * setupRefreshTip adds to it and onPostFinished takes one away per reply.
	 */
	private int pendingCount = 0;

	/**
	 * Unwraps the pull-to-refresh wrapper to its inner ListView. Returns null before the base list
	 * view has been set.
	 */
	public ListView getRefreshableListView() {
		return listView == null ? null
				: (ListView) listView.getRefreshableView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated before super.onCreateView so that initViews and getEmptyView can read it.
		this.refreshLayout = inflater.inflate(
				R.layout.fx_livehall_refresh_layout, null);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments, fromActivity keeps its default of true and type stays unset. With
		// arguments, a missing flag means false.
		if (args != null) {
			this.fromActivity = getArguments().getBoolean(
					"EXTRA_FROM_ACTIVITY", false);
			setType(args.getString("EXTRA_TYPE"));
		}
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because onEmptyList uses loadingView and refreshTextContainer,
		// which initViews looks up.
		initViews(view);
		onEmptyList();
	}

	private void initViews(View view) {

		// The fragment's own title bar is used only when not opened straight from an activity. The
		// left button gets retryListener only if it was set before the view was created.
		if (!fromActivity) {
			this.enableTitleDelegate();
			if (retryListener != null) {
				getTitleDelegate().setLeftClickListener(retryListener);
			}
		}

		this.refreshTextContainer = refreshLayout
				.findViewById(R.id.fx_livehall_refresh_text);
		this.refreshText = (TextView) refreshTextContainer
				.findViewById(R.id.fx_common_refresh_text);
		this.refreshImage = (ImageViewCompat) refreshTextContainer
				.findViewById(R.id.fx_common_refresh_img);
		this.loadingView = refreshLayout
				.findViewById(R.id.fx_livehall_loading_view);

		retryButton = (SkinInverseBtn) refreshLayout
				.findViewById(R.id.login_bt);
		retryButton.setText("点击重试");
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshData();
			}

		});

		progressBar = (ProgressBar) view.findViewById(R.id.waitting_progress_bar);
		// Builds the save-bar dialog once per view. getLiveUserIds only shows it.
		loadNextPage();
	}

	public void setRetryListener(OnClickListener retryListener) {
		this.retryListener = retryListener;
	}

	/** 创建编辑模式下底部的保存对话框 */
	private void loadNextPage() {
		// Bottom bar used in select mode. Its save button submits the changes and its dismissal
		// returns the list to single-click mode.
		saveDialog = new Dialog(getActivity(), R.style.dialogTransparent);
		Window window = saveDialog.getWindow();
		LayoutParams lp = window.getAttributes();
		// A zero dim amount with the dim flag set leaves the list undarkened. FLAG_NOT_TOUCH_MODAL
		// passes touches outside the bar to the list underneath, so rows can still be ticked while
		// the bar is open.
		lp.dimAmount = 0.0f;
		lp.flags |= LayoutParams.FLAG_DIM_BEHIND;
		lp.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.fx_popwin_anim_style); // 添加动画
		// Back cancels and so dismisses the bar, while touching outside does not.
		saveDialog.setCancelable(true);
		saveDialog.setCanceledOnTouchOutside(false);

		View view = View.inflate(getActivity(),
				R.layout.fx_listabout_me_save_layout, null);
		closeView = view.findViewById(R.id.fx_listabout_me_close_lly);
		saveView = view.findViewById(R.id.fx_listabout_me_save_lly);

		saveDialog.setContentView(view);
		saveDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Runs on every dismissal, whether from save, back, a second enterEditMode or a
		// screen-state change. It restores single-click mode, tells the listener, and stops
		// refreshing.
		saveDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				roomAdapter.setMode(ClickMode.SINGLE_CLICK);
				roomAdapter.refresh();
				if (selectModeListener != null) {
					selectModeListener.onSelectModeChanged(roomAdapter.getMode());
				}
				stopRefreshing();
			}
		});

		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roomAdapter.clearChecked();
			}
		});

		// Submission reads the checked states while the adapter is still in multiple mode, and
		// only then dismisses the bar.
		saveView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setupRefreshTip();
				saveDialog.dismiss();
			}
		});
		// The close button, which would clear the checks, is kept hidden.
		closeView.setVisibility(View.GONE);
	}

	private void onEmptyList() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.refreshTextContainer.setVisibility(View.GONE);
		dataHelper3 = new RoomAboutMeHelper(getActivity(), this.getHandler(),
				65537);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// The title text and the "开播通知" button, which runs openTipListener, are added only for
			// a follow list that uses the fragment's own title bar.
			if ("follow".equals(type) && !fromActivity) {
				getTitleDelegate().setTitle(bundle.getString("EXTRA_TITLE"));
				getTitleDelegate().showRightButton(true, "开播通知", openTipListener);
				getTitleDelegate().setRightIconVisible(false);
			}
		}
	}

	@Override
	public boolean hasMenu() {
		Bundle args = getArguments();
		// Defaults to true when there are no arguments or the flag is missing.
		return args == null || args.getBoolean("EXTRA_HAS_MENU",
				true);
	}

	/**
	 * 设置为编辑模式，并设置一个编辑完成的回调
	 */
	public void enterEditMode(SelectModeListener listener) {
		// Stored before the empty check, so the dismiss listener uses it even when this call
		// returns early.
		selectModeListener = listener;
		if (roomList.size() == 0) {
			ToastUtils.showToast(getActivity(), "暂时没有数据");
			return;
		}

		// Acts as a toggle. In single-click mode it enters multiple mode and shows the bar.
		// Otherwise it dismisses the bar, whose listener restores the mode.
		if (roomAdapter.getMode() == ClickMode.SINGLE_CLICK) {
			// Blocked while either request from a previous save is still outstanding.
			if (selectPosting || unselectPosting) {
				ToastUtils.showTip(getActivity(), "正在提交数据");
			} else {
				roomAdapter.setMode(ClickMode.CHOICE_MULTIPLE);
				if (listener != null)
					listener.onSelectModeChanged(roomAdapter.getMode());
				getLiveUserIds();
			}
		} else {
			saveDialog.dismiss();
		}
	}

	@Override
	public void onScreenStateChanged(int state) {
		super.onScreenStateChanged(state);
		// Any open bar is closed for states 1 and 2.
		if (state == 1 || state == 2) {
			if (saveDialog != null && saveDialog.isShowing()) {
				saveDialog.dismiss();
				stopRefreshing();
			}
		}
	}

	/** 显示保存对话框 */
	private void getLiveUserIds() {
		saveDialog.show();
	}

	/** 提交开播通知的开启与关闭 */
	private void setupRefreshTip() {
		// Example: checks {0:true, 1:false, 5:true} with three rooms, where row 0 is unsubscribed
		// and row 1 is subscribed. Row 0 goes to selItems, row 1 goes to unSelItems, and key 5 is
		// skipped as out of range. pendingCount becomes 2.
		savedTipShown = false;
		Map<Integer, Boolean> map = roomAdapter.getCheckedStates();
		List<Integer> selItems = new ArrayList<Integer>();
		List<Integer> unSelItems = new ArrayList<Integer>();
		for (Integer key : map.keySet()) {
			if (key < roomList.size()) {
				int userId = roomList.get(key).getUserid();
				// A row is sent only if its checked state differs from its current subscription,
				// so unchanged rows cause no request.
				if (map.get(key)) {
					if (!isSubscribed(userId)) {
						selItems.add(userId);
					}
				} else {
					if (isSubscribed(userId)) {
						unSelItems.add(userId);
					}
				}
			}
		}
		// Checks are cleared before posting, so the next selection starts empty.
		roomAdapter.clearChecked();
		// Adds one per non-empty list. When nothing changed, pendingCount stays 0 and no progress
		// or toast appears.
		pendingCount += selItems.size() > 0 ? 1 : 0;
		pendingCount += unSelItems.size() > 0 ? 1 : 0;
		if (pendingCount != 0) {
			showProgress();
			if (selItems.size() > 0) {
				postSelected(selItems);
			}
			if (unSelItems.size() > 0) {
				postUnselected(unSelItems);
			}
		}
	}

	/**
	 * 判断列表中该用户是否已开启开播通知
	 */
	private boolean isSubscribed(int userId) {
		// Linear scan that returns the flag of the first row with this user id, or false when no
		// row matches.
		int size = roomList.size();
		for (int i=0; i<size; i++) {
			if (roomList.get(i).getUserid() == userId) {
				return roomList.get(i).getHasSubscribe();
			}
		}
		return false;
	}

	private void postUnselected(List<Integer> roomIds) {
		unselectPosting = true;
		NoticeSetProtocol noticeSetProtocol = new NoticeSetProtocol(
				getActivity());
		Logger.debug(TAG2, "postUnSelItems " + roomIds.toString());
		// Sends value 0 for the unchecked user ids. postSelected sends 1 for the checked ones.
		noticeSetProtocol.setNoticeForUsers(roomIds, 0, RoomType.SHOW,
				new NoticeSetProtocol.NoticeSetCallback<Boolean>() {

					@Override
					public void onNoticeSetSuccess(Boolean t) {
						// The posting flag is cleared and the counter decremented before the toast
						// check, so pendingCount is 0 only on the last reply of this save.
						unselectPosting = false;
						onPostFinished();
						// A failure shows at once. Success shows only after the last request of
						// the same save has returned without a failure.
						if (!savedTipShown && pendingCount == 0) {
							ToastUtils.showToast(getActivity(), "保存成功");
							savedTipShown = true;
						}
					}

					@Override
					public void onNoticeSetFailed(int code, String msg,
							ProtocolError answer) {
						// A failure toast appears at once, whatever pendingCount is, unless a
						// toast was already shown for this save.
						unselectPosting = false;
						onPostFinished();
						if (!savedTipShown) {
							ToastUtils.showToast(getActivity(), "保存失败");
							savedTipShown = true;
						}
					}
				});
	}

	/**
	 * 提交需要开启开播通知的用户id
	 */
	private void postSelected(List<Integer> roomIds) {
		selectPosting = true;
		NoticeSetProtocol noticeSetProtocol = new NoticeSetProtocol(
				getActivity());
		Logger.debug(TAG2, "postSelItems: " + roomIds.toString());
		noticeSetProtocol.setNoticeForUsers(roomIds, 1, RoomType.SHOW,
				new NoticeSetProtocol.NoticeSetCallback<Boolean>() {

					@Override
					public void onNoticeSetSuccess(Boolean t) {
						selectPosting = false;
						onPostFinished();
						if (!savedTipShown && pendingCount == 0) {
							ToastUtils.showToast(getActivity(), "保存成功");
							savedTipShown = true;
						}
					}

					@Override
					public void onNoticeSetFailed(int code, String msg,
							ProtocolError answer) {
						selectPosting = false;
						onPostFinished();
						if (!savedTipShown) {
							// The server message is appended only when the code is 13.
							ToastUtils.showToast(getActivity(), "保存失败"
									+ (code == 13 ? ", " + msg : ""));
							savedTipShown = true;
						}
					}
				});
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void onPostFinished() {
		// When the last outstanding reply arrives, the progress bar is hidden.
		--pendingCount;
		if (pendingCount == 0) {
			progressBar.setVisibility(View.GONE);
			if (!isRefreshing()) {
				stopRefreshing();
			}
		}
	}

	/**
	 * Opens or closes select mode from the title button. Its listener swaps the button text
	 * between the two strings as the mode changes.
	 */
	private OnClickListener openTipListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			enterEditMode(new SelectModeListener() {
				@Override
				public void onSelectModeChanged(ClickMode clickMode) {
					if (clickMode == ClickMode.CHOICE_MULTIPLE) {
						getTitleDelegate().setRightButtonText(
								getActivity().getString(
										R.string.my_following_btn_unfollow));
					} else {
						getTitleDelegate().setRightButtonText(
								getActivity().getString(
										R.string.my_following_oplayer_notice));
					}
				}
			});

		}
	};

	/**
	 * Swaps the loading spinner for the hint panel. It uses whatever hintText and emptyDrawable
	 * the caller set just before.
	 */
	private void updateRefreshView() {
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
		refreshImage.setImageDrawable(emptyDrawable);
		refreshText.setText(hintText + hintSubText);
	}

	/**
	 * 设置列表类型：我的关注(follow)，历史记录(history)，管理员管理(manager)
	 * 
	 * @param type 为空时保持原类型
	 */
	public void setType(String type) {
		if (!TextUtils.isEmpty(type)) {
			this.type = type;
		}
	}

	@Override
	public void onDestroyView() {
		// An open save bar is closed with its view, so its window does not leak the activity.
		if (saveDialog != null && saveDialog.isShowing()) {
			// The dismiss listener is removed first so that teardown does not reset the adapter or
			// call the mode listener.
			saveDialog.setOnDismissListener(null);
			saveDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	protected View getEmptyView() {
		// The same layout serves as the list's empty view and holds the loading and hint areas.
		return refreshLayout;
	}

	@Override
	protected View getHeaderView() {
		// 如果是关注列表显示指引
		if ("follow".equals(type)) {
			if (PrefsManager.getInstance().getBoolean(firstClickKey, true)) {
				NetworkUtils
						.initStatusBar(followGuideView
								.findViewById(R.id.comm_statusbar_view),
								mActivity, true);
				followGuideView.setVisibility(View.VISIBLE);
				followGuideView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the click listeners below still receive the touch.
						return false;
					}
				});
				followGuideView.findViewById(R.id.fx_listaboutme_guide_know_btn)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								followGuideView.setVisibility(View.GONE);
								PrefsManager.getInstance().putBoolean(firstClickKey, false);
							}
						});
				followGuideView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						followGuideView.setVisibility(View.GONE);
						PrefsManager.getInstance().putBoolean(firstClickKey, false);
					}
				});
			} else {
				followGuideView.setVisibility(View.GONE);
			}
		}
		return null;
	}

	@Override
	protected View getTopView() {
		View view = null;
		if (!fromActivity) {
			// The title layout is inflated only when the fragment uses its own title bar.
			view = inflater.inflate(R.layout.fx_common_title, null);
		}

		return view;
	}

	@Override
	protected void onNoData() {
		// An empty result shows the type-specific hint with retry hidden.
		updateEmptyHint();
		updateRefreshView();
	}

	/** 显示网络错误提示 */
	protected void initAdapter() {
		// Shows the network-error hint and makes retry visible.
		hintText = getString(R.string.fx_network_error_tips);
		emptyDrawable=getResources().getDrawable(R.drawable.fx_live_no_network);
		retryButton.setVisibility(View.VISIBLE);
		updateRefreshView();
	}

	@Override
	protected void onEmptyRefresh() {
		// Shows the service hint and leaves the retry button's visibility as it was.
		hintText = getString(R.string.fx_no_service);
		emptyDrawable = getResources().getDrawable(
				R.drawable.fx_service_maintain);
		updateRefreshView();
	}

	@Override
	protected void onHandleMessage(Message msg) {

		// For error codes, a String in msg.obj is shown in a dialog.
		if (ErrorCodes.isMessageError(msg.what)) {
			if (msg != null && msg.obj != null) {
				showErrorDialog((String) msg.obj);
			}
		} else {
			switch (msg.what) {
			// Shows the type's empty hint when online, or the no-network hint with retry
			// otherwise.
			case 65538:
				// 有网络时显示空列表提示，否则显示无网络提示
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					updateEmptyHint();
				} else {
					hintText = getString(R.string.no_network);
					emptyDrawable = getResources().getDrawable(
							R.drawable.fx_live_no_network);
					retryButton.setVisibility(View.VISIBLE);
				}
				updateRefreshView();
				break;
			case 1111016:
				initAdapter();
				break;
			default:
				break;
			}
		}

	}

	private void showErrorDialog(String msg) {
		String okBtnTxt;
		okBtnTxt = mActivity.getString(R.string.know);
		DialogUtils
				.showDialog(mActivity, msg,
						okBtnTxt,
						null, new DialogUtils.DialogClickListener() {

							public void onOKClick(Dialog dialog) {
								dialog.dismiss();
								// OK closes the whole activity or just this fragment, as chosen by
								// setFinishActivity.
								if (finishActivity) {
									mActivity.finish();
								} else {
									finish();
								}
							}

							public void onCancelClick(Dialog dialog) {
								dialog.dismiss();
							}
						});
	}

	@Override
	protected DataLoadListener createRoomLogic() {
		return new DataLoadListener() {

			@Override
			public void loadPage(int page) {
				dataHelper3.loadAboutMeList(type, page);
			}

			@Override
			public void reload() {
				// Each step is guarded, so reload skips any view or helper that does not exist yet
				// and always asks for page 1.
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (refreshTextContainer != null) {
					refreshTextContainer.setVisibility(View.GONE);
				}
				if (dataHelper3 != null) {
					dataHelper3.loadAboutMeList(type, 1);
				}
			}

		};
	}

	private void updateEmptyHint() {
		retryButton.setVisibility(View.GONE);
		// The hint text follows the type, and an unknown or empty type falls back to the follow
		// hint. Every branch uses the same drawable and hides retry.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("history")) {
				hintText = getString(R.string.no_history_hint);
				emptyDrawable = getResources().getDrawable(
						R.drawable.fx_no_data);
			} else if (type.equals("follow")) {
				hintText = getString(R.string.no_follow_hint);
				emptyDrawable = getResources().getDrawable(
						R.drawable.fx_no_data);
			} else if (type.equals("manager")) {
				hintText = getString(R.string.no_manage_hint);
				emptyDrawable = getResources().getDrawable(
						R.drawable.fx_no_data);
			} else {
				hintText = getString(R.string.no_follow_hint);
				emptyDrawable = getResources().getDrawable(
						R.drawable.fx_no_data);
			}
		} else {
			hintText = getString(R.string.no_follow_hint);
			emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data);
		}
	}

	public void setFinishActivity(boolean finish) {
		this.finishActivity = finish;
	}
}
