/*
 * Shows a dialog with a playlist's details (title or singer, description, up to three tags and a
 * square cover) plus edit, report and close actions. The constructors copy every value out of a
 * Bundle in initData, which must finish setting fields before setupWindow binds views, fills text,
 * sizes the window and decides button visibility. Reporting goes from the report button through a
 * ClassifyDialog reason menu to sendReport, which runs the request on a worker thread and hands
 * its outcome to ToastHandler as message 3 or 4 for a toast. A downward fling on the cover while
 * the scroll view is at its top dismisses the dialog.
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
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.ImageViewCallback;
import com.zaltatro.android.musiczone.ClassifyDialog;
import com.zaltatro.android.musiczone.MusicZoneRequestParams;
import com.zaltatro.android.musiczone.MyCloudPlayListEditFragment;
import com.zaltatro.android.musiczone.ReportDialog;
import com.zaltatro.android.musiczone.StatusRequestHelper;
import com.zaltatro.android.musiczone.tags.TagUtils;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的歌单创建者页面详细信息对话框
 */
public class SpecialBillDialog extends BaseDialog implements
		android.view.GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Read by onFling so a downward fling only closes the dialog when the content is scrolled to
	 * its top.
	 */
	private ScrollView scrollView;
	private View editButton;
	private View tagsLayout;
	private TextView titleView;
	private TextView descView;
	private TextView moreView;
	private ImageView coverView = null;
	/**
	 * Filled by bindTagViews; tagLimit keeps every write inside these three slots.
	 */
	private TextView[] tagViews = new TextView[3];
	private Button reportButton;
	private ReportDialog reportDialog;
	private ImageView closeButton;

	private int playlistId;// 云歌单id

	/**
	 * listUserId and createListId are sent with a report; cloudUserId and cloudListId, with
	 * playType, form the report's target id.
	 */
	private int listUserId;
	private int createListId;
	private int cloudUserId;
	private int cloudListId;
	
	
	/**
	 * Both default to 2 when absent from the bundle; the value 2 hides the edit button and, for a
	 * signed-in user, is the one listType that shows the report button.
	 */
	private int listType;
	private int listSource;
	
	private ClassifyDialog menuDialog;
	
	
	/**
	 * TYPE_DEFAULT and TYPE_ALT hold the same value 1, so any check against one also matches the
	 * other; type falls back to TYPE_DEFAULT when the bundle lacks it.
	 */
	public static int TYPE_DEFAULT=1;
	public static int TYPE_ALT=1;
	public static int TYPE_CLOUD=2;
	public static int TYPE_SINGER=3;
	public static int TYPE_OTHER=4;
	
	
	private int type;

	/**
	 * Screen width minus twice the dialog margin dimen, truncated to int; e.g. 1080 px and a 32 px
	 * margin give 1016. Used for both the window width and the cover's width and height.
	 */
	private int dialogWidth;

	private int playType;

	private Context context;

	private String title;
	private String singer;
	private String description;
	private String time;
	private String path;
	private String imageUrl;
	/**
	 * Created in bindViews whichever load path is taken, so the close button always has an
	 * instance to cancel.
	 */
	protected AsyncImageLoader imageFetcher;
	private ArrayList<String> tags;

	/**
	 * Caps shown tags at three, the length of tagViews.
	 */
	private final int tagLimit = 3;

	private final int tagLimitExtra = 4;

	/**
	 * Null with the three-argument constructor; bindViews then loads the cover itself through
	 * imageFetcher and the cover cache directory.
	 */
	private ImageLoader imageLoader;

	
	public SpecialBillDialog(DelegateFragment fragment, Bundle bundle, String source) {
		super(fragment.getContext(), R.style.MusicZoneDialog);
		initData(fragment,bundle, source);
	}

	private String source;

	public SpecialBillDialog(DelegateFragment fragment, Bundle bundle, String source,
			ImageLoader imageLoader) {
		super(fragment.getContext(), R.style.MusicZoneDialog);
		// Must be assigned before initData, since initData reaches bindViews, which reads this
		// field to choose how the cover is loaded.
		this.imageLoader = imageLoader;
		initData(fragment, bundle, source);
	}
	
	/**
	 * Each call starts a new thread for the request because the result toast has to be shown
	 * through handler. Status 1 posts the server message as what 4, any other status posts the
	 * error text as what 4, and an empty or null text posts nothing.
	 */
	public void sendReport(final MusicZoneRequestParams requestParams) {

		new Thread() {
			public void run() {
				StatusRequestHelper userReportProtocol = new StatusRequestHelper();

				try {

					StatusRequestHelper.StatusResult rr = userReportProtocol
							.fetchStatus(requestParams.toParams());
					if (rr.status == 1) {
						LogUtil.e("bawalong", "status 1");
						if (rr.message != null
								&& !TextUtils.isEmpty(rr.message)) {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = rr.message;
							handler.sendMessage(msg);
						}
					} else {
						LogUtil.e("bawalong", "status 0");
						if (rr.error != null && !TextUtils.isEmpty(rr.error)) {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = rr.error;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception ex) {
					// Any exception, including one from reading a null result, becomes message 3,
					// the fixed network-failure toast.
					LogUtil.e("bawalong", "neterror ex:" + ex.toString());
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);

				}
			}

		}.start();

	}
	
	
	
	

	/**
	 * Order matters: the layout is set before any view lookup, and every field that setupWindow
	 * reads (dialogWidth, type, listType, tags, title) is assigned before setupWindow runs.
	 */
	private void initData(DelegateFragment fragment, Bundle bundle, String source) {
		this.parentFragment  = fragment;
		this.context=fragment.getContext();
		this.source=source;
		
		
		setContentView(R.layout.mz_classfication_specialbill_dialog);

		title = bundle.getString("mTitle");
		singer = bundle.getString("singer");
		description = bundle.getString("description");
		time = bundle.getString("time");
		path = bundle.getString("path");
		imageUrl = bundle.getString("imageurl");
		// A missing or empty URL becomes a fixed placeholder name, so the cover tag and the
		// encoded cache file name are never built from an empty string.
		if (TextUtils.isEmpty(imageUrl))
			imageUrl = "default.jpg";

		// Bundle.getInt returns 0 for absent keys, so an id that is not supplied reads as 0.
		playlistId = bundle
				.getInt("playlistId");
		listUserId = bundle
				.getInt("listUserId");
		createListId = bundle
				.getInt("createListId");
		cloudListId = bundle
				.getInt("cloudListId");
		cloudUserId = bundle
				.getInt("cloudUserId");
		playType = bundle
				.getInt("playtype");
		listType=bundle.getInt("listType", 2);
		listSource=bundle.getInt("listSource", 2);
		
		
		String tagsStr = bundle.getString("tags");
		
		// Without a tags string, tags stays null, which fillTags and fillInfo both treat as having
		// no tags.
		if (tagsStr != null) {
			tags = TagUtils.splitTags(tagsStr);
		}

		dialogWidth = (int) (NetworkUtils.getScreenSize(getContext())[0] - context
				.getResources()
				.getDimension(R.dimen.mz_dialog_margin) * 2);

		type = bundle.getInt("type", TYPE_DEFAULT);

		setupWindow();
		gestureDetector = new GestureDetector(this);
		// onDown returns false, so the detector does not claim the down event; making the cover
		// clickable lets the view consume it, so the rest of the gesture keeps reaching onTouch
		// and onFling can fire.
		coverView.setClickable(true);
		coverView.setOnTouchListener(this);

		// Handler() binds to the Looper of the thread building the dialog; sendReport's worker
		// thread posts to it so toasts are shown there instead of on the worker.
		handler = new ToastHandler();
		
	}

	/**
	 * bindViews and bindTagViews come first because the fill methods write into the views they
	 * find; fillInfo runs after fillTags, so its hiding of the tags layout wins.
	 */
	private void setupWindow() {
		bindViews();
		bindTagViews();
		fillTags();
		fillInfo();

		Window window = getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = dialogWidth;
		param.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		window.setAttributes(param);
		window.setWindowAnimations(R.style.MusicZoneDialogAnimation);
	}

	private void bindViews() {
		scrollView=(ScrollView)findViewById(R.id.mz_scroll);
		editButton = findViewById(R.id.mz_info_edit);
		tagsLayout = findViewById(R.id.mz_info_tags_layout);
		titleView = (TextView) findViewById(R.id.mz_info_title);
		descView = (TextView) findViewById(R.id.mz_info_desc);
		moreView = (TextView) findViewById(R.id.mz_info_more);
		coverView = (ImageView) findViewById(R.id.mz_info_cover);
		// Taken now and changed below to make the cover a dialogWidth square.
		ViewGroup.LayoutParams params = coverView.getLayoutParams();

		reportButton=(Button) findViewById(R.id.mz_info_report);

		// curUserId is read once when the views are bound; the visibility rules below use this
		// value, while the report reads the user id again on each click.
		int curUserId = UserEnvironment.getUserId();
		// Logged-in users get this dialog dismissed and a reason menu; others get a login prompt
		// and this dialog stays open.
		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.REPORT_CLICK));
				final MusicZoneRequestParams requestParams = new MusicZoneRequestParams();
				requestParams.type = 2;
				// Target id joins three values with dashes; e.g. cloudUserId 12, cloudListId 34,
				// playType 1 give "12-34-1".
				requestParams.targetId = cloudUserId + "-" + cloudListId
						+ "-" + playType;
				LogUtil.e("KGHttpClient", "cloudUserId:" + cloudUserId
						+ "cloudListId:" + cloudListId + "createListId:" + createListId + "listUserId:" + listUserId);
				requestParams.title = title;
				requestParams.userId = UserEnvironment.getUserId();
				requestParams.reason = 0;

				requestParams.listUserId = listUserId;
				requestParams.createListId = createListId;

				if (UserEnvironment.isLogin()) {

					dismiss();

					menuDialog = new ClassifyDialog(getContext(), 2);
					menuDialog
							.setListener(new ClassifyDialog.OnItemChosenListener() {
								public void onItemChosen(int position) {
									switch (position) {
									// The menu position chooses the reason: position 0 sends
									// reason 1, position 1 sends reason 2, and position 2 opens a
									// free-text dialog that sends reason 8.
									case 0:
										requestParams.reason = 1;
										sendReport(requestParams);
										break;
									case 1:
										requestParams.reason = 2;
										sendReport(requestParams);
										break;
									case 2:
										reportDialog = new ReportDialog(
												getContext(),
												new DialogCallback() {

													@Override
													public void onCancel(
															Bundle bundle) {

													}

													@Override
													public void onConfirm(Bundle bundle) {
														requestParams.reason = 8;
														requestParams.content = bundle
																.getString("report_text");
														// Empty text shows a toast and calls
														// setAllowDismiss(false) without sending; non-empty
														// text sends the report and allows dismissal.
														if (TextUtils
																.isEmpty(requestParams.content)) {
															Toast.makeText(
																	getContext(),
																	R.string.mz_user_report_empty_toast,
																	Toast.LENGTH_SHORT).show();
															reportDialog
																	.setAllowDismiss(false);
														} else {
															sendReport(requestParams);
															reportDialog
																	.setAllowDismiss(true);
														}

													}

												});
										reportDialog.show();
										break;
									}
								}
							});
					menuDialog.show();
				} else {
					// Login is started from the parent fragment's context after a toast and a
					// trace event.
					Toast.makeText(getContext(), R.string.mz_comment_login_tip_1, Toast.LENGTH_SHORT).show();
					BackgroundServiceUtil.trace(new TraceTask(context,
							EasyTraceEvent.REPORT_NEED_LOGIN));
					DeviceUtils.startLogin(parentFragment.getContext(), false, true);
				}
			}
		});

		params.width = dialogWidth;
		params.height = dialogWidth;
		coverView.setLayoutParams(params);
		// The default image is set first, so it stays visible if the file is missing, decoding
		// returns null or loading throws.
		showDefaultCover();
		closeButton = (ImageView) findViewById(R.id.mz_info_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageFetcher != null)
					imageFetcher.cancel();

				dismiss();

			}
		});
		imageFetcher = new AsyncImageLoader(context);
		try {
			// A non-empty local path wins over the URL; the URL is used only when no path was
			// given.
			if (!TextUtils.isEmpty(path)) {

				File file = new File(path);
				if(file.exists()){
					Bitmap bitmap = BitmapUtil.loadBitmap(path);
					if (bitmap != null) {
						coverView.setImageBitmap(bitmap);
					}		
				}
				
			} else {
				coverView.setTag(imageUrl);
				// Without a shared ImageLoader, the image is fetched into COVER_CACHE_DIR under
				// an encoded file name; a synchronous hit returns a bitmap, otherwise the callback
				// fills the view later.
				if (imageLoader == null) {
					// Example: the placeholder URL "default.jpg" is encoded by CodecUtil and
					// appended to COVER_CACHE_DIR to form the save path.
					String savePath = CommonConstants.COVER_CACHE_DIR
							+ CodecUtil.encode(imageUrl);
					Bitmap bitmap = imageFetcher.loadImage(imageUrl,
							savePath, new ImageViewCallback(
									coverView) {
							});

					if (bitmap == null) {
						showDefaultCover();
					} else {

						coverView.setImageBitmap(bitmap);
					}
				} else {

					// An OutOfMemoryError from displayImage is swallowed, leaving the default
					// cover in place.
					try {
						imageLoader.displayImage(imageUrl, coverView, context.getResources().getDrawable(
								R.drawable.mv_middle_default_pic));
					} catch (OutOfMemoryError e) {
						
					}

				}

				
			}
		}catch (Exception e) {
			// Failures while loading the cover are printed and ignored, so the edit listener and
			// both visibility rules below are still applied.
			e.printStackTrace();
		}
		catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		

		// Opens the playlist edit fragment with playlistId and closes this dialog; lists with
		// listType 1 also log an extra trace event.
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackgroundServiceUtil.trace(new TraceTask(context,
						EasyTraceEvent.EDIT_PLAYLIST.withSource(source)));
				Bundle arg = new Bundle();
				arg.putInt("playlistId", playlistId);
				parentFragment.startFragment(
						MyCloudPlayListEditFragment.class, arg);
				dismiss();
				if(listType==1){
					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.EDIT_PLAYLIST_TYPE_ONE));
				}
			}
		});

		// All six tests must pass for the edit button to show: cloud type, listType and listSource
		// other than 2, a non-null title that is not one of the two fixed titles, and a user id
		// above 0.
		if (type == TYPE_CLOUD
				&& listType != 2
				&& listSource != 2
				&& title != null
				&& !title.equals("默认收藏") && !title.equals("我喜欢")
				&& UserEnvironment.getUserId() > 0) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
		
		// With no user id, cloud lists show the report button unless listUserId is -1; with a user
		// id, only cloud lists whose listType is 2 show it. E.g. type 2, listType 1 and user 5
		// hide it.
		if (curUserId == 0) {
			if (type == TYPE_CLOUD && listUserId != -1) {
				reportButton.setVisibility(View.VISIBLE);
			} else {
				reportButton.setVisibility(View.GONE);
			}
		} else {
			if (type == TYPE_CLOUD && listType == 2) {
				reportButton.setVisibility(View.VISIBLE);
			} else {
				reportButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An OutOfMemoryError is ignored, leaving the cover as it was.
	 */
	private void showDefaultCover() {
		try {
			coverView.setImageResource(R.drawable.mv_middle_default_pic);
		} catch (OutOfMemoryError e) {
			
			
		}

	}

	private void bindTagViews() {
		tagViews[0] = (TextView) findViewById(R.id.mz_info_tag1);
		tagViews[1] = (TextView) findViewById(R.id.mz_info_tag2);
		tagViews[2] = (TextView) findViewById(R.id.mz_info_tag3);
	}

	/**
	 * Null or empty tags hide the whole tag row; otherwise the first three are written, e.g. five
	 * tags show the first three, and with fewer than three the extra views keep their layout text.
	 */
	private void fillTags() {
		if (tags == null || (tags != null && tags.size() <= 0)) {
			tagsLayout.setVisibility(View.GONE);
			return;
		}
		int size = tags.size() > tagLimit ? tagLimit : tags.size();
		for (int i = 0; i < size; ++i) {
			tagViews[i].setText(tags.get(i));
		}
	}

	/**
	 * Default and singer dialogs show the title or the singer and hide the tags layout; every
	 * other type shows the title and rewrites the tags already set by fillTags.
	 */
	private void fillInfo() {
		if (type==TYPE_DEFAULT || type==TYPE_SINGER) {
			if(type==TYPE_DEFAULT){
			titleView.setText(title);
			}else if(type==TYPE_SINGER){
				 titleView.setText(singer);
			}
			tagsLayout.setVisibility(View.GONE);

		} 
		else{
			titleView.setText(title);
			
			if (tags != null && tags.size() > 0) {
				int size = tags.size() > tagLimit ? tagLimit : tags.size();
				for (int i = 0; i < size; ++i) {
					tagViews[i].setText(tags.get(i));
				}
			} 
			
		}
		
		moreView.setVisibility(View.GONE);
		
		// An empty or null description is replaced by the stock tip string.
		this.descView.setText(TextUtils.isEmpty(description)?getContext().getResources().getString(R.string.mz_dialog_info_desc_tips):description);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the cover goes to the gesture detector, whose result decides whether the
		// event is consumed.
		return gestureDetector.onTouchEvent(event);
	}

	private GestureDetector gestureDetector;
	private DelegateFragment parentFragment;
	private ToastHandler handler;
	/**
	 * Minimum downward travel, in raw screen pixels, for a fling to dismiss the dialog.
	 */
	private int flingDistance = 100;

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Raw Y is used, so the distance is measured on screen; e.g. a fling from y 300 to y 450
	 * travels 150 > 100 and dismisses the dialog when the scroll view is at its top.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		
		if (e2 != null && e1 != null) {
			float deltaY = e2.getRawY() - e1.getRawY();

			if (scrollView != null
					&& scrollView.getScrollY() <= 0 
					&& deltaY > flingDistance) {
				dismiss();
				return true;
			}
		}

		return false;
	}
	/**
	 * what 3 shows a fixed network-failure toast, what 4 shows msg.obj as a String, and any other
	 * code is ignored.
	 */
	public class ToastHandler extends Handler{

		public void handleMessage(Message msg){
			switch(msg.what){
				case 3:
					Toast.makeText(getContext(), "举报失败请检查网络", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String strMsg = (String)msg.obj;
					Toast.makeText(getContext(), strMsg, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}
}
