package com.zaltatro.fanxing.pro.imp.classify;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live hall's index: the rooms of each section of the hall page, as the hall index answer
 * gives them (city and hot rooms are loaded on their own and set here by the page).
 */
public class LiveHallIndex implements PtcBaseEntity {

    public List<RoomInfo> cityRoomList;
    public List<RoomInfo> popList;
    public List<RoomInfo> recommendList;
    public List<RoomInfo> girlAndBoyList;
    public List<RoomInfo> goodVoiceList;
    public List<RoomInfo> newVoiceList;
    public List<RoomInfo> artShowList;
    public List<RoomInfo> heartSingList;

    public List<RoomInfo> getCityRoomList() {
        return cityRoomList;
    }

    public List<RoomInfo> getPopList() {
        return popList;
    }

    public List<RoomInfo> getRecommendList() {
        return recommendList;
    }

    public List<RoomInfo> getGirlAndBoyList() {
        return girlAndBoyList;
    }

    public List<RoomInfo> getGoodVoiceList() {
        return goodVoiceList;
    }

    public List<RoomInfo> getNewVoiceList() {
        return newVoiceList;
    }

    public List<RoomInfo> getArtShowList() {
        return artShowList;
    }

    public List<RoomInfo> getHeartSingList() {
        return heartSingList;
    }

    /** Every room of the index, section after section. */
    public List<RoomInfo> getAllRoomInfo() {
        List<RoomInfo> all = new ArrayList<RoomInfo>();
        for (List<RoomInfo> list : sections()) {
            if (list != null) {
                all.addAll(list);
            }
        }
        return all;
    }

    public int getAllRoomInfoCount() {
        return getAllRoomInfo().size();
    }

    private List<List<RoomInfo>> sections() {
        List<List<RoomInfo>> sections = new ArrayList<List<RoomInfo>>();
        sections.add(cityRoomList);
        sections.add(recommendList);
        sections.add(girlAndBoyList);
        sections.add(goodVoiceList);
        sections.add(newVoiceList);
        sections.add(artShowList);
        sections.add(heartSingList);
        sections.add(popList);
        return sections;
    }
}
