/*
 * Edits one text field of a playlist, chosen by the type argument: name (type 0), tags (type 1) or
 * description (type 2). The title action validates the input, then posts a save message to a
 * SaveHandler on the work looper. That handler rejects duplicate names, updates either the server
 * (list type 2) and then the database, or only the database, and reports to a ResultHandler on the
 * main thread. The result handler closes the screen on success, or shows the error and keeps the
 * screen open.
 */
package com.zaltatro.android.musiczone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.musiczone.protocol.EditPlaylistProtocol;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;

/**
 * 歌单名称、介绍、标签的编辑界面
 *
 */
public class PlayListEditInputFragment extends DelegateFragment {
    private String initialValue;
    private Playlist playlist;
    private int inputType;
    private String fieldTitle;
    private EditText inputEdit;
    /**
     * Input limit in characters: 13, raised to 150 for descriptions in initInputView.
     */
    private int maxLength = 13;
    private SaveHandler saveHandler;
    protected ResultHandler resultHandler;
    private final int saveMessage = 1;
    private final int resultSuccess = 0;
    /**
     * resultFailed has the same value as saveMessage but goes to a different handler, so the two
     * never meet.
     */
    private final int resultFailed = 1;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(2130903129, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments come from the edit screen: intputvalue (the current text), playlist, title and
        // type.
        initialValue = getArguments().getString("intputvalue");
        playlist = (Playlist) getArguments().getSerializable("playlist");
        fieldTitle = getArguments().getString("title");
        inputType = getArguments().getInt("type");
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("编辑歌单" + fieldTitle);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setActionVisible(true);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setActionListener(new TitleDelegate.ActionListener() {

            @Override
            public void onAction(View v) {
                String values = inputEdit.getText().toString();
                // Whitespace-only input is rejected, but the length limit counts the untrimmed
                // text: with the 13 limit, the name "  ab  " passes as 6 characters, while any 14
                // characters fail.
                if (TextUtils.isEmpty(values.trim())) {
                    showToast("请输入歌单" + fieldTitle);
                } else if (values.length() > maxLength) {
                    showToast("歌单" + fieldTitle + "长度最多为" + maxLength + "个字符");
                } else {
                    showProgressDialog();
                    // Removing a queued save first means repeated taps before the worker runs
                    // leave only one pending save.
                    saveHandler.removeMessages(saveMessage);
                    saveHandler.sendEmptyMessage(saveMessage);
                }
            }

        });
        initInputView();

        // Both handlers are created here. The ResultHandler's no-argument constructor binds it to
        // the looper of the thread running onActivityCreated.
        saveHandler = new SaveHandler(getWorkLooper());
        resultHandler = new ResultHandler();
        getTitleDelegate().setMenuVisible(false);
    }

    private void initInputView() {
        inputEdit = (EditText) findViewById(R.id.input_edit);

        inputEdit.setText(initialValue);
        inputEdit.setHint("请输入歌单名称");
        maxLength = 13;
        // Only type 2 changes the layout and the limit; types 0 and 1 keep the name hint and the
        // 13 limit.
        if (inputType == 2) {
            inputEdit.setHint("请输入歌单描述");
            maxLength = 150;
            inputEdit.setMinLines(5);
            inputEdit.setGravity(Gravity.TOP);
        }
        // Places the cursor after the existing text.
        inputEdit.setSelection(inputEdit.getText().toString().length());

    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    protected class SaveHandler extends Handler {

        public SaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case saveMessage:
                String inputValue = inputEdit.getText().toString();
                // The duplicate-name lookup runs only when editing the name and the value differs
                // from the current one, so saving an unchanged name never fails as a duplicate.
                if (inputType == 0 && !inputValue.equals(playlist.getName()) && KGPlayListDao.isPlaylistNameExists(inputValue, playlist.getListType())) {
                    Message message = new Message();
                    message.what = resultFailed;
                    // The failure text comes from a string resource looked up by id.
                    message.obj = getContext().getString(2131429776);
                    resultHandler.sendMessage(message);
                } else {
                    if (playlist.getListType() == 2) {
                        EditPlaylistProtocol protocol = new EditPlaylistProtocol();
                        // The server receives all three fields: the edited one is replaced by the
                        // input and the other two are taken from the playlist.
                        EditPlaylistProtocol.EditPlaylistResponse response = protocol.editPlaylist(playlist.getCloudListId(),
                                inputType == 0 ? inputValue : playlist.getName(),
                                        inputType == 1 ? inputValue : playlist.getTags(),
                                                inputType == 2 ? inputValue : playlist.getIntro());
                        if (response != null) {
                            if ("1".equals(response.status)) {
                                // On status "1", the returned sver becomes the playlist version.
                                // The local copy and the database change only after the server
                                // accepts.
                                playlist.setVersion(response.sver);
                                if (inputType == 0) {
                                    playlist.setName(inputValue);

                                } else if (inputType == 1) {
                                    playlist.setTags(inputValue);
                                } else if (inputType == 2) {
                                    playlist.setIntro(inputValue);
                                }
                                // 更新数据库中的歌单列表
                                KGPlayListDao.updatePlaylist(playlist);
                                if (inputType == 0) {
                                    // A renamed playlist is also passed to
                                    // CloudMusicUtil.renamePlayList.
                                    CloudMusicUtil.getInstance().renamePlayList(getContext(), playlist);

                                }
                                sendBroadcast(new Intent("com.zaltatro.android.action.update_list_success_refresh"));
                                resultHandler.sendEmptyMessage(resultSuccess);
                            } else {
                                Message message = new Message();
                                message.what = resultFailed;
                                message.obj = response == null ? "修改失败" : response.msg;
                                resultHandler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = resultFailed;
                            message.obj = "修改失败";
                            resultHandler.sendMessage(message);
                        }
                    } else {
                        // Other list types skip the server and only update the database.
                        if (inputType == 0) {
                            playlist.setName(inputValue);
                        } else if (inputType == 1) {
                            playlist.setTags(inputValue);
                        } else if (inputType == 2) {
                            playlist.setIntro(inputValue);
                        }
                        KGPlayListDao.updatePlaylist(playlist);
                        resultHandler.sendEmptyMessage(resultSuccess);
                    }
                }
                break;
            }
        }
    }

    protected class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // finish is called only on success; on failure the screen stays open so the input can
            // be changed and saved again.
            case resultSuccess:
                sendBroadcast(new Intent("com.zaltatro.android.action.update_list_success_refresh"));
                dismissProgressDialog();
                showToast("修改成功");
                finish();
                break;
            case resultFailed: {
                dismissProgressDialog();
                String errorMsg = (String) msg.obj;
                if (errorMsg == null) {
                    errorMsg = "修改失败";
                }
                showToast(errorMsg);
                break;
            }
            }
        }

    }
}
