package com.zaltatro.networktest;

import com.zaltatro.common.constant.CommonConstants;

/**
 * Folders of the network self-check: the report and the data it collects go under baseDir.
 */
public class NetworkTestConfig {

    public static final String baseDir = CommonConstants.ROOT_DIR + "networktest/";

    public static final String localFileDir = baseDir + "localfile/";
}
