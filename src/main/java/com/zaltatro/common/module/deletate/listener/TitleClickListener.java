package com.zaltatro.common.module.deletate.listener;

import com.zaltatro.common.module.deletate.TitleDelegate;

/** The title text was tapped. */
public interface TitleClickListener extends TitleDelegate.OnTitleClickListener {
}
