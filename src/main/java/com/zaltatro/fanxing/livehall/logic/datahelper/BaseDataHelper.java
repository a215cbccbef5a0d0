package com.zaltatro.fanxing.livehall.logic.datahelper;
public abstract class BaseDataHelper {
}
