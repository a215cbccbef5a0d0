package com.zaltatro.android.dlna.xml.model;

import com.zaltatro.android.dlna.base.DlnaBase;

/**
 * dlna xml文件对象具体实现的基类
 *
 */
public class DlnaMessage extends DlnaBase {

}
