/*
 * A selection on a waveform: left and right edges, width, an x position and a peak count; scale
 * resizes the four positions by one factor.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class WaveSelection {
	
	public WaveSelection(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	int x;
	int left;	//选中区域左边界
	int right;	//选中区域右边界
	int width;	//选中区域宽度
	int numPeaks;
	
	public void setX(int x){
		this.x = x;
	}
	
	public int getLeft() {
		return left;
	}
	public void setLeft(int left) {
		this.left = left;
		
	}
	public int getRight() {
		return right;
	}
	public void setRight(int right) {
		this.right = right;
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Each product is cut toward zero, e.g. left 7 at 0.5 becomes 3. If left, right and x all
	 * meet, width reopens the range: all at 5 with width 2 gives left 3; when right - width is not
	 * above 0, right becomes left + width.
	 */
	public void scale(double zipRate){
		left = (int)(left * zipRate);
		right = (int)(right * zipRate);
		width = (int)(width * zipRate);
		x = (int)(x * zipRate);
		
		if(left==right && left==x){
			if(right - width > 0){
				left = right - width;
			}else{
				right = left + width;
			}
			
		}
	}
	public int getNumPeaks() {
		return numPeaks;
	}
	public void setNumPeaks(int numPeaks) {
		this.numPeaks = numPeaks;
	}
	
}
