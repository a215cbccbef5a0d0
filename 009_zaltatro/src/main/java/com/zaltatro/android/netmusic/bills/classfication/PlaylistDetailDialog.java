/*
 * Builds a full-height dialog that shows a playlist's cover, title, subtitle, up to three tags and
 * description read from a Bundle, with close, edit and report actions. The constructor copies the
 * Bundle into fields, then setupWindow binds the views, fills tags and text and sizes the window,
 * with type deciding which fields show. A report goes through a menu or a text dialog that all
 * change one ReportRequest, is sent on a background thread, and its outcome comes back to
 * MessageHandler as a Toast. A downward fling on the cover while the scroll view is at its top
 * dismisses the dialog.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.input.InputDialog;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback;
import com.zaltatro.android.musiczone.MyCloudPlayListEditFragment;
import com.zaltatro.android.musiczone.ReportDialog;
import com.zaltatro.android.musiczone.ReportMenuDialog;
import com.zaltatro.android.musiczone.ReportRequest;
import com.zaltatro.android.musiczone.UserReportProtocol;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.util.ArrayList;

public class PlaylistDetailDialog extends BaseDialog implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * TYPE_NORMAL and TYPE_ALT share the value 1, so a type of 1 always takes the TYPE_NORMAL
	 * branches.
	 */
	public static int TYPE_NORMAL = 1;
	public static int TYPE_ALT = 1;
	public static int TYPE_CLOUD = 2;
	public static int TYPE_SINGER = 3;

	private ImageView closeButton;

	protected AsyncImageLoader imageLoader;

	private TextView titleView;

	private TextView descriptionView;

	private ScrollView scrollView;

	private View editButton;

	private Context context;

	private TextView subtitleView;

	private Button reportButton;

	private ImageView coverImage;

	private ArrayList<String> tags;

	private View tagsContainer;

	/**
	 * Filled by bindTagViews; fillTags and bindContent write at most ITEM_LIMIT entries, so
	 * indexes stay within 0..2.
	 */
	private TextView[] tagViews = new TextView[3];

	private String title;

	private String singer;

	private String description;

	private String time;

	private String path;

	private String imageUrl;

	private int playlistId;

	private int listUserId;

	private int createListId;

	private int cloudListId;

	private int cloudUserId;

	private int playType;

	private int listType;

	private int listSource;

	private final int ITEM_LIMIT = 3;

	private final int ROW_LIMIT = 4;

	private int type;

	/**
	 * Screen width minus 20 pixels, used for the window width and for both sides of the square
	 * cover.
	 */
	private int contentWidth;

	private DelegateFragment parentFragment;

	private String source;

	private ReportMenuDialog menuDialog;

	private ReportDialog reportDialog;

	private MessageHandler handler;

	public void submitReport(final ReportRequest requestParams) {

		// Each call starts a new thread for the blocking request; the UI changes only through
		// handler, whose messages run on the thread that built the dialog.
		new Thread() {
			@Override
			public void run() {
				UserReportProtocol userReportProtocol = new UserReportProtocol();
				try {
					UserReportProtocol.Result rr = userReportProtocol.request(requestParams.toParams());
					// Status 1 sends successMessage and any other status sends errorMessage, both
					// as what 4; an empty or null message shows nothing.
					if (rr.status == 1) {
						LogUtil.debug("bawalong", "status 1");
						if (rr.successMessage != null && !TextUtils.isEmpty(rr.successMessage)) {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = rr.successMessage;
							handler.sendMessage(msg);
						}
					} else {
						LogUtil.debug("bawalong", "status 0");
						if (rr.errorMessage != null && !TextUtils.isEmpty(rr.errorMessage)) {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = rr.errorMessage;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception ex) {
					LogUtil.debug("bawalong", "neterror ex:" + ex.toString());
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);

				}
			}
		}.start();
	}

	public PlaylistDetailDialog(DelegateFragment fragment, Bundle bundle, String source) {
		super(fragment.getContext(), R.style.special_dialog);
		parentFragment = fragment;
		context = fragment.getContext();
		this.source = source;
		// The layout must be set before setupWindow, because every findViewById call there reads
		// from it.
		setContentView(R.layout.dialog_maccount_playlist_detail);

		title = bundle.getString("mTitle");
		singer = bundle.getString("singer");
		description = bundle.getString("description");
		time = bundle.getString("time");
		path = bundle.getString("path");
		imageUrl = bundle.getString("imageurl");

		// An empty image URL becomes "default.jpg", so the cover file name and the loader always
		// get a non-empty value.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "default.jpg";
		}

		playlistId = bundle.getInt("playlistId");
		listUserId = bundle.getInt("listUserId");
		createListId = bundle.getInt("createListId");
		cloudListId = bundle.getInt("cloudListId");
		cloudUserId = bundle.getInt("cloudUserId");
		playType = bundle.getInt("playtype");

		// Both default to 2 when absent; the edit button needs listType 0, so a Bundle without the
		// key keeps it hidden.
		listType = bundle.getInt("listType", 2);
		listSource = bundle.getInt("listSource", 2);

		String tagsStr = bundle.getString("tags");
		if (tagsStr != null) {
			tags = com.zaltatro.android.musiczone.util.TagUtil.splitTags(tagsStr);
		}

		// For example, a 1080-pixel-wide screen gives a contentWidth of 1060.
		contentWidth = NetworkUtils.getScreenSize(getContext())[0] - 20;
		// type and contentWidth must be set before setupWindow, since bindViews sizes the cover
		// and picks visibility from them.
		type = bundle.getInt("type", TYPE_NORMAL);

		setupWindow();
		gestureDetector = new GestureDetector(this);
		// Being clickable makes the cover consume the down event, so later move and up events
		// still reach onTouch even though onDown returns false.
		coverImage.setClickable(true);
		coverImage.setOnTouchListener(this);

		// Created after setupWindow; submitReport runs only from later clicks, so handler is set
		// by then.
		handler = new MessageHandler();
	}

	/**
	 * what 3 shows a fixed network-failure message, what 4 shows the String in obj, and other
	 * codes are ignored.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(getContext(), "举报失败请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String strMsg = (String) msg.obj;
				Toast.makeText(getContext(), strMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void setupWindow() {
		// bindViews must run first because it assigns the view fields the later steps use;
		// bindContent runs after fillTags and may hide the tags or write them again.
		bindViews();
		bindTagViews();
		fillTags();
		bindContent();
		Window window = getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = contentWidth;
		param.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(param);
		window.setWindowAnimations(R.style.popup_animation);
	}

	private void bindViews() {
		scrollView = (ScrollView) this.findViewById(R.id.scrollview);
		editButton = this.findViewById(R.id.edit);
		tagsContainer = this.findViewById(R.id.tags_container);
		titleView = (TextView) this.findViewById(R.id.title);
		descriptionView = (TextView) this.findViewById(R.id.desc);
		subtitleView = (TextView) this.findViewById(R.id.subtitle);
		coverImage = (ImageView) this.findViewById(R.id.cover);
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		reportButton = (Button) this.findViewById(R.id.report_btn);

		// The user id is read once when the dialog is built, so a login made after that is not
		// reflected in button visibility. The report reads the user id again on each click.
		final int curUserId = AccountManager.getUserId();
		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click is counted before the login check, so it is recorded whether or not a
				// report follows.
				PlaybackQueueHelper.postStatistics(new TraceTask(getContext(), EasyTraceEvent.CLICK_REPORT_PLAYLIST));

				final ReportRequest requestParams = new ReportRequest();
				requestParams.category = 2;
				// For example, cloudUserId 5, cloudListId 12 and playType 1 give the target
				// "5-12-1".
				requestParams.targetId = cloudUserId + "-" + cloudListId + "-" + playType;
				LogUtil.debug("KGHttpClient", "cloudUserId:" + cloudUserId + "cloudListId:" + cloudListId + "createListId:" + createListId + "listUserId:" + listUserId);

				requestParams.title = title; // 托管歌单名称 说明
				requestParams.userId = AccountManager.getUserId(); // 用户id
				requestParams.reportType = 0; // 举报类型

				requestParams.reportedUserId = listUserId; // 被举报者ID
				requestParams.listId = createListId;

				// Without a login the dialog stays open, a login screen starts and no request is
				// built further; with one, this dialog closes before the menu opens.
				if (!com.zaltatro.common.account.AccountManager.isLoggedIn()) {
					Toast.makeText(getContext(), R.string.comment_to_login, Toast.LENGTH_SHORT).show();

					PlaybackQueueHelper.postStatistics(new TraceTask(context, EasyTraceEvent.REPORT_NOT_LOGGED_IN));

					SongActionHelper.startLogin(getContext(), false, true);

				} else {
					PlaylistDetailDialog.this.dismiss();
					menuDialog = new ReportMenuDialog(getContext(), 2);
					// Every option writes its own reportType into the shared requestParams before
					// sending, so a second report never keeps an earlier choice.
					menuDialog.setOnItemClickListener(new ReportMenuDialog.OnItemClickListener() {
						public void onItemClick(int position) {
							switch (position) {
							case 0:
								requestParams.reportType = 1;
								submitReport(requestParams);
								break;
							case 1:
								requestParams.reportType = 2;
								submitReport(requestParams);
								break;
							case 2:
								// The third option asks for free text and sends it with reportType
								// 8.
								reportDialog = new ReportDialog(getContext(), new InputDialog.Callback() {
									public void onConfirm(Bundle data) {
										requestParams.reportType = 8;
										requestParams.reportText = data.getString("report_text");

										// Empty text shows a Toast and passes false to
										// dismissIfValid; other text is submitted and true is
										// passed.
										if (TextUtils.isEmpty(requestParams.reportText)) {
											Toast.makeText(getContext(), R.string.comment_report_empt, Toast.LENGTH_SHORT).show();
											reportDialog.dismissIfValid(false);
										} else {
											submitReport(requestParams);
											reportDialog.dismissIfValid(true);
										}
									}

									public void onCancel(Bundle data) {

									}
								});
								reportDialog.show();
								break;
							}
						}
					});
					menuDialog.show();
				}

			}
		});
		// The cover is made square at contentWidth, e.g. 1060 by 1060.
		params.width = contentWidth;
		params.height = contentWidth;
		coverImage.setLayoutParams(params);

		// Set first so the cover shows a placeholder when the local file is missing, the loader
		// returns null or loading throws.
		updateCoverPlaceholder();

		closeButton = (ImageView) this.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageLoader != null) {
					// The loader is released before the dialog closes.
					imageLoader.release();
				}

				dismiss();
			}

		});
		imageLoader = new AsyncImageLoader(context);
		try {
			// A local path takes priority; the URL is used only when path is empty.
			if (!TextUtils.isEmpty(path)) {
				File f = new File(path);
				if (f.exists()) {
					Bitmap bitmap = BitmapUtil.decodeFile(path);
					if (bitmap != null) {
						coverImage.setImageBitmap(bitmap);
					}
				}
			} else {
				// The file name comes from the URL under the playlist cover directory, and the
				// view is tagged with the URL before loading.
				final String savePath = CommonConstants.PLAYLIST_COVER_DIR + StringUtils.getImageFileName(imageUrl);
				coverImage.setTag(imageUrl);
				Bitmap bitmap = imageLoader.loadBitmap(imageUrl, savePath, new ImageLoadCallback(coverImage) {
				});
				// A null result gets the placeholder for this type.
				if (bitmap == null) {
					updateCoverPlaceholder();
				} else {
					coverImage.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			// On any exception the cover keeps whatever image was already set.
			e.printStackTrace();
		}

		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlaybackQueueHelper.postStatistics(new TraceTask(context, EasyTraceEvent.EDIT_CLOUD_PLAYLIST.withSource(source)));
				Bundle arg = new Bundle();
				arg.putInt("playlistId", playlistId);
				// Opens the edit screen for playlistId through the parent fragment, then closes
				// this dialog.
				parentFragment.startFragment(MyCloudPlayListEditFragment.class, arg);
				dismiss();
			}
		});

		// Edit shows only for a cloud list of listType 0 owned by the current user whose title is
		// neither of the two default list names.
		if (curUserId >= 0 && type == TYPE_CLOUD && listType == 0
				&& listUserId == curUserId // 我的用户ID和列表创建者相同
				&& title != null && !title.equals("默认收藏") && !title.equals("我喜欢")) // 默认收藏歌单不可编辑
		{
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}

		// When curUserId is 0, any cloud list whose listUserId is not -1 shows Report; otherwise
		// Report shows only on cloud lists owned by another user.
		if (curUserId == 0) {
			if (type == TYPE_CLOUD && listUserId != -1)
				reportButton.setVisibility(View.VISIBLE);
			else
				reportButton.setVisibility(View.GONE);
		} else {
			if (type == TYPE_CLOUD && listUserId != curUserId)
				reportButton.setVisibility(View.VISIBLE);
			else
				reportButton.setVisibility(View.GONE);
		}

	}

	private void updateCoverPlaceholder() {
		// Cloud lists get the default playlist photo and other types a transparent image.
		if (type == TYPE_CLOUD) {
			coverImage.setImageResource(R.drawable.playlist_defaultphoto);
		} else {
			coverImage.setImageResource(R.drawable.transparent);
		}
	}

	private void bindTagViews() {
		tagViews[0] = (TextView) this.findViewById(R.id.tag1);
		tagViews[1] = (TextView) this.findViewById(R.id.tag2);
		tagViews[2] = (TextView) this.findViewById(R.id.tag3);
	}

	private void fillTags() {
		// Five tags fill the three views with the first three; two tags fill two; a null or empty
		// list hides the tag container.
		int size = 3;
		if (tags != null && (tags == null || tags.size() > 0)) {
			if (tags.size() <= ITEM_LIMIT) {
				size = tags.size();
			}

			for (int i = 0; i < size; i++) {
				tagViews[i].setText(tags.get(i));
			}
		} else {
			tagsContainer.setVisibility(View.GONE);
		}
	}

	private void bindContent() {
		// Normal lists show the title and singer lists the singer, and both hide the tags.
		if ((type == TYPE_NORMAL) || (type == TYPE_SINGER)) {
			if (type == TYPE_NORMAL) {
				titleView.setText(title);
			} else {
				titleView.setText(singer);
			}
			// The time appears as the subtitle only for TYPE_NORMAL with a non-null time.
			if (time == null || (type != TYPE_NORMAL)) {
				subtitleView.setVisibility(View.GONE);
			} else {
				subtitleView.setText(time);
			}
			tagsContainer.setVisibility(View.GONE);

		} else {
			// Other types hide the subtitle and write up to three tags again.
			subtitleView.setVisibility(View.GONE);
			titleView.setText(title);
			if (tags != null && tags.size() > 0) {
				int size = 3;
				if (tags.size() < ITEM_LIMIT) {
					size = tags.size();
				}

				for (int i = 0; i < size; i++) {
					tagViews[i].setText(tags.get(i));
				}
			}
		}

		// An empty or null description falls back to the no-description string.
		descriptionView.setText(TextUtils.isEmpty(description) ? getContext().getResources().getString(R.string.playlist_dialog_nodesc) : description);
	}

	private GestureDetector gestureDetector;
	/**
	 * Raw-pixel distance a downward fling must exceed to dismiss.
	 */
	private int dismissDistance = 100;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// swiping down while scrolled to the top closes the dialog
		if (e2 != null && e1 != null && scrollView != null) {
			// For example, a fling from raw y 200 to 350 with the scroll view at the top gives
			// deltaY 150, which is over 100 and dismisses.
			if (scrollView.getScrollY() <= 0) {
				float deltaY = e2.getRawY() - e1.getRawY();
				if (deltaY > dismissDistance) {
					dismiss();
					return true;
				}
			}
		}

		// Returning false leaves the event unconsumed for any other fling.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
