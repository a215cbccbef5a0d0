/*
 * Keeps an ordered list of BasePresenter objects and passes lifecycle calls, key events and
 * messages to them in the order they were added. Key dispatch stops at the first presenter that
 * handles the event, and message dispatch skips the presenter that sent the message.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;

public class DelegateManager {
	
	protected ArrayList<BasePresenter> delegates;
	
	public DelegateManager(){
		delegates = new ArrayList<BasePresenter>();
	}
	
	/**
	 * There is no duplicate check, so a presenter added twice receives each call twice.
	 */
	public void add(BasePresenter delegate){
		delegates.add(delegate);
	}
	
	public void clear(){
		delegates.clear();
	}
	
	public void onResume(){
		// Nothing catches exceptions here, so a presenter that throws stops the calls to the
		// presenters after it.
		for(BasePresenter delegate : delegates){
			delegate.onResume();
		}
	}
	
	public void onPause(){
		for(BasePresenter delegate : delegates){
			delegate.onPause();
		}
	}

	public void onStart(){
		for(BasePresenter delegate : delegates){
			delegate.onStart();
		}
	}
	
	public void onStop(){
		for(BasePresenter delegate : delegates){
			delegate.onStop();
		}
	}
	

	public void onDestroy(){
		for(BasePresenter delegate : delegates){
			delegate.onDestroy();
		}
	}
	
	/**
	 * Passes the key event to the delegates until one of them handles it.
	 */
	public boolean dispatchKey(int keyCode, KeyEvent event){
		boolean result = false;
		// If a presenter throws before any presenter has handled the key, the trace is printed and
		// the result stays false.
		try {
			if(delegates != null){
				for(BasePresenter delegate : delegates){
					if(delegate.dispatchKey(keyCode, event)){
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Delivers the message to every delegate except its sender.
	 */
	public void dispatchMessage(BasePresenter fromDelegate, Message msg){
		for(BasePresenter delegate : delegates){
			// Identity is compared, so a null sender lets every presenter receive the message.
			if(delegate != fromDelegate){
				delegate.onMessage(fromDelegate, msg);
			}
		}
	}
}
