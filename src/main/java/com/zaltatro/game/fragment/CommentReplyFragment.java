/*
 * Shows a paged list of replies to the user's comments and lets the user reply to, report, delete
 * or open the source of a chosen reply. Tapping a row or its reply button stores the reply in
 * selectedReply, and every later action reads it. The option sheet's rows map by position to the
 * cases of onOptionSelected. Network work is posted to onWorkerMessage (17 sends a reply, 18
 * reports, 19 deletes), which answers with messages 1, 2 or 3 to onHandleMessage to update toasts,
 * the input pan and the list. The EmotionInputPan and the transition view are shown together for
 * replying, and they are hidden together on send, on any list touch or after a successful reply.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.BottomSheetDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommentReplyAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.CommentReplyInfo;
import com.zaltatro.game.request.CommentDeleteApi;
import com.zaltatro.game.request.CommentDetailRequest;
import com.zaltatro.game.request.CommentReplyListApi;
import com.zaltatro.game.request.ReplySubmit;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.ReportDialog;
import com.zaltatro.game.widgets.emotion_input.EmotionInputPan;

import java.util.ArrayList;

public class CommentReplyFragment extends BaseListFragment<CommentReplyInfo> implements View.OnClickListener, EmotionInputPan.InputPanCallback {
    private View transitionView;
	private EmotionInputPan inputPan;
	private ScrollView tipsScrollView;
	private View emptyView;
	private TextView emptyText;
	private Button goCircleButton;
	private BottomSheetDialog optionDialog;
	private ReportDialog replyActionDialog;
	/**
	 * The reply last tapped; all four options act on it, and case 17 of onWorkerMessage reads its
	 * zone and reply id when the reply is sent.
	 */
	private CommentReplyInfo selectedReply;
	/**
	 * List index of selectedReply counting header rows; it is used only to scroll the list to that
	 * row.
	 */
	private int selectedPosition;

	public CommentReplyFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected int onSwipeLeft() {
		// Hands the base class the layout resource for this fragment.
		return R.layout.game_fragment_comment_reply;
	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before setListeners attaches handlers to them.
        initViews(view);
        setListeners();
    }
	private void initViews(View view) {
		inputPan = (EmotionInputPan) view.findViewById(R.id.layout_input_pan);
        transitionView = view.findViewById(R.id.view_transition);
        tipsScrollView=(ScrollView) view.findViewById(R.id.sv_tipslayout);
        // The input pan and transition view start hidden; only the reply option shows them.
        inputPan.setVisibility(View.GONE);
        transitionView.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 空页
        emptyView = inflater.inflate(R.layout.game_empty_page_no_msg, null);
        emptyText=(TextView) emptyView.findViewById(R.id.tv_loading_wrong);
        goCircleButton = (Button) emptyView.findViewById(R.id.btn_go_circle);
        // The empty page reads "no one has commented on you yet".
        emptyText.setText("还没有人评论你");
	}
	private void setListeners() {
		goCircleButton.setOnClickListener(this);
		listView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    inputPan.hidePan();
                    inputPan.setVisibility(View.GONE);
                    transitionView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        inputPan.setInputPanCallback(this);
	}
    /**
     * Only hides the input pan; the null check covers calls before onViewCreated.
     */
    public void bindTitleScrollToTop() {
        if (inputPan != null) {
            inputPan.hidePan();
        }
    }
	@Override
	protected View createFooterView() {
		return null;
	}
	@Override
	protected ListAdapterBase<CommentReplyInfo> createAdapter() {
		CommentReplyAdapter adapter=new CommentReplyAdapter(getActivity(), listView);
		adapter.setReplyListener(new CommentReplyAdapter.ReplyActionListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onReplyButtonClick(int position,CommentReplyInfo reply) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					selectedReply=reply;
					// Adapter positions exclude header views, so the header count is added:
					// position 2 with one header becomes list index 3.
					selectedPosition = position + listView.getHeaderViewsCount();
					listView.setSelection(selectedPosition);
					// The reply button skips the option sheet and goes straight to the reply case.
					onOptionSelected(0);
				}
			}
			
			@Override
			public void onItemClick(int position, CommentReplyInfo info) {
				selectedReply=info;
				selectedPosition = position + listView.getHeaderViewsCount();
				listView.setSelection(selectedPosition);
				// A row tap opens the option sheet for the same reply.
				showOptionDialog();
			}
		});
		return adapter;
	}

	@Override
	protected ArrayList<CommentReplyInfo> fetchData() {
		CommentReplyListApi task=new CommentReplyListApi();
		// A null page or a page that is not ok yields null instead of a list.
		CommentReplyListApi.CommentReplyPage page=task.fetchReplies(getPageIndex(), pageSize);
		if (page!=null&&page.isOk()) {
			return page.getReplies();
		}
		return null;
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Message 4097 hides the tips and the input pan and shows the transition view.
		case 4097:
			tipsScrollView.setVisibility(View.GONE);
			inputPan.setVisibility(View.GONE);
            transitionView.setVisibility(View.VISIBLE);
			break;
		case 4100:
			// On message 4100 only the first page swaps in emptyView; later pages are left alone.
			if(getPageIndex()==0){
				tipsLayout.setCustomView(emptyView);
				tipsLayout.showState(3);
			}	
			break;
		case 1:
			// arg1 is the status of the reply request. Status 0 clears and closes the input.
			// Status 1 asks the user to take a break, and it resets the pan's send button to idle.
			// Any other status changes nothing.
			switch (msg.arg1) {
			case 0:
				showToast("回复成功");
				 inputPan.clearInput();
	             inputPan.setVisibility(View.GONE);
	             transitionView.setVisibility(View.GONE);
				break;
			case 1:
				showToast("歇一歇，先看看精彩评论");
                inputPan.setSendIdleState();
				break;
			default:
				break;
			}
			break;
		case 2:
			// The worker sends this with sendEmptyMessage, so obj is null on those paths and the
			// default failure text shows.
			if(msg.obj!=null){
				showToast(msg.obj.toString());
			}else
				showToast("回复失败");
			break;
		case 3:
			ToastUtils.showToastAsync("删除成功");
			// Removes the deleted row locally without reloading, matched by the reply id carried
			// in arg1.
			if (adapter != null) {
				// Both sides narrow the id to int, so the comparison uses the same value the
				// delete request carried; only the first match is removed.
				for (int i = 0; i < adapter.getItems().size(); i++) {
					if ((int) adapter.getItems().get(i).getReplyId() == msg.arg1) {
						adapter.getItems().remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 17:
			try {
				// Ids fall back to 0 when no reply is selected.
				CommentDetailRequest task = new CommentDetailRequest();
				// The reply text posted by onSend.
				String replyContent = (String) msg.obj;
				long zoneId = selectedReply != null ? selectedReply.getZoneId() : 0L;
				long replId = selectedReply != null ? selectedReply.getReplyId() : 0L;
				CommentDetailRequest.CommentDetailResponse commentDetail = task.requestCommentDetail(zoneId, replId, replyContent);
				// Only an ok response becomes message 1, with its status in arg1; a response that
				// is null or not ok, or any exception, becomes message 2.
				if (commentDetail != null && commentDetail.isOk()) {
					Message commentMsg = obtainMessage();
					commentMsg.what = 1;
					commentMsg.arg1 = commentDetail.getStatus();
					commentMsg.obj = commentDetail;
					sendMessage(commentMsg);
				} else {
					sendEmptyMessage(2);
				}
			} catch (Exception e) {
				sendEmptyMessage(2);
			}
			break;
		case 18:
			int replyID=msg.arg1;
			int type=msg.arg2;
			 ReplySubmit commentSubmit = new ReplySubmit();
	            try {
	                ResultInfo result = commentSubmit.submitReply(replyID, type);
	                if (result != null) {
	                    // The success toast needs both isOk and code 1. A response that fails this
	                    // shows the server's detail text, and a null response or an exception
	                    // shows a fixed failure toast.
	                    if (result.isOk() && result.getCode()==1) {
	                    	ToastUtils.showToastAsync("举报成功");
	                    } else {
	                    	ToastUtils.showToastAsync(result.getDetail());
	                    }
	                } else {
	                	ToastUtils.showToastAsync("举报失败");
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                ToastUtils.showToastAsync("举报失败");
	            }
			break;
		case 19:
			int reId=msg.arg1;
			CommentDeleteApi api=new CommentDeleteApi();
			try {
				// Only a successful delete sends message 3, which carries the deleted reply id so
				// the matching row is removed.
				ResultInfo response=api.deleteReply(reId);
				if (response != null) {
                    if (response.isOk() && response.getCode() == 1) {
                        Message delMsg = obtainMessage();
                        delMsg.what = 3;
                        delMsg.arg1 = reId;
                        sendMessage(delMsg);
                    } else {
                    	ToastUtils.showToastAsync("删除失败");
                    }
                } else {
                	ToastUtils.showToastAsync("删除失败");
                }
			} catch (Exception e) {
				 e.printStackTrace();
				 ToastUtils.showToastAsync("删除失败");
			}
			break;
		default:
			break;
		}
	}
	private void showOptionDialog() {
        // The sheet is built once and reused. Item order must match onOptionSelected: 0 reply, 1
        // report, 2 delete, 3 view original.
        if (optionDialog == null) {
            optionDialog = new BottomSheetDialog(activity);
            View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.game_common_listview_single, null);
            ListView optionListView = (ListView) optionView.findViewById(R.id.lv_list);
            optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onOptionSelected(position);
                }
            });
            ArrayList<String> items = new ArrayList<String>();
            items.add("回复");
            items.add("举报");
            items.add("删除");
            items.add("查看原文");
            ReplyOptionAdapter optionAdapter = new ReplyOptionAdapter(getActivity(), items);
            optionListView.setAdapter(optionAdapter);
            optionDialog.setNegativeHint("取消");
            optionDialog.setPositiveButtonVisible(false);
            optionDialog.addBodyView(optionView);
        }
        optionDialog.show();
    }
	private void onOptionSelected(int position) {
		// The sheet may still be null here when this method is reached from the reply button
		// before any row tap.
		if (optionDialog != null) {
			optionDialog.dismiss();
		}
		switch (position) {
		case 0:
			inputPan.setVisibility(View.VISIBLE);
			inputPan.showKeyboard();
			transitionView.setVisibility(View.VISIBLE);
			if(selectedReply!=null){
				// The hint names the author of the reply being answered.
				inputPan.setHint("回复"+selectedReply.getNickName());
			}
			break;
		case 1:
			// A new ReportDialog is built for every report, using the selected id, or 0 when
			// nothing is selected.
			int replyID=selectedReply!=null?(int) selectedReply.getReplyId():0;
			replyActionDialog = new ReportDialog(activity, replyID);
			replyActionDialog.setPositiveHint("举报");
			replyActionDialog.setNegativeHint("取消");
			replyActionDialog.setOnDialogClickListener(new DialogCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				public void onOptionClick(DialogOption option) {
					int i=option.getPosition();
					// Only option position 0 submits, and only after validateReport accepts the id
					// and type; otherwise the dialog stays open.
					if(i==0){
						int replyID = replyActionDialog.getReplyId();
						int type = replyActionDialog.getSelectedType();
						if (replyActionDialog.validateReport(replyID, type)) {
							Message msg = obtainWorkerMessage();
							msg.what = 18;
							msg.arg1 = replyID;
							msg.arg2 = type;
							postMessage(msg);
							replyActionDialog.dismiss();
						}
					}
				}

				public void onNegativeClick() {
					 replyActionDialog.dismiss();
				}
			});
			replyActionDialog.show();
			break;
		case 2:
			if (selectedReply != null) {
				// Delete carries the id narrowed to int in arg1; nothing is sent when no reply is
				// selected.
				long replayID = selectedReply.getReplyId();
				Message msg = obtainWorkerMessage();
				msg.what = 19;
				msg.arg1 = (int) replayID;
				postMessage(msg);
			}
			break;
		case 3:
			  if (selectedReply != null) {
                  // Zone class 2 opens circle type 1, and any other class opens type 0.
                  int circleType=selectedReply.getZoneClassId()==2?1:0;
				   JumpHelper.openCircleDetail(activity,circleType, selectedReply.getZoneId(), 91);
			  }
			break;
		default:
			break;
		}
	}
	/**
	 * Plain text list for the option sheet; each item's id is its position.
	 */
	public class ReplyOptionAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> items;
		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}
		public ReplyOptionAdapter(Context context, ArrayList<String> items) {
			super();
			this.items = items;
			this.context = context;
		}
		public String getItemText(int position) {
			return items.get(position);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.game_item_single_text, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
			textView.setText(items.get(position));
			// The last row hides its divider. The else branch restores the divider because a
			// recycled view may come from the last row.
			if(position == getCount() - 1){
				convertView.findViewById(R.id.view_divider).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.btn_go_circle){
			JumpHelper.openGameCenter(1, 101);
		}
	}
	@Override
	public void onSend(String message) {
		// The pan and transition view close before the checks, so a blocked send still hides them.
		// The typed text is kept, because clearInput runs only on status 0.
		inputPan.hidePan();
        transitionView.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showToast("请检查您的网络连接");
            return;
        }
        if (TextUtils.isEmpty(message)) {
            showToast("请输入回复内容~");
            return;
        }
        Message msg = obtainWorkerMessage();
        msg.what = 17;
        // The text travels in obj to case 17 of onWorkerMessage.
        msg.obj = message;
        postMessage(msg);
	}

}
