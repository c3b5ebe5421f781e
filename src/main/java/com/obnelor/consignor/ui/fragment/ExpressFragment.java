/*
 * Shows a searchable list of dedicated freight lines. The user picks a departure city, a
 * destination and a sort order, and the fragment pages matching lines from the server into a
 * pull-to-refresh list. The search criteria are read from SpUtil preferences in onCreate and
 * written back whenever a picker or the sort popup changes them. Each such change goes through
 * reloadWithProgress or onStartRefreshing, which reset the paging fields and call loadLines.
 * loadLines builds its request from the shared fields departureCityId, destinationCityId,
 * orderType and pageNo. Its callback either replaces or extends lineItems, depending on whether
 * pageNo was 1, and then moves the paging cursor forward.
 */
package com.obnelor.consignor.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xiwei.commonbusiness.citychooser.PlaceSinglePickerHelper;
import com.xiwei.commonbusiness.citychooser.activity.data.PlaceSinglePickerParams;
import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;
import com.ymm.lib.commonbusiness.ymmbase.place.Place;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.ymm.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.obnelor.consignor.R;
import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.SearchLineItemModel;
import com.obnelor.consignor.network.model.SearchLineListModel;
import com.obnelor.consignor.network.request.SearchLineListRequest;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.events.BaseEvent;
import com.obnelor.events.LoginEvent;
import com.obnelor.events.MessageEvent;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.account.state.LogInContext;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.account.ui.activity.LoginRegisterActivity;
import com.obnelor.lib_common.base.BaseFragment;
import com.obnelor.lib_common.init.InitUtil;
import com.obnelor.lib_common.model.LocationInfo;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.scheme.RouterManager;
import com.obnelor.lib_common.scheme.factory.UriFactory;
import com.obnelor.lib_common.ui.model.ExpressAdInfo;
import com.obnelor.lib_common.ui.view.PunctualityListDialog;
import com.obnelor.lib_common.utils.GPSUtils;
import com.obnelor.lib_common.utils.NumberUtil;
import com.obnelor.lib_common.utils.SpUtil;
import com.obnelor.lib_common.utils.TagUtil;
import com.obnelor.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.obnelor.ptlrecyclerview.LayoutManager.PTLLinearLayoutManager;
import com.obnelor.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.obnelor.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.obnelor.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.obnelor.rubbish.FilterItem;
import com.obnelor.rubbish.FilterPopup;
import com.obnelor.web.ui.WebviewActivity;

import adapter.CommonAdapter;
import adapter.ViewHolder;

import constant.Constants;
import constant.Constants.PreferenceKeys.CommonPreferenceKeys;
import constant.Constants.PreferenceKeys.ExpressPreferenceKeys;
import constant.TrackingEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//专线

public class ExpressFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Passed as historyPosition in the departure picker's params; END_HISTORY_POSITION plays the
     * same part for the destination picker.
     */
    public static final String START_HISTORY_POSITION = "XFindGoodsContainerFragment_START";
    public static final String END_HISTORY_POSITION = "XFindGoodsContainerFragment_END";

    /**
     * Sent with login-gated actions (jumpMessage, call) and compared with LoginEvent.sourcePage,
     * so only an action started from this page is resumed after login.
     */
    public static final String PAGE_NAME = ExpressFragment.class.getSimpleName();
    /**
     * Set in onAttach and used for the adapter, the filter popup, the ad views, the punctuality
     * dialog and the detail intents.
     */
    private Context context;
    private MainTabTitleBar titleBar;
    private PullToLoadRecyclerView lineList;
    private TextView departureView, destinationView;
    private TextView orderFilterView;
    private ViewFlipper adFlipper;

    private PlaceSinglePickerHelper departurePicker, destinationPicker;
    private FilterPopup filterPopup;

    /**
     * The same list object is handed to the adapter and is only cleared or appended in place, so
     * the adapter always reads the current items; item clicks index into it by position.
     */
    private ArrayList<SearchLineItemModel> lineItems = new ArrayList<>();
    /**
     * Holds one destination code: it is reset to [0] each time the view is created and replaced by
     * the code of each destination pick.
     */
    private final ArrayList<Integer> selectedPlaceCodes = new ArrayList<>();
    /**
     * The paging cursor: onStartRefreshing resets it to true and 1, and a non-empty success
     * response sets it from hasNext and nextPageNo. A pageNo of 1 means the next response replaces
     * the list rather than extending it.
     */
    private boolean hasMore = true;
    private int pageNo = 1;

    //记录被选中的出发地、目的地、车辆筛选方式的相关信息
    private String departureCityName, destinationCityName, orderTypeLabel;

    /**
     * -1 means no departure has been saved; onViewCreated only writes the saved names into the
     * views when this is 0 or more.
     */
    private int departureCityId = -1;
    /**
     * A value of 0 goes with the default destination name "全国"; setDepartureCity also resets the
     * destination to 0 with the nationwide string.
     */
    private int destinationCityId;
    /**
     * The value of the checked FilterItem, "1" to "6"; loadLines turns it into request.orderBy.
     */
    private String orderType = "1";

    /**
     * Set only by reloadWithProgress, so only reloads the user starts show a progress dialog; it
     * is cleared again in onComplete.
     */
    private boolean showLoading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onViewCreated, so the restored ids and names are already in the fields when
        // the views are set up. Missing keys give departure -1 and destination 0 with the name
        // "全国".
        super.onCreate(savedInstanceState);
        //恢复检索条件
        departureCityId = SpUtil.getInt(ExpressPreferenceKeys.EXPRESS_DEPARTURE_CITY_ID, -1);
        departureCityName = SpUtil.getString(ExpressPreferenceKeys.EXPRESS_DEPARTURE_CITY_NAME,"");
        destinationCityId = SpUtil.getInt(ExpressPreferenceKeys.EXPRESS_DESTINATION_CITY_ID, 0);
        destinationCityName = SpUtil.getString(ExpressPreferenceKeys.EXPRESS_DESTINATION_CITY_NAME, "全国");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_express, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mStatusBarHeight, which is added to the list's top margin below, comes from the base
        // fragment.
        setImmerseLayout(view);
        //标题栏
        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle("专线查询");
        // If LogInContext asks for a login first, the LoginEvent handler reopens the messages when
        // the event carries JUMP_TO_MESSAGE and this page's name.
        titleBar.setBtn(TitleBar.Position.LEFT, R.mipmap.icon_notification, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogInContext.getLogInContextInstance().jumpMessage(getActivity(), PAGE_NAME);
            }
        });

        adFlipper= view.findViewById(R.id.viewFlipper);
        //出发地
        departureView = view.findViewById(R.id.tv_start);
        //目的地
        destinationView = view.findViewById(R.id.tv_end);
        //车辆筛选条件
        orderFilterView = view.findViewById(R.id.tv_truck_length_and_type);

        // One ColorStateList is shared by the three views; the pickers and the popup toggle
        // setSelected in onShow and onDismiss, and that switches the text color while a chooser is
        // open.
        ColorStateList colorStateList = ContextCompat.getColorStateList(getActivity(), R.color.selector_place_text_color);
        departureView.setTextColor(colorStateList);
        destinationView.setTextColor(colorStateList);
        orderFilterView.setTextColor(colorStateList);

        // The fragment's onClick only handles tv_start and tv_end, because setupFilter replaces
        // the listener on orderFilterView.
        departureView.setOnClickListener(this);
        destinationView.setOnClickListener(this);
        orderFilterView.setOnClickListener(this);

        // The destination name is also gated on the departure id, so with no saved departure both
        // views keep the text from the layout.
        if (departureCityId >= 0){
            departureView.setText(departureCityName);
            destinationView.setText(destinationCityName);
        }

        // This must run after the click listeners above, because it replaces the order filter's
        // listener with one that toggles the popup.
        setupFilter();

        // The two pickers differ in history key and selectType, and only the departure picker sets
        // requiredStyle.
        PlaceSinglePickerParams departureParams = new PlaceSinglePickerParams();
        departureParams.isShowHistory = true;
        departureParams.historyPosition = START_HISTORY_POSITION;
        departureParams.requiredStyle = 6;
        departureParams.selectType = 1;

        //出发地城市选择
        departurePicker = new PlaceSinglePickerHelper(getActivity(), departureParams);
        departurePicker.setFocusable(false);
        departurePicker.setOnPickListener(new PlaceSinglePickerHelper.OnPickListener() {
            @Override
            public void onPick(Place place) {
                // The pick is stored in the field, the view and the preferences before the reload,
                // so loadLines reads the new departureCityId. Unlike setDepartureCity, this path
                // keeps the current destination.
                saveDeparture(place.getCode(),place.getShortName());
                reloadWithProgress();
            }

            @Override
            public void onShow() {
                // Marking the view selected switches it to the selected color of the shared
                // ColorStateList while the picker is open.
                departureView.setSelected(true);
            }

            @Override
            public void onDismiss() {
                departureView.setSelected(false);
            }
        });

        // Clearing first keeps the list at one element when the view is created again for the same
        // fragment instance.
        selectedPlaceCodes.clear();

        selectedPlaceCodes.add(0);

        PlaceSinglePickerParams destinationParams = new PlaceSinglePickerParams();
        destinationParams.isShowHistory = true;
        destinationParams.historyPosition = END_HISTORY_POSITION;
        destinationParams.selectType = 2;
        //目的地城市选择
        destinationPicker = new PlaceSinglePickerHelper(getActivity(), destinationParams);
        destinationPicker.setFocusable(false);
        destinationPicker.setOnPickListener(new PlaceSinglePickerHelper.OnPickListener() {
            @Override
            public void onPick(Place place) {
                // Clear then add keeps exactly one code: the latest pick.
                selectedPlaceCodes.clear();
                selectedPlaceCodes.add(place.getCode());
                // Saving happens before reloadWithProgress so the request uses the new
                // destinationCityId.
                saveDestination(place.getCode(),place.getShortName());
                reloadWithProgress();
            }

            @Override
            public void onShow() {
                destinationView.setSelected(true);
            }

            @Override
            public void onDismiss() {
                destinationView.setSelected(false);
            }
        });

        //专线列表
        lineList = view.findViewById(R.id.rcv);
        // The current layout params are copied into RelativeLayout params so a top margin can be
        // set. The margin is 122dp when the ad strip is shown and 92dp when it is hidden, plus the
        // status bar height in both cases, so the list starts 30dp lower with ads.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lineList.getLayoutParams());

        if (SpUtil.getBoolean("home_ad",false)){
            adFlipper.setVisibility(View.VISIBLE);
            params.setMargins(0,dp2px(122)+mStatusBarHeight,0,0);
            // This renders whatever adList holds now. If setAds is called later, it renders again
            // because adFlipper exists by then.
            showAds();
        }else {
            adFlipper.setVisibility(View.GONE);
            params.setMargins(0,dp2px(92)+mStatusBarHeight,0,0);
        }

        lineList.setLayoutParams(params);

        lineList.setLayoutManager(new PTLLinearLayoutManager(LinearLayoutManager.VERTICAL));
        // The adapter holds lineItems itself, which is why that list is only mutated and never
        // replaced.
        lineList.setAdapter(new CommonAdapter<SearchLineItemModel>(context, lineItems, R.layout.item_express) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, SearchLineItemModel item, int pos) {
                bindItem(holder, item, pos);
            }

            // Null items are skipped, so their rows keep whatever the recycled holder showed
            // before.
            protected void bindItem(ViewHolder holder, final SearchLineItemModel item, int pos) {
                if (item != null) {
                    ((TextView) holder.getView(R.id.tv_heavy_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    ((TextView) holder.getView(R.id.tv_light_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // The original heavy and light prices are drawn struck through by the flags
                    // set just above, and each is visible only when the item has the matching
                    // promotion. A row shows either the punctuality icon or the arrival type text,
                    // never both. Optional fields are hidden when empty, and the distance is
                    // formatted through common_miles.
                    holder
                            .setText(R.id.tv_depature_city, item.getDepartureCityInList())
                            .setText(R.id.tv_depature_district, item.getDepartureDistrictInList())
                            .setText(R.id.tv_destination_city, item.getDestinationCityInList())
                            .setText(R.id.tv_destination_district, item.getDestinationDistrictInList())
                            .setText(R.id.tv_time_inteval, item.refreshTime)
                            .setVisible(R.id.iv_punctuality, item.isPunctuality())
                            .setVisible(R.id.tv_arrive_type, !item.isPunctuality())
                            .setText(R.id.tv_arrive_type, item.getArrivalTypeStr())
                            .setText(R.id.tv_heavy_promotion_price, item.getHeavyPromotionPrice())
                            .setText(R.id.tv_heavy_price, item.getHeavyPrice())
                            .setText(R.id.tv_light_promotion_price, item.getLightPromotionPrice())
                            .setText(R.id.tv_light_price, item.getLightPrice())
                            .setVisible(R.id.tv_heavy_price, item.hasHeavyPromotion())
                            .setVisible(R.id.tv_light_price, item.hasLightPromotion())
                            .setVisible(R.id.tv_depature_arrival_time, !TextUtils.isEmpty(item.showTransportTime))
                            .setText(R.id.tv_depature_arrival_time, item.showTransportTime)
                            .setImageUrl(R.id.iv_company_avator, item.avatarUrl)
                            .setVisible(R.id.tv_company_name, !TextUtils.isEmpty(item.companyName))
                            .setText(R.id.tv_company_name, item.companyName)
                            .setVisible(R.id.tv_distance, !TextUtils.isEmpty(item.distance))
                            .setText(R.id.tv_distance, getString(R.string.common_miles, item.distance))
                            .setVisible(R.id.tv_punctuality_script, !TextUtils.isEmpty(item.punctualityScript))
                            .setText(R.id.tv_punctuality_script, item.punctualityScript)
                    ;

                    // TagUtil fills this container from the item's showTagList.
                    LinearLayout tagList= (LinearLayout) holder.getView(R.id.ll_tag_list);

                    TagUtil.buildLabelIcons(getActivity(), tagList, item.showTagList);


                    // The number goes into a single shared field, so the last tapped row decides
                    // which number the post-login handler dials.
                    holder.setOnClickListener(R.id.iv_phone, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //记下号码，登录后继续拨打
                            pendingCallPhone = item.phone;
                            trackEvent(getActivity(), TrackingEvents.ClickEvents.CONTACT_LINE, "查专线联系专线公司");
                            LogInContext.getLogInContextInstance().call(getActivity(), item.phone, PAGE_NAME);
                        }
                    });
                }
            }
        });

        // This fragment's onStartRefreshing handles pull-to-refresh, so pulling resets paging to
        // page 1 without a progress dialog.
        lineList.setOnRefreshListener(this);

        lineList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int loadMoreState) {
                // When no more pages exist, no request is sent; the load is closed with 0 new
                // items and the list is marked as having no more.
                if (hasMore) {
                    loadLines();
                } else {
                    lineList.completeLoad(0);
                    lineList.setNoMore(true);
                }
            }
        });

        lineList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The detail page URL is the front-page base plus the line id and the current
                // destination id; for example, id 42 with a nationwide destination gives
                // ".../consignor/#/line/detail/42?queryDestination=0".
                Intent intent = WebviewActivity.buildIntent(context, InitUtil.getFrontPageUrl() + "/consignor/#/line/detail/" + lineItems.get(position).id+"?queryDestination="+destinationCityId);
                //点击准点的item,如果本地存储的isFirstOpenItem的值为true，加入zz标识
               if(lineItems.get(position).isPunctuality()&&SpUtil.getBoolean("isFirstOpenItem",true)){
                   // The "zz" extra is added only for punctual lines while the isFirstOpenItem
                   // preference is true, and it is true when the key is missing.
                   intent.putExtra("zz",true);
               }
                startActivity(intent);
            }
        });

        //msg显示消息
        messageUpdate();

        initStateView();

        //跳转到指定的专线页面
        if (!TextUtils.isEmpty(SpUtil.getString("awark_url",""))){
            // The stored URL is routed once and then reset to an empty string, so it does not open
            // again the next time the view is created.
            startActivity(RouterManager.route(getActivity(), UriFactory.web(SpUtil.getString("awark_url", ""))));
            SpUtil.putString("awark_url","");
        }

    }

    private void initStateView() {
            // This sets up yddStateView over the list; loadLines shows or hides it and sets its
            // network-error flag depending on the result.
            super.injectStateView(lineList, R.drawable.widget_empty_img, R.string.express_empty_msg, R.string.router_empty_msg, false, null);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true makes the base fragment register this instance, so onEventMainThread gets
        // events on the main thread.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // After a login the message badge is updated and the first page is reloaded. Then a
        // pending action is resumed, but only if this page started it.
        if (event instanceof LoginEvent) {
            messageUpdate();
            onStartRefreshing();
            LoginEvent loginEvent = (LoginEvent) event;

            if (Constants.JumpParamKeys.JUMP_TO_MESSAGE.equals(loginEvent.actionAfterLogin)
                    && TextUtils.equals(PAGE_NAME, loginEvent.sourcePage)){
                LogInContext.getLogInContextInstance().jumpMessage(getActivity(), PAGE_NAME);
            }else if (Constants.JumpParamKeys.CALL_AFTER_AUDIT_PASSED.equals(loginEvent.actionAfterLogin)
                    && PAGE_NAME.equals(loginEvent.sourcePage)) {
                //登录后拨打之前记下的号码
                LogInContext.getLogInContextInstance().call(getActivity(), pendingCallPhone, PAGE_NAME);
            }
        } else if (event instanceof MessageEvent) {
            // A message event only updates the badge count.
            messageUpdate();
        } else if (event instanceof RefreshEvent) {
            // A refresh event reloads from page 1 without the progress dialog.
            onStartRefreshing();
        }
    }

    private void setupFilter() {
        // This replaces the fragment-wide listener, so the fragment's onClick needs no case for
        // the order filter.
        orderFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null) {
                    filterPopup.toggle(v);
                }
            }
        });

        // The option values "1" to "6" are the values orderType can take from the popup. They are
        // matched in the tracking switch in onSelected and become request.orderBy.
        List<FilterItem> orderFilters = new ArrayList<FilterItem>();
        orderFilters.add(new FilterItem("推荐排序", "1"));
        orderFilters.add(new FilterItem("直达优先", "2"));
        orderFilters.add(new FilterItem("重货价由低到高", "3"));
        orderFilters.add(new FilterItem("泡货价由低到高", "4"));
        orderFilters.add(new FilterItem("距离由近到远", "5"));
        orderFilters.add(new FilterItem("人气由高到低", "6"));

        boolean selected = false;
        FilterItem checkedItem = FilterItem.createDefault();
        // The saved order is restored, and the option with the same value is checked; if the saved
        // value matches no option, the first option is checked.
        if (orderFilters != null && orderFilters.size() > 0) {
            //恢复排序规则
            orderType = SpUtil.getString(CommonPreferenceKeys.ORDER_FILTER_TYPE, "1");

            for (int i = 0; i < orderFilters.size(); i++) {
                if (orderFilters.get(i).getValue().equals(orderType)) {
                    checkedItem = orderFilters.get(i);
                    selected = true;
                    break;
                }
            }

            if (!selected) {
                checkedItem = orderFilters.get(0);
            }
        }
        // The popup starts with the restored option checked.
        filterPopup = new FilterPopup(context, checkedItem, orderFilters, null);
        filterPopup.setFocusable(false);
        filterPopup.setOnSelectListener(new FilterPopup.OnSelectListener() {
            @Override
            public void onSelected(FilterItem checkedItem) {
                if (checkedItem != null) {
                    // orderType is set before reloadWithProgress so the request uses the new
                    // order. It is saved to preferences right after, which is fine because
                    // loadLines reads the field, not the preference.
                    orderType = checkedItem.getValue();

                    orderTypeLabel = checkedItem.getLabel();

                    // Each option value gets its own tracking event; any other value tracks
                    // nothing here.
                    if (!TextUtils.isEmpty(orderType)){
                        switch (orderType){
                            case "1":
                                trackEvent(getActivity(),TrackingEvents.ClickEvents.RECOMMEND_SORT,"查专线推荐排序");
                                break;
                            case "2":
                                trackEvent(getActivity(),TrackingEvents.ClickEvents.NON_STOP_FIRST,"查专线直达优先");
                                break;
                            case "3":
                                trackEvent(getActivity(),TrackingEvents.ClickEvents.HEAVY_PRICE_LOW_TO_HIGH,"查专线重货价格低到高");
                                break;
                            case "4":
                                trackEvent(getActivity(),TrackingEvents.ClickEvents.LIGHT_PRICE_LOW_TO_HIGH,"查专线泡货价格低到高");
                                break;
                            case "5":
                                trackEvent(getActivity(),TrackingEvents.ClickEvents.DISTANCE_CLOSE_TO_FAR,"查专线距离我近到远");
                                break;
                            case "6":
                                trackEvent(getActivity(),TrackingEvents.ClickEvents.POPULAR_HIGH_TO_LOW,"查专线人气值高到低");
                                break;
                            default:
                                break;
                        }
                    }

                    // Apart from the event for each option, every selection also tracks
                    // CHOOSE_CASE.
                    orderFilterView.setText(orderTypeLabel);
                    trackEvent(context, TrackingEvents.ClickEvents.CHOOSE_CASE, "查专线筛选按钮");
                    reloadWithProgress();
                    //保存排序规则
                    SpUtil.putString(CommonPreferenceKeys.ORDER_FILTER_TYPE,orderType);

                }
            }

            @Override
            public void onShow() {
                orderFilterView.setSelected(true);
            }

            @Override
            public void onDismiss() {
                orderFilterView.setSelected(false);
            }
        });
        // Shows the label of the restored option, or of the first option when nothing matched.
        orderFilterView.setText(checkedItem.getLabel());
    }

    @Override
    public void onClick(View v) {
        // Only the two place views reach this switch; the sort view has its own listener from
        // setupFilter.
        switch (v.getId()) {
            case R.id.tv_start:
                departurePicker.toggle(departureView);
                break;
            case R.id.tv_end:
                if (destinationPicker != null) {
                    destinationPicker.toggle(destinationView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param places 城市列表
     * @return 以逗号分隔的城市简称
     */
    private String joinPlaceNames(List<Place> places) {
        // Null or empty input gives ""; for places with the short names A and B, the result is
        // "A,B", with no trailing comma.
        if (CollectionUtil.isEmpty(places)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < places.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(places.get(i).getShortName());
            }
            return builder.toString();
        }
    }

    @Override
    public void onDestroy() {
        // The departure picker's view is hidden before the fragment is destroyed.
        if (departurePicker != null) {
            departurePicker.hideView();
        }
        super.onDestroy();
    }

    /**
     * Empty until setAds supplies a list; setAds may run before the view exists.
     */
    private List<ExpressAdInfo> adList = new ArrayList<>();
    /**
     * 设置广告信息
     *
     * @param adList 广告列表
     */
    public void setAds(List<ExpressAdInfo> adList) {
        // Before onViewCreated, adFlipper is null, so the list is only stored; onViewCreated then
        // shows it when the home_ad preference is true.
        this.adList = adList;
        if (adFlipper != null) {
            showAds();
        }
    }

    /**
     * 循环显示广告信息
     */
    private void showAds() {
        // A null or empty list leaves the flipper's current children and flipping state as they
        // are.
        if (null != adList && adList.size()>0) {
            // Old children are removed first, so repeated calls do not stack duplicate ads.
            adFlipper.removeAllViews();
            // With one ad, flipping is stopped so the single view stays still; with two or more,
            // the flipper rotates.
            if(adList.size()==1){//只有一个广告不需要轮播
                adFlipper.stopFlipping();
            }else{
                adFlipper.startFlipping();//开始轮播
            }
            for (ExpressAdInfo item : adList) {
                if (item != null) {
                    TextView textView = new TextView(context);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    // An empty color falls back to the bg_836539 resource. A color string that
                    // Color.parseColor rejects throws, the exception is caught, and the view keeps
                    // its default text color.
                    if (TextUtils.isEmpty(item.color)) {
                        textView.setTextColor(getResources().getColor(R.color.bg_836539));
                    } else {
                        try {
                            textView.setTextColor(Color.parseColor(item.color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setMaxLines(1);
                    //设置超出的文字用省略号代替
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(item.context);
                    // The link is copied into a final local for the listener; tapping an ad with
                    // an empty link does nothing.
                    final String link = item.link;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = WebviewActivity.buildIntent(context, link);
                                startActivity(intent);
                            }
                        }
                    });
                    adFlipper.addView(textView);
                }
            }

        }
    }

    public void loadLines() {
        // When no more pages exist, nothing is requested and no callback runs.
        if (hasMore) {
            // The progress dialog is shown only for reloads the user started and only while the
            // fragment is visible to the user; the host activity is cast to HomeActivity.
            if (showLoading && mIsVisibleToUser) {
                ((HomeActivity) getActivity()).showProgress(R.string.common_loading);
            }

            LocationInfo info = GPSUtils.getInstance(getActivity()).getLocationInfo();

            SearchLineListRequest request = new SearchLineListRequest();
            request.departure = departureCityId;
            request.destination = destinationCityId;
            // A negative parsed value falls back to 1; for example, "3" becomes 3 and "-2" becomes
            // 1.
            request.orderBy = NumberUtil.getInteger(orderType)<0?1:NumberUtil.getInteger(orderType);
            request.pageNo = pageNo;
            // Each page asks for 20 lines.
            request.pageSize = 20;

            //经度有值时再上传经纬度参数
            if (!NumberUtil.isFloatPointEquals(info.lon, 0)){
                // Coordinates are sent only when the longitude is not 0, so a location with
                // longitude 0 sends neither longitude nor latitude.
                request.longitude = info.getLon();
                request.latitude = info.getLat();
            }

            // The request runs asynchronously; the methods below receive its outcome.
            ConsignorApi.searchLineList(request).enqueue(new YddCallback<SearchLineListModel>() {

                @Override
                public void onSuccess(SearchLineListModel result) {
                    handleSearchResult(result);
                }

                public void handleSearchResult(SearchLineListModel result) {

                    if (result !=null) {

                        //如果有准点专线，弹出准点专线的遮罩层
                        if (CollectionUtil.isNotEmpty(result.dataList)&&result.dataList.get(0).isPunctuality()&&SpUtil.getBoolean("isOpenPunctualityList", true)){
                            // The punctuality dialog appears at most once: only when the first
                            // returned line is punctual and the isOpenPunctualityList flag is
                            // still true, and the flag is then set to false.
                            new PunctualityListDialog(context).show();
                            SpUtil.putBoolean("isOpenPunctualityList", false);
                        }

                        // On the first page, the list scrolls to the top if it had items, the
                        // refresh is finished, and the old items are cleared before the new ones
                        // are appended.
                        if (pageNo == 1) {
                            if (lineItems.size() > 0) {
                                lineList.scrollToPosition(0);
                            }
                            lineList.completeRefresh();
                            lineItems.clear();
                        }
                        //新增专线数量Toast提示
                        if (null != result.dataList &&mIsVisibleToUser) {
                            // Shows the number of lines in this response, 0 included, whenever
                            // dataList is present and the fragment is visible.
                            ToastUtil.showToast(getActivity(), ContextUtil.get().getString(R.string.common_toast_new_line, result.dataList.size()));
                        }

                        // The empty state appears only when the list and the response are both
                        // empty; on page 1 the list was just cleared, so an empty first page shows
                        // it. In that branch hasMore and pageNo keep their values.
                        if (CollectionUtil.isEmpty(lineItems) && CollectionUtil.isEmpty(result.dataList)) {
                            yddStateView.show();
                            yddStateView.setNetworkError(false);
                        } else {
                            yddStateView.hide();
                            // Only hasNext == 1 means more pages. The next page number is taken
                            // from the server, not computed from pageNo.
                            hasMore = result.hasNext == 1;
                            pageNo = result.nextPageNo;
                            if (result.dataList != null) {
                                lineItems.addAll(result.dataList);
                            }
                            // The load is completed with the number of appended items, 0 when
                            // dataList is null.
                            lineList.completeLoad(result.dataList == null? 0 : result.dataList.size());
                            lineList.setNoMore(!hasMore);
                        }
                    }
                }

                @Override
                public void onFail(String message, int code) {
                    // The dialog offers a login or a "try more" dismissal. Here the load is closed
                    // with 0 items, no-more is left false so another load can be tried, and the
                    // stored login info is cleared.
                    if(code == 220009) {//需要登录
                        // Once the user has left, there is no screen to ask on.
                        if (getActivity() != null)
                        new XWAlertDialog.Builder(getActivity())
                            .setTitle(getActivity().getString(R.string.common_express_login_notice))
                            .setPositiveButton(getActivity().getString(R.string.common_go_login), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(LoginRegisterActivity.buildIntent(getActivity()));
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getActivity().getString(R.string.common_try_more), null)
                            .show()
                        ;

                        lineList.completeLoad(0);
                        lineList.setNoMore(false);
                        LoginCookies.clearLoginInfo();
                    } else {
                        // Other failures show the state view without changing its network-error
                        // flag.
                        yddStateView.show();
                    }
                }

                @Override
                protected void onNetworkUnavailable() {
                    super.onNetworkUnavailable();
                    // Offline failures show the state view in its network-error form.
                    yddStateView.show();
                    yddStateView.setNetworkError(true);
                }

                @Override
                public void onComplete() {
                    // Clearing showLoading here means the next load from pull-to-refresh or an
                    // event does not show the dialog again.
                    if (showLoading) {
                        showLoading = false;
                        // Once the user has left, the fragment has no activity and no progress to
                        // dismiss.
                        if (getActivity() != null) {
                            ((HomeActivity) getActivity()).dismissProgress();
                        }
                    }
                }
            });
        }
    }
    /**
     * 选择出发地城市，更新UI，目的地重置为全国
     */
    public void setDepartureCity(int code, String shortName) {
        // This is ignored before the view exists or when the name is empty. Choosing a departure
        // always resets the destination to nationwide (id 0), and the list starts again at page 1.
        if (departureView == null || TextUtils.isEmpty(shortName)) {
            return;
        }
        // Both places are saved before the reload. Unlike reloadWithProgress, onStartRefreshing
        // does not set showLoading, so no progress dialog is shown.
        saveDeparture(code,shortName);
        saveDestination(0, ContextUtil.get().getString(R.string.common_nationwide));
        onStartRefreshing();
    }

    @Override
    protected void onMessageCountUpdate(String messageCount) {
        // Puts the count from the base fragment's message update on the title bar badge.
        titleBar.setTvMessgNum(messageCount);
    }

    //保存出发地并同步到本地
    private void saveDeparture(int cityId,String cityName){
        // The field, the view text and both preferences are updated together, so the restored
        // criteria match what is shown; departureView must already exist.
        departureCityId = cityId;
        departureCityName = cityName;
        departureView.setText(departureCityName);
        SpUtil.putString(ExpressPreferenceKeys.EXPRESS_DEPARTURE_CITY_NAME,departureCityName);
        SpUtil.putInt(ExpressPreferenceKeys.EXPRESS_DEPARTURE_CITY_ID,departureCityId);
    }

    /**
     * Written when the phone icon is tapped and read by the LoginEvent handler to dial after
     * login; it is null until the first tap.
     */
    private String pendingCallPhone;
    //保存目的地并同步到本地
    private void saveDestination(int cityId,String cityName){
        // Same steps as saveDeparture, but for the destination keys and destinationView.
        destinationCityId = cityId;
        destinationCityName = cityName;
        destinationView.setText(destinationCityName);
        SpUtil.putString(ExpressPreferenceKeys.EXPRESS_DESTINATION_CITY_NAME,destinationCityName);
        SpUtil.putInt(ExpressPreferenceKeys.EXPRESS_DESTINATION_CITY_ID,destinationCityId);
    }

    @Override
    public void onStartRefreshing() {
        // hasMore must be reset to true, or loadLines would return without a request after the
        // last page was reached.
        pageNo = 1;
        hasMore = true;
        loadLines();
    }

    public void reloadWithProgress() {
        // Setting the flag before the refresh lets loadLines show the progress dialog, and
        // onComplete clears it.
        showLoading = true;
        onStartRefreshing();
    }

    @Override
    protected boolean isNeedTrackPage() {
        // Sets the page name used for tracking as a side effect before returning true.
        mTrackPageName = TrackingEvents.CargoPageNames.FIND_SPECIAL_LINE;
        return true;
    }

}
