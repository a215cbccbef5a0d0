/*
 * Treats the whole response body as the text value of one named state variable. It converts that
 * text with parseValue for the variable's data type, stores it into the service's variable and
 * returns it as a one-element list, or null if the service has no such variable.
 */
package com.zaltatro.android.dlna.upnp.parser;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.upnp.model.ResponseParser;
import com.zaltatro.android.dlna.upnp.model.Service;
import com.zaltatro.android.dlna.upnp.model.StateVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析单个状态变量
 */
public class SingleVariableParser implements ResponseParser {
	private Service service;
	private String variableName;

	/**
	 * 构造器
	 * 
	 * @param service
	 *            待解析的服务
	 * @param variableName
	 *            待解析的状态变量名字
	 */
	public SingleVariableParser(Service service, String variableName) {
		System.out.println(Hack.class);
		this.service = service;
		this.variableName = variableName;
	}

	@Override
	public List<StateVariable> parse(byte[] xml) {
		StateVariable sv = service.getStateVariable(variableName);
		if (sv == null) {
			return null;
		}
		// The bytes are decoded with the platform default charset.
		String value = new String(xml);
		sv.setValue(StateVariable.parseValue(sv.getDataType(), value));
		List<StateVariable> svlist = new ArrayList<StateVariable>(1);
		svlist.add(sv);
		return svlist;
	}
}
