/*
 * Lets the user pick up to three tags for a playlist, from server-recommended groups and from
 * their own custom tags, and then saves them. Recommended tags are loaded through the base class's
 * request path into groupNames and tagsByGroup. On success, the playlist's existing tags are
 * matched against them, and unmatched tags become custom tags. Both adapters share one selection
 * limit, checked by isMaxTagsSelected. On confirm, the chosen tags are posted to SaveTagsHandler,
 * which sends the edit, stores the new version locally and reports back through uiHandler.
 */
package com.zaltatro.android.musiczone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.widget.KGGridExpandableListView;
import com.zaltatro.android.musiczone.edit.TagExpandableAdapter;
import com.zaltatro.android.musiczone.edit.TagGridAdapter;
import com.zaltatro.android.musiczone.protocol.EditPlaylistProtocol;
import com.zaltatro.android.musiczone.protocol.RecomTagsApi;
import com.zaltatro.android.musiczone.tags.TagUtils;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改标签
 */
public class PlaylistTagsEditFragment extends AbstractNetRequestFragment
        implements KGGridExpandableListView.OnGridItemClickListener {

    /**
     * Tags the playlist already has, read from the "tags" argument. If this is null, nothing is
     * preselected.
     */
    private ArrayList<String> sourceTags;

    /**
     * 推荐标签的adapter
     */
    private TagExpandableAdapter recommendAdapter;

    /**
     * 推荐标签的组名和每个组下的tag
     * groupNames是分组，方便遍历组
     * tagsByGroup的key是遍历groupNames的值
     */
    private ArrayList<String> groupNames = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> tagsByGroup = new HashMap<String, ArrayList<String>>();

    private KGGridExpandableListView tagListView;
    private EditText newTagInput;
    private Button addTagButton;
    private GridView customTagGrid;
    private TagGridAdapter customTagAdapter;

    /**
     * 用于网络获取标签的handle
     */
    private AbstractNetRequestFragment.RequestHandler loadTagsHandler;
    /**
     * Created at the end of onActivityCreated. The confirm listener reads it only when clicked, so
     * it must exist before the first click.
     */
    private SaveTagsHandler saveTagsHandler;

    private View headerView;
    private View loadingView;
    private Button retryButton;
    private LinearLayout contentLayout;

    /**
     * Read from the "playlist" argument in initViews. The save handler writes the joined tags and
     * the new version into this object before storing it.
     */
    private Playlist playlist;

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View viewindex = inflater.inflate(R.layout.fragment_playlist_tags_edit, null);

        return viewindex;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sourceTags = getArguments().getStringArrayList("tags");

        this.enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("歌单标签");

        initViews();

        // The header is added before any load result arrives. Building it through getHeaderView
        // creates customTagAdapter, which applySourceTags and isMaxTagsSelected read.
        getTagListView().addHeaderView(getHeaderView());
        recommendAdapter = new TagExpandableAdapter(this); // grid adapter
        getTagListView().setGroupIndicator(null);

        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnConfirmClickListener(new TitleBackListener.OnConfirmClickListener() {
            public void onConfirmClick(final View v) {
                // Without a network, only a toast is shown and no save is queued.
                boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(getApplicationContext());
                if (!isAvalidNetSetting) {
                    showToast(R.string.no_net);
                    return;
                }

                // isTagSelectionLocked returns false, so the custom tags are kept and sent with
                // the rest.
                if (isTagSelectionLocked()) {
                    customTagAdapter.clearTags();
                    customTagAdapter.notifyDataSetChanged();
                }

                // Drops a save still waiting in the queue, so repeated taps send only the latest
                // selection. A save already being handled is not affected.
                saveTagsHandler.removeMessages(saveWhat);
                // The message carries the collected tag list as its obj, which handleMessage casts
                // back.
                saveTagsHandler.sendMessage(saveTagsHandler.obtainMessage(saveWhat, collectSelectedTags()));
            }
        });

        // Sends message 1 to the request handler from the base class. The retry button sends the
        // same message after showing the loading view again.
        loadTagsHandler = getRequestHandler();
        loadTagsHandler.removeMessages(1);
        loadTagsHandler.sendEmptyMessage(1);

        saveTagsHandler = new SaveTagsHandler(getWorkLooper());
    }

    private void initViews() {
        playlist = (Playlist) getArguments().getSerializable("playlist");
        retryButton = (Button) findViewById(R.id.retry_btn);
        // In offline mode the offline dialog is shown and no request is sent. Otherwise the error
        // layout is hidden and the load is requested again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (NetworkUtils.isOfflineMode(getApplicationContext())) {
                    NetworkUtils.showOfflineModeDialog(getContext());
                    return;
                } else {
                    contentLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadTagsHandler.removeMessages(1);
                    loadTagsHandler.sendEmptyMessage(1);
                }
            }
        });
        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        tagListView = (KGGridExpandableListView) findViewById(android.R.id.list);
        tagListView.setChildItemMarginLeft(getContext().getResources().getDimensionPixelSize(
                R.dimen.playlist_tags_edit_item_margin_left)); // margin
        tagListView.setOnGridItemClickListener(this);
    }

    protected KGGridExpandableListView getTagListView() {
        return tagListView;
    }

    protected View createCustomTagHeader(final LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_playlist_tags_edit_custom_tag_header, null);
        customTagGrid = (GridView) v.findViewById(R.id.gridview_lastaddlist);
        ((TextView) v.findViewById(R.id.name)).setText("自定义标签");
        customTagAdapter = new TagGridAdapter(this);
        customTagGrid.setAdapter(customTagAdapter);

        addTagButton = (Button) v.findViewById(R.id.add_tag_btn);
        newTagInput = (EditText) v.findViewById(R.id.new_tag_input);
        addTagButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                String newtag = newTagInput.getText().toString();
                // Accepts 1 to 6 characters. A 4-character entry passes, a 7-character entry shows
                // the length toast, and an empty entry shows the empty toast.
                if (newtag.length() > 0 && newtag.length() <= 6) {
                    customTagAdapter.addTag(newtag);
                    // The tag is added even when three tags are already selected, and it then
                    // stays unselected. The refresh, the height update and the clearing of the
                    // input run only on the selected path.
                    if (!isMaxTagsSelected()) {
                        customTagAdapter.selectPosition(customTagAdapter.getCount() - 1); // 默认添加后选中
                        customTagAdapter.notifyDataSetChanged();
                        updateCustomGridHeight();
                        newTagInput.setText("");
                    } else {
                        showToastCenter("设定的标签总数不能超过3个");
                    }
                } else if (newtag.length() > 6) {
                    showToastCenter("自定义标签字符数不能超过6个");
                } else if (newtag.length() <= 0) {
                    Toast.makeText(getContext(), "自定义标签不可为空", Toast.LENGTH_LONG).show();
                }

                // The trace event is sent on every click, whether or not the tag was accepted.
                BackgroundServiceUtil.trace(
                        new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_TAG_ADD.withSource(getSourcePath())));
            }
        });

        customTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Deselecting is always allowed. Selecting is refused with a toast once the
                // combined count across both adapters reaches 3.
                if (customTagAdapter.isSelected(position)) {
                    customTagAdapter.deselectPosition(position);
                    customTagAdapter.notifyDataSetChanged();
                } else {
                    if (!isMaxTagsSelected()) {
                        customTagAdapter.selectPosition(position);
                        customTagAdapter.notifyDataSetChanged();
                    } else {
                        showToastCenter("设定的标签总数不能超过3个");
                    }
                }
            }
        });

        return v;
    }

    /**
     * Built once and cached. onDestroyView clears the cache, so a recreated view gets a new header
     * and a new customTagAdapter.
     */
    protected View getHeaderView() {
        if (headerView == null) {
            headerView = createCustomTagHeader(getLayoutInflater()); // 自定义标签的视图
        }
        return headerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView = null;
    }

    @Override
    protected boolean loadNetData() { // 网络获取数据部分
        RecomTagsApi protocol = new RecomTagsApi();
        // Null or empty results return false and lead to onLoadFailed. groupNames is cleared and
        // refilled, and follows HashMap key order.
        tagsByGroup = protocol.requestRecomTags();
        if (tagsByGroup != null && tagsByGroup.size() > 0) {
            groupNames.clear();
            groupNames.addAll(tagsByGroup.keySet());
            return true;
        }
        return false;
    }

    @Override
    protected void onLoadSuccess() {
        // The error layout and spinner are hidden and the list is shown. Source tags are matched
        // against groupNames and tagsByGroup before the adapter receives the same data.
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        getTagListView().setVisibility(View.VISIBLE);
        applySourceTags();

        recommendAdapter.setData(groupNames, tagsByGroup);
        LogUtil.e("devtag", tagsByGroup == null ? "null" : "其他");
        getTagListView().setAdapter(recommendAdapter, KGGridExpandableListView.DisplayMode.GRID);

        // Every group is expanded, so all recommended tags show at once.
        for (int i = 0; i < groupNames.size(); ++i) {
            getTagListView().expandGroup(i);
        }

        // A footer is appended, non-selectable, on each successful load.
        getTagListView().addFooterView(createFooterView(), null, false);
    }

    /**
     * Preselects the playlist's existing tags. Each source tag is compared with every tag of every
     * group, and every match is selected. A tag with no match becomes a custom tag while fewer
     * than 3 custom tags exist. It is selected only while the combined selection is under 3.
     * Example: with sources "pop" and "mine", and "pop" at group 0, child 2, the method selects
     * (0, 2) and adds "mine" as a selected custom tag, giving 2 selected.
     */
    private void applySourceTags() {
        if (sourceTags != null) {
            boolean isRecommendTag;
            String soucesTag;
            String tag;
            for (int i = 0; i < sourceTags.size(); ++i) {
                soucesTag = sourceTags.get(i);
                isRecommendTag = false;
                for (int j = 0; j < groupNames.size(); ++j) {
                    // tagsByGroup.get must return a list for every name in groupNames. loadNetData
                    // fills groupNames from the map's own key set, which keeps this true.
                    for (int k = 0; k < tagsByGroup.get(groupNames.get(j)).size(); ++k) {
                        tag = tagsByGroup.get(groupNames.get(j)).get(k);
                        if (tag.equals(soucesTag)) {
                            recommendAdapter.selectChild(j, k);
                            isRecommendTag = true;
                        }
                    }
                }

                if (!isRecommendTag && customTagAdapter.getCount() < 3) { // 非推荐标签，且此时自定义标签少于3个
                    customTagAdapter.addTag(soucesTag);
                    if (!isMaxTagsSelected()) {
                        customTagAdapter.selectPosition(customTagAdapter.getCount() - 1); // 默认添加后选中
                    }
                }
            }

            // The custom grid is refreshed and resized only if at least one custom tag was added.
            if (customTagAdapter.getCount() > 0) {
                customTagAdapter.notifyDataSetChanged();
                updateCustomGridHeight();
            }
        }
    }

    @Override
    protected void onLoadFailed() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        getTagListView().setVisibility(View.GONE);
    }

    private View createFooterView() {
        return getLayoutInflater().inflate(R.layout.list_footer_loading_item, null);
    }

    @Override
    public void onGridItemClick(int groupPosition, int childPosition) {
        if (recommendAdapter.isChildSelected(groupPosition, childPosition)) {
            recommendAdapter.deselectChild(groupPosition, childPosition);
            recommendAdapter.notifyDataSetChanged();
            return;
        }

        if (!isMaxTagsSelected()) {
            recommendAdapter.selectChild(groupPosition, childPosition);
            recommendAdapter.notifyDataSetChanged();
        } else {
            showToastCenter("设定的标签总数不能超过3个");
        }
    }

    private boolean isTagSelectionLocked() {
        return false;
    }

    /**
     * 最多添加3个标签
     */
    private boolean isMaxTagsSelected() {
        // Counts the selections in both adapters, so the limit of 3 is shared. For example, two
        // recommended tags and one custom tag already reach it.
        return recommendAdapter.getSelectedCount() + customTagAdapter.getSelectedCount() >= 3;
    }

    /**
     * Custom tags come first, in the order of getSelectedPositions, and recommended ones follow in
     * the order of getSelectedChildren. Each int[] holds a group position and a child position.
     */
    private ArrayList<String> collectSelectedTags() {
        ArrayList<String> tags = new ArrayList<String>();

        ArrayList<Integer> customSelectedPos = customTagAdapter.getSelectedPositions();
        for (int i = 0; i < customSelectedPos.size(); ++i) {
            tags.add(customTagAdapter.getTag(customSelectedPos.get(i)));
        }

        ArrayList<int[]> recommendSelectedPos = recommendAdapter.getSelectedChildren();
        int[] item;
        for (int i = 0; i < recommendSelectedPos.size(); ++i) {
            item = recommendSelectedPos.get(i);
            tags.add(recommendAdapter.getChildName(item[0], item[1]));
        }

        return tags;
    }

    /**
     * 更新自定义标签列表的高度,与item数量有关
     */
    private void updateCustomGridHeight() {
        // Example: 3 custom tags set the height to one item height, and 5 set it to two. A count
        // of 0, or of 6 and more, leaves the current height unchanged.
        LinearLayout.LayoutParams params;
        if ((customTagAdapter.getCount() >= 1) && (customTagAdapter.getCount() <= 4)) {
            params = (LinearLayout.LayoutParams) customTagGrid.getLayoutParams();
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.playlist_tag_grid_item_height) * 1;
            customTagGrid.setLayoutParams(params);
        } else if ((customTagAdapter.getCount() >= 5) && (customTagAdapter.getCount() < 6)) {
            params = (LinearLayout.LayoutParams) customTagGrid.getLayoutParams();
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.playlist_tag_grid_item_height) * 2;
            customTagGrid.setLayoutParams(params);
        }
    }

    /**
     * Runs on the looper passed in, which onActivityCreated takes from getWorkLooper. The edit
     * request and the database update therefore run on that looper, not on uiHandler's thread.
     */
    protected class SaveTagsHandler extends Handler {

        public SaveTagsHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case saveWhat:
                    // The tag list from the confirm click is joined into one string and stored on
                    // the playlist before the request, so the request sends it through getTags.
                    playlist.setTags(TagUtils.joinTags((ArrayList<String>) message.obj));

                    EditPlaylistProtocol listProtocol = new EditPlaylistProtocol();
                    EditPlaylistProtocol.EditPlaylistResponse result = listProtocol.editPlaylist(playlist.getListId(), playlist.getName(), playlist.getTags(), playlist.getIntro());

                    // Only a non-null response with status "1" counts as success. The server's
                    // version is then stored and the playlist row updated before the UI is told.
                    if ((result != null) && "1".equals(result.status)) {
                        playlist.setVersion(result.sver);
                        KGPlayListDao.updatePlaylist(playlist);
                        uiHandler.sendEmptyMessage(successWhat);
                    } else {
                        Message m = new Message();
                        m.what = failedWhat;
                        // The failure message carries the server's msg, or a default text when
                        // there is no response. uiHandler shows its own fixed toast and does not
                        // read it.
                        m.obj = (result == null) ? "修改失败" : result.msg;
                        uiHandler.sendMessage(m);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * saveWhat and failedWhat share the value 1 without clashing, because each is handled by a
     * different handler.
     */
    private final int saveWhat = 1;
    private final int successWhat = 0;
    private final int failedWhat = 1;
    private final int finishWhat = 2;
    /**
     * Created with the no-argument constructor in a field initializer, so it is bound to the
     * looper of the thread that constructs the fragment.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successWhat:
                    Toast.makeText(getContext(), "修改标签成功", Toast.LENGTH_SHORT).show();
                    // Finishes the page 500 ms after the success toast.
                    uiHandler.sendEmptyMessageDelayed(finishWhat, 500);
                    break;

                case failedWhat:
                    Toast.makeText(getContext(), "修改标签失败", Toast.LENGTH_SHORT).show();
                    break;

                case finishWhat:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
