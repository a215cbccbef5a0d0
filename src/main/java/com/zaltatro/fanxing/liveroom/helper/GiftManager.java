package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;

import java.util.LinkedList;

/**
 * The live room's gift choice, kept while the user moves between the gift panels: which panel
 * (species: 0 the gift store, 1 the user's storage), the chosen gift (id, type, its place) and
 * how many to send, the number labels of the panel's tabs, and what was last sent.
 */
public class GiftManager {

    private static GiftManager instance;

    private int species;
    private int selectId;
    private int selectType;
    private int selectAmount = 1;
    private int lastSendNumber = 1;
    private int selectedGiftIndex;
    private AppGiftModel selectedGift;
    private AppGiftModel defaultGift;
    private LinkedList<String> tabLabels = new LinkedList<String>();

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public int getSpecies() {
        return species;
    }

    public int getSpaces() {
        return species;
    }

    public int getCurrentType() {
        return species;
    }

    public int getSelectId() {
        return selectId;
    }

    public int getSelectedGiftId() {
        return selectId;
    }

    public int getSelectType() {
        return selectType;
    }

    public int getSelectAmount() {
        return selectAmount;
    }

    public int getCount() {
        return selectAmount;
    }

    public int getLastSendNumber() {
        return lastSendNumber;
    }

    public int getSelectedGiftIndex() {
        return selectedGiftIndex;
    }

    public AppGiftModel getSelectedGift() {
        return selectedGift;
    }

    /** The gift used when none is chosen: the first one chosen in this session. */
    public AppGiftModel getDefaultGift() {
        return defaultGift;
    }

    public void setSelectedGift(AppGiftModel gift) {
        selectedGift = gift;
        if (gift != null) {
            selectId = gift.getId();
            selectType = (int) gift.getTypeId();
            selectedGiftIndex = gift.getCurrPagePos();
            if (defaultGift == null) {
                defaultGift = gift;
            }
        }
    }

    public LinkedList<String> getTabLabels() {
        return tabLabels;
    }

    public void saveTabLabels(LinkedList<String> labels) {
        tabLabels = labels == null ? new LinkedList<String>() : labels;
    }

    /** Records the choice of the given panel: gift, type and amount. */
    public void updateGiftCount(int species, int giftId, int type, int count) {
        this.species = species;
        this.selectId = giftId;
        this.selectType = type;
        this.selectAmount = count;
    }

    public void updateGiftState(int species, int giftId, int type, int count) {
        updateGiftCount(species, giftId, type, count);
    }

    public void update(int species, int giftId, int type, int count) {
        updateGiftCount(species, giftId, type, count);
    }

    public void updateCount(int species, int giftId, int type, int count) {
        updateGiftCount(species, giftId, type, count);
    }

    /** A gift was sent: the choice stays, and the number sent is kept for the next send. */
    public void onGiftSent(int species, int giftId, int type, int number) {
        updateGiftCount(species, giftId, type, number);
        lastSendNumber = number;
    }
}
