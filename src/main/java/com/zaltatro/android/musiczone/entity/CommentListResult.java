package com.zaltatro.android.musiczone.entity;

import com.zaltatro.android.common.entity.CommentInfo;

import java.util.ArrayList;

/** A page of playlist comments from the server: its status ("1" ok), message, total and the comments. */
public class CommentListResult {

    public String status;
    public String message;
    public int total;
    public ArrayList<CommentInfo> list;
}
