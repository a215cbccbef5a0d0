package com.zaltatro.fanxing.pro.imp.gift;

import java.io.Serializable;

/**
 * A gift of the live room's gift store, as the gift list gives it (numbers arrive as doubles),
 * with the tab it sits in and its place on the store's pages. The star item is the gift with the
 * id {@link #STAR_GIFT_ID}.
 */
public class AppGiftModel implements Serializable, Cloneable {

    /** The id of the star item that the store shows beside the gifts. */
    public static final int STAR_GIFT_ID = -10002;

    public int id;
    public String name;
    public String gifPic;
    public String img;
    public String imgGrade;
    public String imgTran;
    public String iconImage;
    public double price;
    public double guardLevelLimit;
    public double richLevelLimit;
    public double vipLimit;
    public double specialType;
    public double hasDigitComb;
    public double iconId;
    public int isActive;
    public int isInventory;
    public int week;
    public int supe;
    public int userIdLimit;

    public double typeId;
    public String typeName;
    public int typeSize;
    public int currPagePos;
    public int allCurrPagePos;
    public int typeCurrPagePos;

    public static AppGiftModel newStarGiftModel() {
        AppGiftModel model = new AppGiftModel();
        model.id = STAR_GIFT_ID;
        return model;
    }

    /** An activity's gift as the gift store shows it. */
    public static AppGiftModel newActGiftModel(ActivityGifts.ActivityGift gift) {
        AppGiftModel model = new AppGiftModel();
        model.id = gift.giftId;
        model.name = gift.giftName;
        model.price = gift.giftPrice;
        model.img = gift.giftImg;
        model.imgTran = gift.giftImg;
        model.isActive = 1;
        return model;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgTran() {
        return imgTran;
    }

    public double getPrice() {
        return price;
    }

    public double getTypeId() {
        return typeId;
    }

    public double getSpecialType() {
        return specialType;
    }

    public double getIconId() {
        return iconId;
    }

    public int getCurrPagePos() {
        return currPagePos;
    }

    public int getAllCurrPagePos() {
        return allCurrPagePos;
    }

    public int getTypeCurrPagePos() {
        return typeCurrPagePos;
    }

    /** A copy of the gift (the recent-gifts tab keeps copies under its own tab name). */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
