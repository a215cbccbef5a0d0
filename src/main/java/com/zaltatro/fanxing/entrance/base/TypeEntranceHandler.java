/*
 * Matches a map when its type value equals the type given at construction, exactly and
 * case-sensitively. A handler constructed with a null type never matches.
 */
package com.zaltatro.fanxing.entrance.base;

import java.util.Map;

/**
 * 仅按type参数匹配的入口处理类<br>
 * <li>实现 {@link #onEnter(android.content.Context)} 方法来响应
 */
public abstract class TypeEntranceHandler extends EntranceHandler {
	protected String typeValue = null;
	
	public TypeEntranceHandler(String type){
		this.typeValue = type;
	}

	@Override
	protected boolean matches(Map<String, String> params) {
		if(typeValue == null) {//没设置type，当然不匹配
			return false;
		}else{
			String type = params.get("type");
			if (type == null){//连type都没有，肯定跟这个processor没关系
				return false;
			}else{//type跟上面的processor的type不匹配
				// For example, a handler built with "live" rejects type "Live".
				if(!typeValue.equals(type)){
					return false;
				}
			}
		}
		return true;
	}
}
