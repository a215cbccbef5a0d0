/*
 * Serializable pair of a category id and its name, with plain getters and setters that check
 * neither value.
 */
package com.zaltatro.framework.netmusic.model;

import java.io.Serializable;

/**
 * 分类的逻辑对象
 */
@SuppressWarnings("serial")
public class ClassInfo implements Serializable {
	private int classId;
	private String className;
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classID) {
		classId = classID;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
}
