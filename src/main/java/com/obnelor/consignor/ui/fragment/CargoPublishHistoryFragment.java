/*
 * Shows the user's published cargo as a paged, pull-to-refresh list whose adapter reads cargoList
 * directly, so every change to that list is what the rows display. loadCargoList requests page
 * pageNo, and handleCargoList either switches to the empty state or replaces (page 1) or extends
 * the list, taking the next page number and the more-pages flag from the response.
 * Pull-to-refresh, a successful publish, and login or refresh events all go through
 * onStartRefreshing, which resets to page 1; reaching the end of the list goes through the load
 * listener. The first request is sent from onCreate, and tapping a row opens the cargo detail page
 * in a web view.
 */
package com.obnelor.consignor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiwei.ymm.widget.stateView.StateView;
import com.ymm.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.obnelor.consignor.R;
import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.CargoItemModel;
import com.obnelor.consignor.network.model.CargoListModel;
import com.obnelor.consignor.network.request.CargoListRequest;
import com.obnelor.consignor.ui.activity.CargoPublishActivity;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.events.BaseEvent;
import com.obnelor.events.LoginEvent;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.base.BaseFragment;
import com.obnelor.lib_common.init.InitUtil;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.utils.NumberUtil;
import com.obnelor.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.obnelor.ptlrecyclerview.LayoutManager.PTLLinearLayoutManager;
import com.obnelor.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.obnelor.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.obnelor.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.obnelor.web.ui.WebviewActivity;

import adapter.CommonAdapter;
import adapter.ViewHolder;

import constant.TrackingEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CargoPublishHistoryFragment extends BaseFragment
        implements OnRefreshListener {
    private PullToLoadRecyclerView recyclerView;
    private RelativeLayout historyContainer;
    private ArrayList<CargoItemModel> cargoList = new ArrayList<>();
    private Context context;
    /**
     * Paging cursor: pageNo is never incremented locally but copied from the response's
     * nextPageNo, and page 1 marks a fresh load that empties the list. hasNextPage gates both
     * loadCargoList and the load listener.
     */
    private boolean hasNextPage = true;
    private int pageNo = 1;

    /**
     * Shared by the publish button and the empty-state action, so a publish finished from either
     * with RESULT_OK refreshes the list in onActivityResult.
     */
    private static final int REQUEST_CODE_PUBLISH = 102;

    private ImageView publishButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCargoList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cargo_publish_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyContainer = view.findViewById(R.id.cagro_history_container);

        publishButton = view.findViewById(R.id.iv_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(CargoPublishActivity.buildIntent(context), REQUEST_CODE_PUBLISH);
            }
        });

        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new PTLLinearLayoutManager(LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(new CommonAdapter<CargoItemModel>(context, cargoList,  R.layout.item_cargo_publish_history) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, CargoItemModel item, int position) {
                bindItem(holder, item, position);
            }

            // Weight and volume rows are hidden when the value equals 0 under
            // NumberUtil.isFloatPointEquals, though their text is still set; a freight of 0 shows
            // a fixed literal in place of a formatted price.
            protected void bindItem(ViewHolder holder, CargoItemModel item, int position) {
                holder.setText(R.id.tv_depature_city, item.getDepartureCityInList())
                        .setText(R.id.tv_depature_district, item.getDepartureDistrictInList())
                        .setText(R.id.tv_destination_city, item.getDestinationCityInList())
                        .setText(R.id.tv_destination_district, item.getDestinationDistrictInList())
                        .setText(R.id.tv_time_inteval, item.timeInterval)
                        .setText(R.id.tv_cargo_name, item.cargoName)
                        .setText(R.id.tv_cargo_type, item.cargoTypeDesc)
                        .setVisible(R.id.tv_cargo_ton, !NumberUtil.isFloatPointEquals(item.weight, 0))
                        .setText(R.id.tv_cargo_ton, getActivity().getString(R.string.common_ton,
                                NumberUtil.getNumWithoutUselessZero(item.weight)))
                        .setVisible(R.id.tv_cargo_volume, !NumberUtil.isFloatPointEquals(item.volume, 0))
                        .setText(R.id.tv_cargo_volume, getActivity().getString(R.string.common_stere_num,
                                NumberUtil.getNumWithoutUselessZero(item.volume)))
                        .setText(R.id.tv_cargo_freight, NumberUtil.isFloatPointEquals(item.freight, 0) ?
                                        "面议" :
                                        getActivity().getString(R.string.common_freight, NumberUtil.getPrice(item.freight))
                        );
            }
        });

        recyclerView.setOnRefreshListener(this);

        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int lastPosition) {
                // With no next page, completeLoad(0) closes the loading footer with nothing added
                // and setNoMore(true) marks the end, so no request is sent.
                if (!hasNextPage) {
                    recyclerView.completeLoad(0);
                    recyclerView.setNoMore(true);
                } else {
                    loadCargoList();
                }
            }
        });

        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The row position indexes cargoList directly; for example, a cargoId of 42 gives
                // the front page URL followed by /consignor/#/cargo/detail/42.
                Intent intent = WebviewActivity.buildIntent(context, InitUtil.getFrontPageUrl()
                        + "/consignor/#/cargo/detail/"
                        + cargoList.get(position).cargoId);
                startActivity(intent);
            }
        });
        // The empty view's action opens the publish screen rather than retrying the load, using
        // the same request code, so publishing from an empty list refreshes it.
        super.injectStateView(historyContainer, R.drawable.widget_empty_img,
                R.string.consignor_history_empty_msg, R.string.action_empty_msg, true, new StateView.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        startActivityForResult(CargoPublishActivity.buildIntent(context), REQUEST_CODE_PUBLISH);
                    }
                });
    }


    public void loadCargoList() {
        // Does nothing once hasNextPage is false; onStartRefreshing sets it back to true before
        // calling, so refreshes always go through.
        if (hasNextPage) {
            CargoListRequest request = new CargoListRequest();
            request.type = 2;
            request.pageNo = pageNo;

            ((HomeActivity) getActivity()).showProgress(R.string.common_loading);
            ConsignorApi.list(request).enqueue(new YddCallback<CargoListModel>() {
                @Override
                public void onSuccess(CargoListModel listModel) {
                    // On a non-null first-page response the refresh indicator closes and the list
                    // is emptied before handleCargoList runs, so a refresh that returns no cargo
                    // leaves both lists empty and shows the empty state instead of keeping the old
                    // rows.
                    if (listModel != null) {
                        if (pageNo == 1) {
                            recyclerView.completeRefresh();
                            cargoList.clear();
                        }
                    }

                    handleCargoList(listModel);
                }

                @Override
                public void onFail(String msg, int code) {
                    // The server's message is shown, and the refresh or load indicator closed.
                    ToastUtil.newToast(context, msg);
                    recyclerView.completeRefresh();
                    recyclerView.completeLoad(0);
                }

                @Override
                protected void onNetworkUnavailable() {
                    super.onNetworkUnavailable();
                    yddStateView.show();
                    yddStateView.setNetworkError(true);
                }

                @Override
                public void onComplete() {
                    // Once the user has left, the fragment has no activity and no progress to dismiss.
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).dismissProgress();
                    }
                }
            });
        }
    }

    private void handleCargoList(CargoListModel listModel) {
        // A null model changes nothing: the list, the paging cursor and any open refresh or load
        // indicator stay as they were.
        if (listModel == null) {
            return;
        }

        // Both lists empty means nothing is shown and nothing came back; this branch leaves pageNo
        // and hasNextPage unchanged.
        if (CollectionUtil.isEmpty(cargoList) && CollectionUtil.isEmpty(listModel.cargoList)) {
            yddStateView.show();
            yddStateView.setNetworkError(false);
        } else {
            yddStateView.hide();

            // Scrolls to the top only when rows remain, then closes the refresh indicator and
            // empties the list for the new first page.
            if (pageNo == 1){
                if(cargoList.size()>0){
                    recyclerView.scrollToPosition(0);
                }
                recyclerView.completeRefresh();
                cargoList.clear();
            }

            // Only hasNext == 1 keeps paging open. For example, hasNext 1 and nextPageNo 3 make
            // the next load request page 3; hasNext 0 makes setNoMore(true) below end further
            // loads.
            hasNextPage = listModel.hasNext == 1;

            pageNo = listModel.nextPageNo;

            if (listModel.cargoList != null) {
                cargoList.addAll(listModel.cargoList);
            }

            // completeLoad gets the number of items just added, with a null page counted as 0.
            recyclerView.completeLoad(null == listModel.cargoList ? 0 : listModel.cargoList.size());
            recyclerView.setNoMore(!hasNextPage);
        }
    }

    @Override
    public void onStartRefreshing() {
        // Resetting both fields first lets loadCargoList pass its hasNextPage guard and makes the
        // response be treated as page 1, which clears the list.
        pageNo = 1;
        hasNextPage = true;
        loadCargoList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the publish screen refreshes; cancelled results and other request
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH:
                    onStartRefreshing();
                    break;
            }
        }
    }

    @Override
    protected boolean isNeedTrackPage() {
        // Sets the tracked page name as a side effect before reporting that this page is tracked.
        this.mTrackPageName = TrackingEvents.CargoPageNames.CARGOED_LIST;
        return true;
    }
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof LoginEvent) {
            onStartRefreshing();
        } else if (event instanceof RefreshEvent) {
            onStartRefreshing();
        }

    }
}
