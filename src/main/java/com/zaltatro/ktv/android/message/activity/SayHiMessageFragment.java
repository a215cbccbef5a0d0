/*
 * Lists "sayhi" messages page by page in a KtvPageListView, first filling it from the copy cached
 * by MessageCacheManager, then loading pages of 10 with MessageListByType, each starting from the
 * last shown message's comparison value. One messages list is shared by the adapter, the paging
 * listener and every click handler, so a position always indexes it directly. Tapping a row sets
 * its noreading to 0 and opens a chat with the other party; the row's button opens the sender's
 * zone; a long press offers deletion, which goes through CheckIdentificationProtocol and then
 * rewrites the cache. A location request passes the user's coordinates to the adapter.
 */
package com.zaltatro.ktv.android.message.activity;

import com.zaltatro.ktv.framework.common.util.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.ChatCacheManager;
import com.zaltatro.ktv.android.common.cache.MessageCacheManager;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.SayHiMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteDialogHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.CheckIdentificationProtocol;
import com.zaltatro.ktv.android.protocol.message.MessageListByType;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SayHiMessageFragment extends KtvBaseTitleFragment{
	/**
	 * The title is stored under "param", the key initContent reads for the title bar text.
	 */
	public static Bundle createArguments(String title) {
		Bundle bundle = new Bundle();
		bundle.putString("param", title);
		return bundle;
	}
	
	/**
	 * Backing list for the adapter: emptied by reset, appended per page and shrunk on delete.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private KtvPageListView listView;
	private SayHiMessageAdapter adapter;
	private MessageCacheManager messageStore;
	private Dialog deleteDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_message_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initContent();
	}
	
	private void initViews(View v) {
		listView = (KtvPageListView) v.findViewById(R.id.list_view);
	}

	private void initContent() {
		// 初始化标题栏
		initTitleBar();
		// Requires arguments holding "param", as built by createArguments.
		getTitleBar().setTitle(getArguments().getString("param"));
		
		messageStore = MessageCacheManager.getInstance(activity);
		// Cached messages are shown before the first network page; the reset callback empties the
		// list when the page list resets.
		List<Message> list = messageStore.getSayhiList();
		if(ListUtils.isNotEmpty(list)) {
			messages.addAll(list);
		}
		
		adapter = new SayHiMessageAdapter(activity, messages);
		listView.setAdapter(adapter);
		// Matches the count of 10 passed in each MessageListByType request.
		listView.setPageSize(10);
		listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
			@Override
			public void reset() {
				messages.clear();
			}
			@Override
			public void loadNext() {
				// Asks for messages after the last shown one's comparison value, with 0 as the
				// end.
				loadMessages(getLastMessageTime(), 0);
			}
		});
		
		adapter.setOnItemButtonClickListener(new SayHiMessageAdapter.OnItemButtonClickListener() {
			@Override
			public void onItemButtonClick(int position, int type) {
			    KtvStatistics.onEvent(activity, "ktv_message_click_photo");
				openPlayerZone(position);
			}
		});
		listView.setOnItemClickListener(itemClickListener);
		listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);

		listView.loadData();
		loadNearbyUsers();
	}
	
	
	
	private void loadMessages(long start, long end) {
		MessageListByType proto = new MessageListByType(activity);
		proto.loadMessagesByType(start, end, "sayhi", 10, new MessageListByType.MessageListByTypeCallback() {
			@Override
			public void onSuccess(List<Message> data) {
				listView.finishLoadData(data.size());
				messages.addAll(data);
				adapter.notifyDataSetChanged();
				// The cache is written only while the list holds at most 10 items, and only with
				// this page: a first page of 10 is saved, a second page bringing the total to 20
				// is not.
				if(messages.size() <= 10) {
					messageStore.saveSayhiList(data);
				}
			}
			
			@Override
			public void onFail(int code, String msg, ErrorType errorType) {
				listView.error(code, msg, errorType);
			}
		});
	}
	
	private void loadNearbyUsers() {
		LocationHelper lbsTask = LocationHelper.getInstance(activity);
		lbsTask.setListener(new LocationModels.LocationListener() {
			@Override
			public void onLocationSuccess(LocationModels.LocationInfo info, int code) {
				// Only a successful fix reaches the adapter; errors are ignored and the list works
				// without coordinates.
				adapter.setUserLocation(info.longitude, info.latitude);
			}
			
			@Override
			public void onLocationError(int code) { }
		});
		lbsTask.requestLocation();
	}

	private long getLastMessageTime() {
		// 0 requests the top page, used when nothing is shown or the list view is resetting;
		// otherwise the last message's comparison value is the cursor.
		if(messages.isEmpty() || listView.isReset()) {
			return 0L;
		}
		Message last = messages.get(messages.size()-1);
		return last.getComparisonvalue();
	}
	
	private void openPlayerZone(int position) {
		Message msg = messages.get(position);
		// The body class comes from the message action, and its player base gives the zone's
		// player id.
		BaseBody body = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
		Bundle bundle = getArguments();
		// Writes into this fragment's own arguments bundle before passing it on.
		bundle.putInt("zone_player_id", body.getPlayerBase().getPlayerId());
		bundle.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, bundle);
	}
	
	
	/**
	 * Always consumes the long press; the message is looked up by the captured position only when
	 * delete is clicked.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view,final int position, long arg3) {
			DeleteDialogHelper deleteDialog = new DeleteDialogHelper(activity);
			deleteDialog.setDelButtonListener(new DeleteDialogHelper.DelButtonListener() {
				
				@Override
				public void onDelClick() {
					Message msg = messages.get(position);
					deleteMessage(msg, position);
				}
			}).showDialog();
			return true;
		}
	};

	private void deleteMessage(final Message msg,final int position){	
		// Kept in a field so either callback can dismiss it.
		deleteDialog = DialogUtils.showLoadingDialog(activity, "正在删除...");
		CheckIdentificationProtocol proto = new CheckIdentificationProtocol(activity);
		BaseBody body = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
		proto.checkIdentification(msg.getIdentification(), msg.getComparisonvalue(), new CheckIdentificationProtocol.CheckIdentificationCallback() {
			@Override
			public void onSuccess(Boolean data) {
			    KtvStatistics.onEvent(activity, "ktv_message_delete_message");
				deleteDialog.dismiss();
				// Removes by object, rewrites the whole cached list from the current messages, and
				// for an identification with "_" saves null as the chat messages for the other
				// party's id.
				messages.remove(msg);
				messageStore.saveSayhiList(messages);
				adapter.notifyDataSetChanged();
				ToastUtils.showToast(activity, "删除成功！");
				if (msg.getIdentification().contains("_")) {
					ChatCacheManager msgStore = ChatCacheManager.getInstance(activity);
					msgStore.saveMessages(getTargetId(msg.getIdentification()), null);
				}
			}
			
			@Override
			public void onFail(int code, String msg, ErrorType errorType) {
				deleteDialog.dismiss();
				ToastUtils.showToast(activity, msg);
			}
		});
	}
	
		
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on an empty list or outside its range are ignored.
			if(ListUtils.isEmpty(messages)) {
				return;
			}
			if (position >= messages.size()||position < 0) {
				return;
			}
			Message msg = messages.get(position);
				// Marks the message read in memory before the chat opens, and redraws the row.
				msg.setNoreading(0);
			adapter.notifyDataSetChanged();
				String tmp = msg.getIdentification();
				if (!TextUtils.isEmpty(tmp)) {
					// The identification is expected as "fromId_toId". A string without "_" or
					// with non-numeric parts opens no chat.
					String[] arr = tmp.split("_");
					int from;
					int to;
					try {
						from = Integer.parseInt(arr[0]);
						to = Integer.parseInt(arr[1]);
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						return;
					}
					// Picks the other party: for "12_34", user 12 chats with 34, while user 34 or
					// any other user gets 12.
					int id1 = 0;
					if (UserSession.getUserId() == from) {
						id1 = to;
					} else {
						id1 = from;
					}
				startFragment(ChatFragment.class, ChatFragment.createArguments(id1));
			}
		}
	};
	
	/**
	 * Same other-party rule as the click handler, returning -1 for an empty string; delete calls
	 * it only for identifications containing "_".
	 */
	private int getTargetId(String str){
		if(TextUtils.isEmpty(str)){
			return -1;
		}
		String[] arr = str.split("_");
		int from = Integer.parseInt(arr[0]);
		int to = Integer.parseInt(arr[1]);
		int id1 = 0;
		if (UserSession.getUserId() == from) {
			id1 = to;
		} else {
			id1 = from;
		}
		
		return id1;
	}

}
