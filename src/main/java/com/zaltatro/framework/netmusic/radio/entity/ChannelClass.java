package com.zaltatro.framework.netmusic.radio.entity;

import java.util.ArrayList;
import java.util.List;

public class ChannelClass {
    private String source;
    private int classId;
    private String className;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
