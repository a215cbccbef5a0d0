/*
 * Timer task that adds the traffic saved during one period to a running byte total on each run. It
 * formats the total as megabytes or gigabytes with two decimals and passes both to the listener.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

import com.zaltatro.fanxing.util.FxLog;

import java.text.DecimalFormat;
import java.util.TimerTask;

public class SavedFlowTask extends TimerTask{

	private long delay = 0l;
	private TextView textView;
	private long savedFlowSize;
	private DecimalFormat formatter = new DecimalFormat("0.00");
	private SavedFlowListener flowListener;
	
	public SavedFlowTask(long delay,TextView tv,long savedFlowSize,SavedFlowListener saveFlowListener)
	{
		this.delay = delay;
		this.textView = tv;
		this.savedFlowSize = savedFlowSize;
		this.flowListener = saveFlowListener;
	}
	
	@Override
	public void run() {
		try
		{
			// 每秒节省流量按 35840 字节计
			savedFlowSize += (delay*35840/1000);
			FxLog.debug("VideoFragment", "savedFlowSize = " + savedFlowSize);
			
			double fs = savedFlowSize/(1024.0*1024);
			// At 1073741824 bytes fs is 1024 MB, reduced here to 1.0, giving "1.00G".
			if(savedFlowSize >= 1024*1024*1024){
				fs /= 1024; 
			}
			String s = "";
			if(savedFlowSize >= 1024*1024*1024){
				s = formatter.format(fs)+"G";
			}else{
				s = formatter.format(fs)+"M";
			}
			FxLog.debug("VideoFragment", "flowSizeTx = " + s);
			flowListener.updateFlow(textView, savedFlowSize, s);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
