/*
 * Shows the gift catalogue as swipeable pages of grids. Once the view exists, gifts are fetched
 * through AppGiftLoader, stored in GiftCache and handed to GiftPagerAdapter, which builds every
 * page up front with eight gifts per GridView, each page with its own GiftItemAdapter. Selecting a
 * gift, either by a grid item click or through the pager's single-touch listener, posts a
 * GiftSelectedEvent on the default EventBus and records that gift in the item adapters so its cell
 * is drawn with selectedColor. The loading and no-data views are toggled around the request.
 * initViews must run before markViewReady, because the request callbacks use the adapter and views
 * it assigns.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.liveroom.gift.GiftCache;
import com.zaltatro.fanxing.liveroom.entity.GiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftLoader;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.proto.show.Fgift;
import com.zaltatro.proto.show.Fgift.AppGift;
import com.zaltatro.proto.show.Fgift.SAppGiftList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物商店
 */
public class GiftStoreFragment extends BaseFragment
{

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fx_liveroom_gift_pageview_layout,null);
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Starts the gift request as soon as the views are bound; the loading view stays visible
		// until a callback or a synchronous exception hides it.
		markViewReady();
	}



	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (imageLoader != null)
		{
			imageLoader.c();
			imageLoader.d();
		}
	}

	private GiftViewPager viewPager;
	private GiftStoreCirclePageIndicator pageIndicator;
	private ImageLoader imageLoader;
	private GiftPagerAdapter pagerAdapter;
	private View noDataView;
	private View loadingView;
	private void initViews(View v)
	{
		viewPager = (GiftViewPager)v.findViewById(R.id.emoticon_viewpager);
		viewPager.setOnSingleTouchListener(touchListener);
		imageLoader = new ImageLoader(activity,"fanxing");
		pagerAdapter = new GiftPagerAdapter(activity, imageLoader);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator = (GiftStoreCirclePageIndicator)v.findViewById(R.id.emoticon_indicator);
		pageIndicator.setFillColor(SkinManager.getThemeColor());
		pageIndicator.setViewPager(viewPager);
		noDataView = v.findViewById(R.id.gift_nodata_text);
		loadingView = v.findViewById(R.id.gift_loading_text);
	}
	
	
	private void markViewReady()
	{
		try
		{
			loadingView.setVisibility(View.VISIBLE);
			AppGiftLoader protocol = new AppGiftLoader(activity);
			protocol.loadAppGifts(new AppGiftLoader.AppGiftCallback()
			{
				
				@Override
				public void onSuccess(SAppGiftList object)
				{
					loadingView.setVisibility(View.GONE);
					List<AppGift> gifts = object.getAppGiftList();
					// An empty or missing list shows the no-data view and leaves GiftCache and the
					// pager untouched.
					if(gifts==null || gifts.size()==0)
					{
						noDataView.setVisibility(View.VISIBLE);
					}else{
						GiftCache.getInstance(activity).setGifts(gifts);
						// setGifts rebuilds every page view before notifyDataSetChanged makes the
						// pager re-query getCount and instantiate pages again.
						pagerAdapter.setGifts(gifts);
						pagerAdapter.notifyDataSetChanged();
						noDataView.setVisibility(View.GONE);
					}
					
				}
				
				
				@Override
				public void onError(int code, String msg, ErrorType type)
				{
					// Errors only hide the loading view; the no-data view is not shown, so the
					// pager stays empty.
					loadingView.setVisibility(View.GONE);
					
				}
			});
			
		} catch (Exception e)
		{
			// Reached only if creating or starting the request throws synchronously; failures
			// reported later arrive through onError.
			loadingView.setVisibility(View.GONE);
			FxLog.error(e.getMessage());
		}
	}
	
	
	/**
	 * Handles taps reported by GiftViewPager. itemPosition indexes the full gift list, not one
	 * page's list. Every item adapter gets the same selected gift and is refreshed, so the
	 * highlight moves across pages. An out-of-range index or a null list throws inside the try
	 * before any event is posted, and the tap is then dropped.
	 */
	private GiftViewPager.OnSingleTouchListener touchListener = new GiftViewPager.OnSingleTouchListener()
	{
		
		@Override
		public void onItemClicked(int itemPosition)
		{
			try
			{
				EventBus.getDefault().post(new GiftSelectedEvent(pagerAdapter.gifts.get(itemPosition)));
				for (GiftItemAdapter adapter : pagerAdapter.itemAdapters)
				{
					adapter.setSelectedGift(pagerAdapter.gifts.get(itemPosition));
					adapter.notifyDataSetChanged();	
				}
			} catch (Exception e)
			{
			}
		}
	};
	
	
	/**
	 * Pages are built eagerly in setGifts and kept in pageViews, so instantiateItem only attaches
	 * the stored view for a position and destroyItem detaches it. The view itself is the page key,
	 * which is why isViewFromObject compares identity.
	 */
	class GiftPagerAdapter extends PagerAdapter
	{
		public List<AppGift> gifts;
		private ArrayList<View> pageViews;
		private ArrayList<GridView> gridViews;
		public ArrayList<GiftItemAdapter> itemAdapters;
		private ImageLoader imageLoader;
		private Context context;
		public GiftPagerAdapter(Context context,ImageLoader imageLoader){
			
			this.context = context;
			pageViews = new ArrayList<View>();
			gridViews = new ArrayList<GridView>();
			itemAdapters = new ArrayList<GiftStoreFragment.GiftItemAdapter>();
			this.imageLoader = imageLoader;
		}
		
		/**
		 * Replaces the gift list and drops all previously built pages, grids and adapters before
		 * rebuilding, so the three lists always hold one entry per page in the same order.
		 */
		public void setGifts(List<AppGift> giftList)
		{
			gifts = giftList;
			pageViews.clear();
			gridViews.clear();
			itemAdapters.clear();
			buildPages();
		}
		
		private void buildPages()
		{
			for(int i=0;i<  getCount();i++)
			{
				View v = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_gift_gridview, null);
				GridView gridView = (GridView)v.findViewById(R.id.liveroom_gift_gridview);
				ArrayList<AppGift> subEmList = new ArrayList<AppGift>();
				for(int j=0;j<8;j++)
				{
					// Page i takes gifts i*8 to i*8+7; with 17 gifts, page 2 gets only index 16
					// and the loop stops at the end of the list.
					int index = i*8+j;
					if(index>=gifts.size()){
						break;
					}
					subEmList.add(gifts.get(index));
				}
				
			    GiftItemAdapter adapter = new GiftItemAdapter(context,imageLoader,subEmList);
			    gridView.setAdapter(adapter);
			    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3)
                    {
	                	// Clears the highlight of every cell in all pages by setting the
	                	// background directly. getChildAt only covers attached children, hence the
	                	// null check, and -1 is the ARGB int for opaque white.
	                	for(GridView grid : gridViews)
	                	{
	            			int count = grid.getCount();
	            			for(int i=0;i<count;i++)
	            			{
	            				View v = grid.getChildAt(i);
	            				if(v!=null)
	            				{
	            					GiftItemHolder holder = (GiftItemHolder)v.getTag();
	            					if(holder!=null){
	            						holder.layout.setBackgroundColor(-1);
	            					}
	            				}
	            			}
	            		}
                        GiftItemHolder holder = (GiftItemHolder)convertView.getTag();
                        if(holder!=null)
                        {
                            // The tapped cell is highlighted at once, and the selection is also
                            // stored in its adapter so the highlight survives when getView rebinds
                            // the cell.
                            holder.layout.setBackgroundColor(selectedColor);
                        }
                        // Selection is cleared in all adapters first, so only the grid that was
                        // tapped keeps a selected gift.
                        for(GiftItemAdapter itemAdapter:itemAdapters)
						{
							itemAdapter.setSelectedGift(null);
						}
                        GridView grid = (GridView)arg0;
                        AppGift item = (AppGift)grid.getAdapter().getItem(position);
                        ((GiftItemAdapter)grid.getAdapter()).setSelectedGift(item);
                        EventBus.getDefault().post(new GiftSelectedEvent(item));
               
                    
                    }
                });
			    gridViews.add(gridView);
				pageViews.add(v);
				itemAdapters.add(adapter);
			}
			
		}

		
		@Override
		public int getCount()
		{
			// Page count is size divided by 8, rounded up: 16 gifts give 2 pages, 17 give 3, and a
			// null list gives 0, which also makes buildPages a no-op.
			int size = gifts==null?0:gifts.size();
			int pagecount = size/8;
			if(size%8!= 0)
			{
				pagecount++;
			}
			return pagecount;
		}
		
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = pageViews.get(position);
			container.addView(view);
			return view;
			
		}

		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pageViews.get(position));
		}
	}
	
	/**
	 * Binds one page's gifts into grid cells, reusing convertView through a GiftItemHolder stored
	 * as the view tag, and highlights the cell whose gift id matches selectedGift.
	 */
	class GiftItemAdapter extends BaseListAdapter<Fgift.AppGift>
	{

		private LayoutInflater inflater = null;
		private Context context;
		private ImageLoader imageLoader;
		private AppGift selectedGift;

		public GiftItemAdapter(Context context, ImageLoader imageLoader, ArrayList<AppGift> datas)
		{
			super(datas);
			this.context = context;
			this.imageLoader = imageLoader;
			inflater = LayoutInflater.from(context);
			selectedColor = Color.parseColor("#e7e7e7");

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			GiftItemHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
				holder = new GiftItemHolder();
				holder.layout = convertView.findViewById(R.id.gift_item_layout);
				holder.image = (NetworkImageView) convertView.findViewById(R.id.gift_item_image);
				holder.nameText = (TextView) convertView.findViewById(R.id.gift_item_text);
				holder.priceText = (TextView) convertView.findViewById(R.id.gift_item_price);
				holder.weekStarImage = (ImageView)convertView.findViewById(R.id.gift_week_star_img);
				holder.divider = convertView.findViewById(R.id.divider_vertical_image);
				convertView.setTag(holder);
			} else
			{
				holder = (GiftItemHolder) convertView.getTag();
			}

			// Positions 3, 7, 11 and so on hide the divider; all other positions show it.
			if(position%4==3)
			{
				holder.divider.setVisibility(View.GONE);

			} else
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
			if((position==getCount()-1)&&getCount()%4!=0)
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			//获取礼物信息

			Fgift.AppGift entity = (Fgift.AppGift) getItem(position);
			
			// Gifts with a non-positive id keep their cell space but are made invisible, and the
			// rest of the binding is skipped for them.
			if(entity.getId()<=0)
			{
				holder.layout.setVisibility(View.INVISIBLE);
			}else{
				holder.layout.setVisibility(View.VISIBLE);
				String strPrice = String.valueOf(entity.getPrice());
				holder.nameText.setText(entity.getName());
				holder.priceText.setText(strPrice);
				if (imageLoader != null)
				{
					holder.image.a(UrlUtil.fullImageUrl(entity.getImgTran()), imageLoader);
					
				}
				// Both branches set the selected state and the background, so a recycled view
				// never keeps the previous item's highlight; matching is by gift id.
				if(selectedGift!=null && entity.getId()==selectedGift.getId())
				{
					holder.layout.setSelected(true);
					holder.layout.setBackgroundColor(selectedColor);
				}else{
					holder.layout.setSelected(false);
					holder.layout.setBackgroundColor(Color.WHITE);
				}
				
			}
			return convertView;
			
		}
		public void setSelectedGift(AppGift selected)
		{
			selectedGift = selected;
		}
	
	}
	static class GiftItemHolder
	{
		View layout;
		NetworkImageView image;
		TextView nameText;
		TextView priceText;
		ImageView weekStarImage;
		View divider;
	}
	/**
	 * Highlight colour for selected cells. It stays 0 until the first GiftItemAdapter is
	 * constructed, and each adapter constructor sets it again from the same hex string.
	 */
	int selectedColor ;
	

	}
