package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

/** What a tip hands its panel to send (a vote's options, an answer). */
public interface Submittable {
}
