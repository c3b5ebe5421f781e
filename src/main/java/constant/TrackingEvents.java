/*
 * Holds page-name and action-name strings, grouped into general pages, cargo-side pages, line-side
 * pages, click actions, special-line actions and shipper actions. Page names start with a capital
 * letter and action names start lowercase. All of them are compile-time constants that callers
 * compare or send by value.
 */
package constant;

public class TrackingEvents {

    public interface PageNames {
        String LOGIN = "Login";
        String PERSONAL_AUTH = "PersonalAuth";
        String PURSE = "Purse";
        String CASH = "Cash";
        String ADD_CARD = "AddCard";
        String MESSAGE_LIST = "MessageList";
        String MESSAGE_DETAIL = "MessageDetail";

        String CHARGE = "Charge";

    }

    public interface CargoPageNames {
        /**
         * FIND_SPECIAL_LINE has the same value as LinePageNames.FIND_SPECIAL_LINE, so a recorded
         * name alone does not show which group it came from.
         */
        String FIND_SPECIAL_LINE = "FindSpecialLine";
        String CARGOING_LIST = "CargoingList";
        String CARGOED_LIST = "CargoedList";
        String PUBLISH_CARGO = "PublishCargo";
        String CARGO_SEARCH_LINE = "CargoSearchLine";
        String CHOOSE_CARGO_GOODS_NAME = "ChooseCargoGoodsName";
    }

    public interface LinePageNames {
        String FIND_CARGO_LIST = "FindCargoList";
        String FIND_SPECIAL_LINE = "FindSpecialLine";
        String MY_SPECIAL_LINE = "MySpecialLine";
        String PUBLISH_SPECIAL_LINE = "PublishSpecialLine";
        String SELECT_BRANCH= "SelectBranch";
        String EDIT_PROMOTION= "EditPromotion";

    }

    public interface SpecialLineEvents {
        String APPOINT_SPECIAL_LINE = "appointSpecialLine";
        String SEND_WECHAT = "sendWechat";
    }

    /**
     * The values in this group are all distinct, so a new entry needs its own value to be told
     * apart from sort, login and share actions.
     */
    public interface ClickEvents {
        String CHOOSE_CASE = "chooseCase";
        String CONTACT_LINE = "contactLine";
        String RECOMMEND_SORT = "frecommendSort";
        String NON_STOP_FIRST = "nonStopFirst";
        String DISTANCE_CLOSE_TO_FAR = "distanceClose2Far";
        String LIGHT_PRICE_LOW_TO_HIGH = "lightPriceLow2High";
        String HEAVY_PRICE_LOW_TO_HIGH = "heavyPriceLow2High";
        String POPULAR_HIGH_TO_LOW = "popularHigh2Low";
        String LINE_DETAIL_SHARE = "lineDetailShare";
        String ENTERPRISE_SHARE = "enterpriseShare";
        String CONTACT_SERVICE = "contactService";
        String APPLY_AUTH = "applyAuth";
        String BACK = "back";
        String GET_VERIFY_CODE = "getVerifyCode";
        String GET_VOICE_VERIFY_CODE = "getVoiceVerifyCode";
        String LOGIN_OR_SIGN = "loginOrSign";
        String DOWNLOAD_APP = "downloadApp";
        String REFRESH_TOP = "refreshTop";

    }

    public interface ShipperEvents {

        String CONTACT_SHIPPER = "contactShipper";

        String CARGO_CHOOSE = "cargoChoose";
        String CHOOSE_TRANSFER_CITY = "chooseTransferCity";
        String PUBLISH_PRICE = "publishPrice";
        String CONFIRM_PUBLISH_PRICE = "confirmPublishPrice";
    }
}
