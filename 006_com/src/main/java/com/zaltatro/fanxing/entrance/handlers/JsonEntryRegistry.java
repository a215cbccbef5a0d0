/*
 * Builds the registry used for JSON launches by registering one instance of each of the 22 entry
 * handlers in its constructor. getInstance keeps the registry in the inherited static
 * PlayerStateHolder slot, which the share registry also writes. The instance therefore survives
 * between JSON launches only while no share launch has replaced it.
 */
package com.zaltatro.fanxing.entrance.handlers;

import com.zaltatro.fanxing.entrance.handlers.actions.ChannelEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.ClassifyDetailEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.ConcertEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.FeedEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.FollowEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.JoinStarCardEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.JoinVipEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.LiveEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.LiveTitleWebEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.MallEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.MallTabEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.NoticeEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.ProfileEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.RankEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.SearchEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.ShowEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.StarInterviewHomeEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.StarInterviewLiveRoomEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.StarInterviewPlayEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.TopicEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.UserInfoEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.WebActivityEntry;

public class JsonEntryRegistry extends EntryRegistry {

    /**
     * Each handler is a fresh object per registry build, so fields it loaded in an earlier
     * dispatch stay on the old objects and are not seen after a rebuild.
     */
    public JsonEntryRegistry() {
        register(new ConcertEntry());
        register(new LiveEntry());
        register(new StarInterviewHomeEntry());
        register(new StarInterviewLiveRoomEntry());
        register(new StarInterviewPlayEntry());
        register(new ClassifyDetailEntry());
        register(new SearchEntry());
        register(new NoticeEntry());
        register(new UserInfoEntry());
        register(new MallEntry());
        register(new JoinStarCardEntry());
        register(new MallTabEntry());
        register(new JoinVipEntry());
        register(new ShowEntry());
        register(new ProfileEntry());
        register(new FeedEntry());
        register(new FollowEntry());
        register(new RankEntry());
        register(new LiveTitleWebEntry());
        register(new TopicEntry());
        register(new ChannelEntry());
        register(new WebActivityEntry());
    }

    public static EntryRegistry getInstance() {
        // The instanceof check forces a rebuild when the slot holds the share registry. For
        // example, a JSON launch, then a share launch, then a JSON launch constructs two JSON
        // registries and one share registry in total.
        if (PlayerStateHolder == null || !(PlayerStateHolder instanceof JsonEntryRegistry)) {
            PlayerStateHolder = new JsonEntryRegistry();
        }
        return PlayerStateHolder;
    }
}
