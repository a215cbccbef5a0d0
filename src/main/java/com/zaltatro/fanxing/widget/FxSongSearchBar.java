/*
 * Search bar that inflates its own layout of a back button, a clear button, an edit field and a
 * search button, and hands those children out through getters so the host can attach listeners and
 * read the query. The children are looked up in onFinishInflate, which runs when the bar itself is
 * inflated from XML; before that, the getters return null.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.InterceptKeyPreImeEditText;

public class FxSongSearchBar extends RelativeLayout{


    public interface OnKeyPreImeListener{
    }

    private InterceptKeyPreImeEditText searchEdit;
    private ImageButton clearBtn;
    private ImageButton backBtn;
    private Button searchBtn;
    private OnKeyPreImeListener keyPreImeListener;

    public FxSongSearchBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FxSongSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Attaches the layout's views as children of this bar.
        inflate(context, R.layout.fx_song_search_bar, this);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        backBtn=(ImageButton)findViewById(R.id.fx_search_bar_back_btn);
        clearBtn=(ImageButton)findViewById(R.id.fx_search_bar_clear_btn);
        searchEdit=(InterceptKeyPreImeEditText)findViewById(R.id.fx_search_bar_search_edit);
        searchBtn=(Button)findViewById(R.id.fx_search_bar_search_btn);
    }

    public InterceptKeyPreImeEditText getSearchView() {
        return searchEdit;
    }

    public ImageButton getClearBtn() {
        return clearBtn;
    }

    /**
     * Returned as ImageView, the superclass of the ImageButton found in the layout.
     */
    public ImageView getBackBtn() {
        return backBtn;
    }

    public Button getSearchBtn() {
        return searchBtn;
    }

    public CharSequence getSearchText(){
        // Returns the field's live Editable, so later typing changes what the caller holds.
        return searchEdit.getText();
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }
}
