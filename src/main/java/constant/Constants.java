/*
 * Groups shared values: sentinel and flag numbers, limits, intent and preference key strings,
 * status and type codes, labels for volume, weight and cargo type, and page URLs. The nested
 * interfaces act as namespaces, and their fields are implicitly public static final. Each final
 * primitive or String field is a compile-time constant, so other classes copy its value when they
 * are compiled and must be recompiled to pick up a change.
 */
package constant;

public class Constants {
    /**
     * NONE_INT, INVALID_VALUE and NONE_DOUBLE all equal -1, so a check against one also matches a
     * value set from another.
     */
    public static final int NONE_INT = -1;
    public static final int INVALID_VALUE = -1;

    public static final double NONE_DOUBLE = -1;
    public static final int FLAG_ON = 1;
    public static final String VALUE_ONE = "1";

    public static final int MAX_AMOUNT = 1000000;
    public static final int MAX_ITEM_COUNT = 6;

    /**
     * ORDER_DETAIL_URL_KEY is the query parameter AssignSuccessSchemeParser reads, and
     * PUSH_SCHEME_TAB_KEY is the one HomeSchemeParser reads.
     */
    public static final String ORDER_DETAIL_URL_KEY = "order_detail_url";
    public static final String ORDER_DETAIL_URL_PARAM = "PARAM_ORDER_DETAIL_URL";
    public static final String PAY_SOURCE_PARAM = "PARAM_PAY_SOURCE";
    public static final String ASSIGN_SUCCESS_SOURCE = "assign_success";
    public static final String PUSH_SCHEME_TAB_KEY = "push_scheme_tab";


    public static final String DEFAULT_REGION_CODE = "220000";

    public interface ReservedConstants {

    }


    /**
     * STATUS_DEFAULT has the same value as STATUS_1, so code that compares values cannot tell them
     * apart.
     */
    public interface StatusCode {
        int STATUS_0 = 0;
        int STATUS_1 = 1;
        int STATUS_2 = 2;
        int STATUS_3 = 3;
        int STATUS_4 = 4;
        int STATUS_5 = 5;
        int STATUS_DEFAULT = 1;
    }

    /**
     * The values are the names of config entries, not the entries' contents.
     */
    public interface ConfigKeys {
        String UMENG_KEY = "KEY_UMENG_KEY";
        String WEIXIN_APP_ID = "KEY_WEIXIN_APP_ID";
        String WEIXIN_APP_SIGNATURE = "KEY_WEIXIN_APP_SIGNATURE";
        String QQ_APP_ID = "KEY_QQ_APP_ID";
        String QQ_APP_KEY = "KEY_QQ_APP_KEY";
    }

    public interface LoginParamKeys {
        String MESSAGE_TYPE = "message_type";
        String ACTION_AFTER_LOGIN = "action_after_login";
        String SOURCE_PAGE = "source_page";
        String NEED_PHONE_NUMBER = "need_phone_number";
    }

    public interface JumpParamKeys {
        String JUMP_TO_MESSAGE = "jump_to_message";

        String CALL_AFTER_AUDIT_PASSED = "call_after_audit_passed";

        String AUTH_AFTER_LOGIN = "auth_after_login";
    }

    public interface FragmentTag{
        String EXPRESS_CARGO_FRAGMENT = "express_cargofragment";
    }

    /**
     * VOLUME_CODE_DEFAULT is 1, which matches none of the even codes listed above it.
     */
    public interface VolumeCode{
        int VOLUME_CODE_0 = 0;
        int VOLUME_CODE_2 = 2;
        int VOLUME_CODE_4 = 4;
        int VOLUME_CODE_6 = 6;
        int VOLUME_CODE_8 = 8;
        int VOLUME_CODE_10 = 10;
        int VOLUME_CODE_DEFAULT = 1;
    }
    public interface VolumeRange{
        String VOLUME_UNDER_2 = "2方以内";
        String VOLUME_2_TO_4= "2-4方";
        String VOLUME_4_TO_6= "4-6方";
        String VOLUME_6_TO_8= "6-8方";
        String VOLUME_8_TO_10 = "8-10方";
        String VOLUME_OVER_10 = "10方以上";
    }

    public interface CargoType{
        String HEAVY = "重货";
        String LIGHT = "泡货";
        String HEAVY_LIGHT = "重泡货";
    }

    public interface SequenceCode {
        String CODE_1 = "1";
        String CODE_2 = "2";
        String CODE_3 = "3";
    }


    public interface WeightRange {
        String WEIGHT_UNDER_1T = "1吨以内";
        String WEIGHT_1_TO_2T = "1-2吨";
        String WEIGHT_2_TO_3T = "2-3吨";
        String WEIGHT_3_TO_4T = "3-4吨";
        String WEIGHT_4_TO_5T = "4-5吨";
        String WEIGHT_OVER_5T = "5吨以上";
    }

    /**
     * Each value is the key string itself; renaming a field changes nothing at runtime, but
     * editing a value points every lookup at a different key.
     */
    public interface PreferenceKeys {
        interface CommonPreferenceKeys {
            String IS_DEPARTURE_CITY_LOADED = "is_departure_city_loaded";
            String ORDER_FILTER_TYPE = "oder_filter_type";
            String AUDIT_STATUS = "audit_status";

            String TELEPHONE = "telephone";
        }

        interface CargoPreferenceKeys {
            String CARGO_DEPARTURE_CITY_ID = "cargo_departure_city_id";
            String CARGO_DEPARTURE_CITY_NAME = "cargo_departure_city_name";
            String CARGO_DESTINATION_CITY_ID = "cargo_destination_city_id";
            String CARGO_DESTINATION_CITY_NAME = "cargo_destination_city_name";

            String SELECTED_CARGO_FILTER = "selected_cargo_filter";
            String RECOMMEND_CARGO_FILTER = "recommdne_cargo_filter";
        }

        interface ExpressPreferenceKeys {
            String EXPRESS_DEPARTURE_CITY_ID = "express_departure_city_id";
            String EXPRESS_DEPARTURE_CITY_NAME = "express_departure_city_name";
            String EXPRESS_DESTINATION_CITY_ID = "express_destination_city_id";
            String EXPRESS_DESTINATION_CITY_NAME = "express_destination_city_name";
        }
    }

    /**
     * The four URLs are built from BASE_URL at compile time, so changing BASE_URL moves all of
     * them; the part after # is a URL fragment.
     */
    public interface UrlConfig {
        String BASE_URL = "http://devstatic.freight.example";

        String LINE_BILL_URL = BASE_URL + "/line/#/bill/list";
        String LINE_BALANCE_URL = BASE_URL + "/line/#/balance/list";
        String CONSIGNOR_BILL_URL = BASE_URL + "/consignor/#/bill/list";
        String CONSIGNOR_BALANCE_URL = BASE_URL + "/consignor/#/balance/list";


    }

    public interface ChannelType {
        int CHANNEL_1 = 1;
        int CHANNEL_2 = 2;
        int CHANNEL_3 = 3;
        int CHANNEL_4 = 4;
    }


    public interface SortType {
        String SORT_1 = "1";
        String SORT_2 = "2";
        String SORT_3 = "3";
        String SORT_4 = "4";
        String SORT_5 = "5";
    }

    public interface ToggleState {
        String STATE_ON = "1";
        String STATE_OFF = "2";
    }

    public interface ActionType {
        int ACTION_NONE = 0;
        int ACTION_SHOW = 1;
        int ACTION_HIDE = 2;
    }

    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;



    public interface RoleType {
        int ROLE_1 = 1;
        int ROLE_2 = 2;
        int ROLE_3 = 3;
    }
}
