/*
 * Sets up a category tab page whose content layout gets a common title bar added into its top
 * container, with the status bar spacer shown and fitted alongside it. It also turns on the title
 * delegate, shows the message-center entry and adds a sort button. The sort listener is empty, so
 * picking a sort does nothing. The nested CategoryTabItem is a Parcelable value holding a name, a
 * label and an order, and it can only be built from a Parcel.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.TitleBarHelper;
import com.zaltatro.fanxing.util.Logger;

public class LiveTabCategoryFragment extends DelegateFragment {
	public static final String TAG = LiveTabCategoryFragment.class.getSimpleName();
	/** 发现页二级标签,key */
	public static final String CATEGORY_TAB_ITEMS_KEY = TAG + "_EXTRA_CATEGORY_TAB_ITEMS";
	public static final String TARGET_TAB_ITEMS_KEY = TAG + "_EXTRA_TARGET_TAB_ITEMS";

	public LiveTabCategoryFragment() {
		// hotfix class-verification workaround
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Saved in onCreateView so that createTitleView can inflate later. onViewCreated runs after
	 * onCreateView, so the field is set before setupViews uses it.
	 */
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fx_tab_category_fragment, container, false);
		Logger.debug(TAG, "onCreateView->");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.debug(TAG, "onViewCreated->");
		setupViews(view);
	}

	private void setupViews(View rootView) {
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.fx_live_classify_top_container);
        ImageView statusBarImage = (ImageView) rootView.findViewById(R.id.comm_statusbar_view);
		// When a title view exists, the top container and status bar image are shown and the title
		// is added. When it is null, both are hidden so no empty strip or spacer takes space.
		View view = createTitleView();
		if (view != null) {
            container.setVisibility(View.VISIBLE);
            container.addView(view);
            statusBarImage.setVisibility(View.VISIBLE);
            NetworkUtils.fitStatusBar(rootView.findViewById(R.id.comm_statusbar_view), getActivity(), true);
        }else{
			statusBarImage.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
		}
		int resId = R.drawable.fx_recomend_white;
		// The title delegate has to be enabled before getTitleDelegate is used by the calls below.
		enableTitleDelegate();
		getTitleDelegate().setMoreVisible(false);
		getTitleDelegate().setMsgCenterVisible(true);
		// The sort button uses the white recommend drawable. The listener body is empty, so a
		// selection has no effect on this page.
		getTitleDelegate().setSortButton(getActivity(), resId, new TitleBarHelper.OnSortSelectListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSortSelected(int selectedId) {

			}
		});
	}

	private View createTitleView() {
		// Inflating with a null parent means the layout_ attributes on the XML root are not
		// applied. The view gets the container's default LinearLayout params when addView runs.
		return inflater.inflate(R.layout.fx_common_title, null);
	}

    /**
     * Instances exist only through the Parcel constructor, so every field comes from a Parcel
     * written by writeToParcel.
     */
    public static class CategoryTabItem implements Parcelable {
    	public final String name;
    	public final String label;
    	public final int order;
    	
    	/**
    	 * Reads must follow the same order writeToParcel writes: name, label, then order.
    	 * Reordering either side would mix up the fields.
    	 */
    	protected CategoryTabItem(Parcel in) {
    		name = in.readString();
    		label = in.readString();
    		order = in.readInt();
    	}
    	
    	@Override
    	public int describeContents() {
    		// Zero means no file descriptors are held in the parcelled data.
    		return 0;
    	}

    	@Override
    	public void writeToParcel(Parcel dest, int flags) {
    		dest.writeString(name);
    		dest.writeString(label);
    		dest.writeInt(order);
    	}
    	
		/**
		 * The Android Parcelable mechanism reads this static CREATOR when rebuilding items from a
		 * Parcel. newArray lets it build typed arrays of items.
		 */
		public static final Parcelable.Creator<CategoryTabItem> CREATOR = new Parcelable.Creator<CategoryTabItem>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
    		
			@Override
			public CategoryTabItem createFromParcel(Parcel source) {
				return new CategoryTabItem(source);
			}

			@Override
			public CategoryTabItem[] newArray(int size) {
				return new CategoryTabItem[size];
			}
			
		};
    }

}
