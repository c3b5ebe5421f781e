/*
 * A line as SearchLineListModel and InitAssignModel carry it, plus display getters: each price
 * getter formats cents through NumberUtil.getPrice and appends a unit suffix, and the promotion
 * getters fall back to the normal price.
 */
package com.obnelor.consignor.network.model;

import com.obnelor.lib_common.utils.NumberUtil;

import java.util.List;

/**
 * A line as the line list and the assign form show it. Prices are in cents: heavy per kilogram,
 * light per cubic metre; a promotion price of 0 means no promotion.
 */
public class SearchLineItemModel extends PlaceCodes {

    public String id;
    public int punctuality;
    public int direct;
    public int heavyPrice;
    public int heavyPromotionPrice;
    public int lightPrice;
    public int lightPromotionPrice;
    public String refreshTime;
    public String showTransportTime;
    public String avatarUrl;
    public String companyName;
    public String distance;
    public String punctualityScript;
    public List<String> showTagList;
    public String phone;

    public boolean isPunctuality() {
        // Only 1 counts; any other value, including 0, is not punctual.
        return punctuality == 1;
    }

    public String getArrivalTypeStr() {
        // Only 1 picks the first label; every other value picks the second.
        return direct == 1 ? "直达" : "中转";
    }

    public boolean hasHeavyPromotion() {
        // Strictly above 0, so a zero or negative price is treated as no promotion.
        return heavyPromotionPrice > 0;
    }

    public boolean hasLightPromotion() {
        return lightPromotionPrice > 0;
    }

    public String getHeavyPrice() {
        return NumberUtil.getPrice(heavyPrice) + "元/公斤";
    }

    /**
     * The price to pay: the promotion price when there is one, else the price.
     */
    public String getHeavyPromotionPrice() {
        return NumberUtil.getPrice(hasHeavyPromotion() ? heavyPromotionPrice : heavyPrice) + "元/公斤";
    }

    public String getLightPrice() {
        return NumberUtil.getPrice(lightPrice) + "元/方";
    }

    public String getLightPromotionPrice() {
        // Example: lightPrice 500 with lightPromotionPrice 0 formats the 500 cents, the same text
        // getLightPrice gives.
        return NumberUtil.getPrice(hasLightPromotion() ? lightPromotionPrice : lightPrice) + "元/方";
    }
}
