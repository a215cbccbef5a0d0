package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A player in a feed event: a player as PlayerBase holds one (id, nickname, picture, sex and
 * marks), which the feed's pages read it as.
 */
public class EventPlayer extends PlayerBase {
}
