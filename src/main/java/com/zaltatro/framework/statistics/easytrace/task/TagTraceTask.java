package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** A traced click on a tag: the tag's name is the value, the parent tag (when given) the description. */
public class TagTraceTask extends TraceTask {

    public TagTraceTask(String tagName, String parentTagName, EasyTraceEvent event) {
        super(KGCommonApplication.getContext(),
                parentTagName == null ? event : event.withDescription(parentTagName), tagName);
    }
}
