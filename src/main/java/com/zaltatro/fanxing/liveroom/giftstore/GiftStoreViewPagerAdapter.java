/*
 * Builds the gift store ViewPager from a list of GiftStoreType shelves. setGifts2 resets state and
 * calls buildPages, which splits each shelf into pages of eight gifts, each page a GridView with
 * its own GiftStoreGridViewAdapter. pageViews, gridViews and gridAdapters are parallel lists
 * indexed by pager position, and each tab records its first page in flag. The last selection is
 * kept as gift id, type, page and cell (-1 meaning none); it is loaded from GiftManager in
 * setGifts2 or by savePrevSelected, and restored by showInit once pages exist. Clicks and sync
 * events update cells through their GridItemHolder tags, update GiftManager, and post
 * GiftSelectedEvent on EventBus.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.GiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftProgressEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreGridViewAdapter.GridItemHolder;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.liveroom.widget.CircleProgress;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftTab;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物商店ViewPager适配器
 * 
 */
public class GiftStoreViewPagerAdapter extends PagerAdapter {
	/** 总页数 */
    private int pageCount;
    /** 礼物类型列表 */
    private List<GiftTab> giftTypeList=new ArrayList<GiftTab>();
    /** 礼物种类数据 */
    List<GiftStoreType> giftTypes; 
    /** 上次选择礼物id */
    private int prevGiftId=-1;
    /** 上次礼物类型id */
    private int prevGiftType=-1;
    /** pagerItem所在pagerView里面的位置 */
    private int prevPagerItem = -1;    
    /** 上次礼物所在的grid位置 */
    private int prevGridPos = -1;  
    
    /**
     * With gridViews and gridAdapters this holds one entry per page in pager order;
     * instantiateItem hands out these prebuilt views instead of inflating new ones.
     */
    private ArrayList<View> pageViews;
    private ArrayList<GridView> gridViews;
    public ArrayList<GiftStoreGridViewAdapter> gridAdapters;
    /** 礼物列表 **/
    public List<AppGiftModel> giftList;    
    private Context context;
    private GiftViewPager viewPager;   
    /** 显示图片的下载器 */ 
	private ImageLoader imageLoader;

	/**
	 * Set only by the click listener; updatePageSelection reads it to clear the previous
	 * highlight.
	 */
	private AppGiftModel selectedGift;
    
    public GiftStoreViewPagerAdapter(Context context, GiftViewPager mPager,ImageLoader imageLoader) {
        this.context = context;
        viewPager = mPager;
        pageViews = new ArrayList<View>();
        gridViews = new ArrayList<GridView>();
        gridAdapters = new ArrayList<GiftStoreGridViewAdapter>();
        this.imageLoader = imageLoader;
    }

    /**
     * 获取礼物类型列表
     * @return
     */
    public List<GiftTab> getGiftTypeList(){
    	return giftTypeList;
    }
    
    /**
     * 获取礼物收货架列表（原始收货架数据）
     * @return
     */
    public List<GiftStoreType> getGiftTypes(){
    	return giftTypes;
    }

    /**
     * 设置礼物种类数据
     * @param giftList
     */
    public void setGifts2(List<GiftStoreType> giftList) {  
    	// Each call discards all pages and tabs and rebuilds them. prevPagerItem and prevGridPos
    	// are reset so buildPages locates the remembered gift again in the new data.
    	giftTypes = giftList;

        pageCount=0;
        prevPagerItem = -1;
        prevGridPos = -1;
        
        giftTypeList.clear();
        pageViews.clear();
        gridViews.clear();
        gridAdapters.clear();
        
        //记住上次选中
        GiftManager mInstance = GiftManager.getInstance();
        // The previous id and type are reloaded from GiftManager only when getSpecies() is 0;
        // otherwise the values saved by savePrevSelected stay.
        if (mInstance.getSpecies()==0) {
        	prevGiftId = mInstance.getSelectId();
            prevGiftType = mInstance.getSelectType();
        }
          
        Logger.info("GiftStoreViewPagerAdapter","setGifts()--gift "+" giftService getLiveRoomGiftSpacies getLiveRoomGiftSelectId getLiveRoomGiftSelectType getLiveRoomGiftSelectAmount"
        		+mInstance.getSpecies() + "=" + mInstance.getSelectId()+ "=" 
      		   + mInstance.getSelectType()+ "=" +  mInstance.getSelectAmount());
              
        buildPages();
    }
  
    /**
     * 构建所有viewPager的分页数据
     */
    private void buildPages(){
    	
    	// Counts pages built so far across all types, giving each page its global index. pageCount
    	// grows only after a whole type is done, so inside the loop it holds the current type's
    	// first page.
    	int pageCountInner=0;  
    	
    	if (this.giftTypes != null ) {
    		
    		LogUtil.debug("Agift","AllTypeSize=  " + giftTypes.size() );  //礼物分类总数
    		
            for (int type = 0; type < this.giftTypes.size(); type++) { 
            	
                GiftStoreType giftStoreType = this.giftTypes.get(type);
                // A skipped shelf gets no tab and no pages, so the pages that follow move down.
                if (giftStoreType == null || giftStoreType.giftType==null || giftStoreType.giftList==null) {
                    continue;
                }

                //某个家族的礼物个数
                int typeCount = ListUtils.size(giftStoreType.giftList);
                int typePageCount = calcPageCount(typeCount,giftStoreType.giftType);
                
                // Tab fields are reused as storage: flag is the type's first page (read by
                // selectPageByType), sortOrder is its page count and index is its gift count.
                giftStoreType.giftType.flag = pageCount;
				// 该类型共有多少页（此处暂存放）
                giftStoreType.giftType.sortOrder = typePageCount;
                //该类型共有多少个礼物
                giftStoreType.giftType.index = typeCount;
                
                this.giftTypeList.add(giftStoreType.giftType);
                          
                for (int j = 0; j < typePageCount; j++) {
                    // 获取分页界面布局
                    View view = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_gift_gridview, null);
                    View nodata_text=view.findViewById(R.id.nodata_text);
                    GridView gridView = (GridView) view.findViewById(R.id.liveroom_gift_gridview);
                    view.findViewById(R.id.gv_right_divider);
                    
                    ArrayList<AppGiftModel> giftInfoList = new ArrayList<AppGiftModel>();    
                    int gridItemCount = 8;
                    int statPerPage = pageCountInner;
                    for (int i = 0; i < gridItemCount; i++) {
                    	// Index into the shelf list. Example: 19 gifts make three pages; page j =
                    	// 2 takes indices 16 to 18 and breaks at i = 3.
                    	int rawWebPos = j * 8 + i;
                    	if(rawWebPos < giftStoreType.giftList.size()) {
                    		AppGiftModel info = giftStoreType.giftList.get(rawWebPos);
	     				   	   
	    					//记录礼物在grid中的位置(所有礼物)
					 	   	info.currPagePos = giftInfoList.size();
					 	   	//记录礼物所属分类的起始页
							info.allCurrPagePos = pageCount;
							
	                        giftInfoList.add(info);
	                        
							// The remembered gift is matched by id and type; statPerPage is this
							// page's global index and i is its cell.
							if (prevGiftId!=-1 && info.getId()==prevGiftId && prevGiftType!= -1 && info.getTypeId()==prevGiftType) {	 
								prevPagerItem = statPerPage;
		  						prevGridPos = i;
		  					} 
      		                
						}else{
							 break;
						}
                    }                    

                    // Each page adapter gets its type's metadata; pageOffset lets findGridPage
                    // tell where a type's pages end.
                    GiftStoreGridViewAdapter adapter = new GiftStoreGridViewAdapter(context, this.imageLoader,giftInfoList);
                    adapter.typePageCount=typePageCount;
                    adapter.pageOffset=pageCount;
                    adapter.pageIndex=j;
                    adapter.typeIndex = type;
                    adapter.typeId = giftStoreType.giftType.id;
                    gridView.setAdapter(adapter); 
                    
                    gridView.setOnItemClickListener(itemClickListener);  
                    
                   // Only the -100000001 tab shows the empty hint; calcPageCount keeps one page
                   // for it when it has no gifts.
                   if (giftInfoList.size()==0 && giftStoreType.giftType.id==-100000001) {//该分类无礼物时显示空提示
                	    gridView.setVisibility(View.INVISIBLE);
                	    nodata_text.setVisibility(View.VISIBLE);
     				}
                                         	  
                    gridViews.add(gridView);
                    pageViews.add(view);
                    gridAdapters.add(adapter);
                    
                    pageCountInner++;
                } 

                pageCount += typePageCount;
            }
            
           
            LogUtil.debug("Agift",String.format("gridViewList = %d, pageViewList = %d,viewPagerCount = %d",gridViews.size(),pageViews.size(),pageCount));
        }
    }
 
    /**
     * 计算礼物分页数
     * @param typeCount
     * @return
     */
    public int calcPageCount(int typeCount,GiftTab giftTab){
    	
        // Ceiling division by eight: 19 gifts give 19 / 8 = 2 plus 1 for the remainder, so 3
        // pages; 16 gifts give 2. Zero gifts give zero pages, except for the -100000001 tab, which
        // keeps one.
        int typePageCount=0;
              
        if(typeCount==0 && giftTab!=null && giftTab.id==-100000001){//该分类无礼物时仍保留一页
        	typePageCount = 1;
		}else{
            typePageCount = typeCount / 8;
            if (typeCount % 8 != 0) {
            	typePageCount += 1;
            }
		}
        
        return typePageCount;
    }
   
    /**
     * 获取上次选中礼物 并且选中
     */
    public void  notifyPrevSelected(){
          	
    	Logger.info("GiftStoreViewPagerAdapter","notifyPrevSelected --gift giftstorePrevId = "+prevGiftId );
    	Logger.info("GiftStoreViewPagerAdapter","notifyPrevSelected --gift giftstorePreType = "+prevGiftType );   
    	Logger.info("GiftStoreViewPagerAdapter","notifyPrevSelected --gift giftstorePrevPagerItem = "+prevPagerItem );   
    	Logger.info("GiftStoreViewPagerAdapter","notifyPrevSelected --gift giftstorePrevGridPos = "+prevGridPos );  

    	// Does nothing when no previous selection is known or its page no longer exists after a
    	// rebuild.
    	if (prevPagerItem>=gridViews.size() || prevGiftId==-1 || prevPagerItem==-1 || prevGridPos ==-1 || prevGiftType==-1) {
    		return;
		}
    	
    	// Both the page adapter and GiftManager receive the gift so that rebinds draw the
    	// highlight.
    	GiftStoreGridViewAdapter adapter = gridAdapters.get(prevPagerItem);
		AppGiftModel info = adapter.getItem(prevGridPos);
		Logger.info("GiftStoreViewPagerAdapter","notifyPrevSelected select = "+info.typeName+" "+info.name);        	
		//设置选中信息
		adapter.setSelectedGift(info);
		GiftManager.getInstance().setSelectedGift(info);
		
		View choosePoint;  //初始化时要响应点击哪个view
		
		// For id -10002 the pager goes to page 1, cell 0, regardless of prevPagerItem, so at least
		// two pages must exist.
		if (prevGiftId==-10002){//上次选中的是周星礼物时，选中项设置在第二页第一个位置
			viewPager.setCurrentItem(1);	    
		    gridViews.get(1).setSelection(0);
			//获得第一个的position
			choosePoint=gridViews.get(1).getChildAt(0);
		}else{
	        viewPager.setCurrentItem(prevPagerItem);	    
	        gridViews.get(prevPagerItem).setSelection(prevGridPos); 
	        // getChildAt returns null when the cell has not been laid out yet; the icon is then
	        // not shown here.
	        choosePoint=gridViews.get(prevPagerItem).getChildAt(prevGridPos);
		}

		if(choosePoint!=null){					
			GridItemHolder holder = (GridItemHolder)choosePoint.getTag();
			if(holder!=null){
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}
		}
		
		// The posted gift is read back from GiftManager, which is the gift set just above.
		AppGiftModel gift = GiftManager.getInstance().getSelectedGift();
        EventBus.getDefault().post(new GiftSelectedEvent(gift));
    }
    
    @Override
    public int getCount() {
        // Stays 0 until setGifts2 has built pages.
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {       
    	// Pages are prebuilt in buildPages, so this only attaches the stored view; destroyItem
    	// only detaches it, and it stays in pageViews for reuse.
    	View view = pageViews.get(position);
        container.addView(view);      
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {       
        ((ViewPager) container).removeView((View) object);
    }
    
    /**
     * POSITION_NONE makes the ViewPager drop and re-instantiate every page on
     * notifyDataSetChanged, which setGifts2 needs because it replaces all page views.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
	/**
	 * Walks forward from the type's first page while pages still carry that pageOffset and returns
	 * the first page whose items contain the gift. Example: a type starting at page 5 with three
	 * pages and the gift on its third page checks pages 5, 6 and 7 and returns 7; it would stop at
	 * page 8, where pageOffset differs. Returns -1 when the gift is not found or the start is out
	 * of range.
	 */
	private int findGridPage(AppGiftModel gift) {
		for (int k = gift.getAllCurrPagePos(); k >= 0 && k < gridAdapters.size(); k++) {
			if (gridAdapters.get(k).pageOffset != gift.getAllCurrPagePos()) {
				break;
			}
			if (gridAdapters.get(k).getItems().contains(gift)) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the index is at or past the end of the list.
	 */
	public GiftStoreGridViewAdapter getGridAdapter(int view) {
		return this.gridAdapters != null && view < gridAdapters.size() ? gridAdapters.get(view)
				: null;
	}
	
	/**
	 * Removes the highlight of the gift stored by the click listener. It clears that page
	 * adapter's selection and hides selectedIcon at the gift's cell index on its page. Any
	 * exception is printed and swallowed.
	 */
	public void updatePageSelection(AppGiftModel newselectgift) {
		 try {
				if (selectedGift != null) {
					// The index used is the exact page the gift sits on. The page after it is
					// only cleared when it also holds the gift.
					int pagerpos=findGridPage(selectedGift);
					if (pagerpos>=0 && pagerpos<gridAdapters.size() && pagerpos<gridViews.size()) {
						GiftStoreGridViewAdapter gridAdapter = gridAdapters.get(pagerpos);
						if(gridAdapter != null) {
							gridAdapter.setSelectedGift(null);
						}
						//清楚之前的选中效果(上次)
						View preChoosePoint =  gridViews.get(pagerpos).getChildAt(selectedGift.getCurrPagePos() );
						 if(preChoosePoint!=null)
						 {					    
							 GiftStoreGridViewAdapter.GridItemHolder holder = (GridItemHolder)preChoosePoint.getTag();
							 if(holder!=null)
							 {
								 holder.selectedIcon.setVisibility(View.INVISIBLE);
							 }
						 
						 }
						
						//清楚另一页的选中效果(上次)
						preChoosePoint = (pagerpos+1<gridViews.size() && gridAdapters.get(pagerpos+1).getItems().contains(selectedGift))
								? gridViews.get(pagerpos+1).getChildAt(selectedGift.getCurrPagePos() ) : null;
						 if(preChoosePoint!=null)
						 {					    
							 GiftStoreGridViewAdapter.GridItemHolder holder = (GridItemHolder)preChoosePoint.getTag();
							 if(holder!=null)
							 {
								 holder.selectedIcon.setVisibility(View.INVISIBLE);
							 }
						 
						 }
				   }
			}
			} catch ( Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 进入礼物界面时初始化选中状态
	 */
	public void  showInit(){		
    	Logger.info("GiftStoreViewPagerAdapter","showInit()--gift  "
    			+ "giftstorePrevId giftstorePrevPagerItem giftstorePrevGridPos giftstorePreType"+prevGiftId+prevPagerItem+prevGridPos+prevGiftType);   
    	
		//清楚之前的选中效果(上次)
		clearAllSelections();

		// Id -10002 skips the four-value check here, but notifyPrevSelected still returns early if
		// any of those values is -1.
		if (prevGiftId==-10002) {//选中的是周星礼物
			notifyPrevSelected(); //上次选中的礼物相应效果
		}else if (prevGiftId!=-1 && prevPagerItem!=-1 && prevGridPos!=-1 && prevGiftType!=-1) { //如果有上次选中
						
			// In the -100000001 tab the first cell is selected instead of the remembered cell.
			if (prevGiftType==-100000001) { //该分类下固定选中第一个位置
				prevGridPos = 0;
			}
			
			notifyPrevSelected(); //上次选中的礼物相应效果
		}else{  //第一次进入
			//默认切换到第二页
			if(gridAdapters!=null && gridAdapters.size()>1){
				// With no previous selection the pager opens on page 1 and posts an event carrying
				// no gift.
				viewPager.setCurrentItem(1);
       		    
       		   EventBus.getDefault().post(new GiftSelectedEvent(null, true));
			}
			
			// This only runs when there are at least two adapters, since it reads page 1.
			if (gridAdapters!=null && gridAdapters.size()>1) {
				GiftStoreGridViewAdapter adapter =gridAdapters.get(1);
				adapter.notifyDataSetChanged(); //强制刷新界面
			}
		}		
	}
	
	/**
	 * 保存上一次选中礼物信息 	 
	 */
	public void savePrevSelected(AppGiftModel info) {
		// Records the id and the int type for the next setGifts2 and showInit; currPagePos is the
		// cell index within its page, set in buildPages.
		prevGiftId= info.getId();     		
		prevGiftType = (int)info.getTypeId();
		// The gift's own page is used; the type's starting page is only a fallback when the gift
		// is not found in the current pages.
		int page = findGridPage(info);
		prevPagerItem = page != -1 ? page : info.getAllCurrPagePos();
		prevGridPos =  info.getCurrPagePos();		
	}
	
	
	/**
	 * 礼物同步事件
	 */
	public void onSyncEvent(BaseEvent event){
		//适配器列表或事件为空时不更新
		 if (gridAdapters==null || event==null) {
			 return;
		}	  
		 
		 //查找指定家族指定礼物
		 int giftId=0; 

		 if(event instanceof SyncStarCountEvent || event instanceof SyncStarCountViewEvent){//周星礼物
			 // Both star events target id -10002; any other event type leaves giftId at 0.
			 giftId = -10002; 
		 }else if(event instanceof SyncGiftCountEvent){//免费送礼物数量
			 SyncGiftCountEvent e = (SyncGiftCountEvent)event;
			 giftId = e.giftId;
		 }else if (event instanceof SyncGiftProgressEvent) {//等级进度
			 SyncGiftProgressEvent e = (SyncGiftProgressEvent) event;
			 giftId = e.giftId;
		 }	
		 
		 //查询 在gridAdapters中的位置信息
		 int allPagePos=0 ;
		 int currPagePos=0;
		 boolean find=false;
		 // Only pages with typeId 0 are searched. The inner break leaves currPagePos on the
		 // matching cell, but the outer loop still increments allPagePos before !find stops it, so
		 // the matching page is allPagePos - 1.
		 for (allPagePos = 0; allPagePos < gridAdapters.size() && !find; allPagePos++) { //页
	           if (gridAdapters.get(allPagePos).typeId==0) {		
		           for (currPagePos = 0; currPagePos < gridAdapters.get(allPagePos).getItems().size(); currPagePos++) {//找出当前页的item中对应giftid的位置信息
		        	   if (gridAdapters.get(allPagePos).getItems().get(currPagePos).id==giftId) {
		        		 find=true;
		        		 break;
		        	   }
		           }				
			   } 
		} 
		 
		 if (find) { //有该条礼物信息
		   //找到该点击item
		   View nowChoosePoint=gridViews.get(allPagePos-1).getChildAt(currPagePos);		        
		   //赋值选中效果
		   if(nowChoosePoint!=null)
		   {
			   GiftStoreGridViewAdapter.GridItemHolder holder = (GridItemHolder)nowChoosePoint.getTag();
			   if(holder!=null)
			   {
				   // Count events update countText through setCount; the star view and progress
				   // events set the progress ring from Level.
				   if (event != null && event instanceof SyncStarCountEvent) {//免费礼物(周星)，显示累计次数
					   GiftStoreGridViewAdapter.setCount(holder,((SyncStarCountEvent) event).count);
					} else if (event != null && event instanceof SyncStarCountViewEvent) {//升级进度
						setProgress(holder.progress, ((SyncStarCountViewEvent) event).Level) ;							
					}else if (event instanceof SyncGiftCountEvent) {//送出礼物个数
						GiftStoreGridViewAdapter.setCount(holder, ((SyncGiftCountEvent) event).count);
					}else if (event != null && event instanceof SyncGiftProgressEvent) {//显示进度
						setProgress(holder.progress, ((SyncGiftProgressEvent) event).Level) ;
					}			
	
			   }			   			   
		   }					  	
		}//if (find)	 
   }
		 
	//设置进度
	private void setProgress(CircleProgress progress,int level){
		// Clamps the level to 0..100, so 130 becomes 100 and -5 becomes 0; a null ring is ignored.
		if (progress!=null) {
			if(level < 0) {
	    		level = 0;
	    	} else if(level > 100) {
	    		level = 100;
	    	}
			progress.setMainProgress(level);
		}
    }
	
	public void selectPageByType(int id) {		
		for (GiftTab tab:giftTypeList) {
			if (id==tab.getId()) {
				// The tab's flag is its first page from buildPages; the scroll is animated. When
				// no tab matches, the pager stays where it is.
				viewPager.setCurrentItem(tab.getFlag(), true);	
				break;
			}			
		}
	}
	
	public void clearAllSelections() {
		for(GridView gridView : gridViews) {
			// getCount is the adapter's item count, but getChildAt only returns laid-out children,
			// so indices beyond them give null and are skipped.
			int count = gridView.getCount();
			for(int i = 0; i < count; i++) {
				 View preChoosePoint = gridView.getChildAt(i);	
				 if(preChoosePoint!=null)
				 {					    
					 GiftStoreGridViewAdapter.GridItemHolder holder = (GridItemHolder)preChoosePoint.getTag();
					 if(holder!=null)
					 {
						 holder.selectedIcon.setVisibility(View.INVISIBLE);
					 }
				 }
			}
		}
	}
	
    /**
     * 礼物点击事件 
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		// Clears every highlight and shows the icon on the tapped cell. It then resets every page
		// adapter before setting the tapped one, so only one page holds a selection. The gift is
		// also stored in GiftManager and in selectedGift for updatePageSelection, reported with
		// its icon id, and posted as a GiftSelectedEvent.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
			//初始化,解除最初的选中状态
			clearAllSelections();

        	//新的选择
			// 获取当前item选中所存储对象
			GiftStoreGridViewAdapter.GridItemHolder holder = (GridItemHolder)view.getTag();
			//选中效果
			if(holder!=null)
			{
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}

			for (GiftStoreGridViewAdapter adapter : gridAdapters) {
				adapter.setSelectedGift(null);
			}

			GridView giftStoreGridView = (GridView) parent;
			AppGiftModel selectedGift = (AppGiftModel) giftStoreGridView.getAdapter().getItem(arg2);
			((GiftStoreGridViewAdapter)giftStoreGridView.getAdapter()).setSelectedGift(selectedGift);
			
			GiftManager.getInstance().setSelectedGift(selectedGift);
			GiftStoreViewPagerAdapter.this.selectedGift = selectedGift;

			if(selectedGift != null) {
				LogUtil.info("Vexa","分类中滑动翻页时上报统计");
                UmsReporter.onEvent(context,"fx_click_liveroom_specgift",String.valueOf(selectedGift.getIconId()));
			}
			
			EventBus.getDefault().post(new GiftSelectedEvent(selectedGift, true));
			
			Logger.info("GiftStoreViewPagerAdapter", "grid view OnItemClickListener = " + arg2);
		}
	};
}
