/*
 * Provides a ViewPager adapter skeleton in which subclasses supply one view per position through
 * createItemView, while this class adds that view to the pager container, removes it in
 * destroyItem and matches pages by identity. The data list starts empty and is replaced as a whole
 * by setDatas. The first container passed to instantiateItem is remembered as the root view, so
 * subclasses can search it for page views later.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseImageLoaderViewPagerAdapter<T> extends PagerAdapter {

    private Context context;
    private View rootView;
    
    protected ArrayList<T> datas;
    private LayoutInflater inflater;
    
    protected View getRootView() {
    	return rootView;
    }
    
    protected Context getContext() {
    	return this.context;
    }

    public BaseImageLoaderViewPagerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datas = new ArrayList<T>();
    }

    /***
     * @Description: 设置图片地址列表
     */
    public void setDatas(ArrayList<T> datas) {
        // Null or empty input is ignored and the previous list stays; otherwise the caller's own
        // list object is stored.
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
        }
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }
    
    public ArrayList<T> getDatas(){
    	return datas;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key object is the view itself, as returned by instantiateItem.
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }    
    
    /***
     * @Description: 创建每页的显示视图
     */
    public Object instantiateItem(ViewGroup container, int position) {
    	// Until the first page is created, getRootView returns null.
    	if(rootView == null){
    		rootView = container;
    	}
        // 获取视图并初始化
        View convertView = createItemView(position);
        // 将视图添加到容器中
        container.addView(convertView);
        return convertView;
    }
    
    /***
     * @Description: 创建子项视图，用户需要实现本方法，在里面添加相关的逻辑 
     */
    protected abstract View createItemView(int position);
}
