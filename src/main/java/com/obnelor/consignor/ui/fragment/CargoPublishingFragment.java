/*
 * Shows the consignor's cargo postings in a list that supports pull-to-refresh and pull-to-load,
 * with per-row actions: bump to top, open express search, share a link, delete, and open details
 * in a web page. Paging state lives in pageNo and hasMore. loadCargoList reads them, each server
 * response advances them, and onStartRefreshing resets them to page 1. cargoList is the same list
 * the adapter binds, so every change to it is followed by a load completion or
 * notifyDataSetChanged. A successful publish, delete or bump, a login and a refresh event all lead
 * back to onStartRefreshing.
 */
package com.obnelor.consignor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.soexample.share.ShareTool;
import com.xiwei.ymm.widget.stateView.StateView;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.ymm.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.obnelor.consignor.R;
import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.CargoItemModel;
import com.obnelor.consignor.network.model.CargoListModel;
import com.obnelor.consignor.network.request.CargoIdRequest;
import com.obnelor.consignor.network.request.CargoListRequest;
import com.obnelor.consignor.ui.activity.CargoPublishActivity;
import com.obnelor.consignor.ui.activity.ExpressSearchActivity;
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

public class CargoPublishingFragment extends BaseFragment implements OnRefreshListener {

    private static final int REQUEST_CODE_PUBLISH = 101;//跳转到发布货源页面

    private PullToLoadRecyclerView recyclerView;
    private RelativeLayout container;
    private Context context;
    private ImageView publishButton;

    /**
     * Shared with the adapter by reference; cleared when page 1 arrives and appended to on later
     * pages.
     */
    private ArrayList<CargoItemModel> cargoList = new ArrayList<>();
    /**
     * Becomes false once the server reports no next page; loadCargoList then does nothing until
     * onStartRefreshing sets it back.
     */
    private boolean hasMore = true;
    /**
     * Page to request next; 1 means the next response replaces the list, and any other value
     * appends. Taken from the server's nextPageNo rather than incremented locally.
     */
    private int pageNo = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the first page as soon as the fragment is created, before its view exists; the
        // progress call in loadCargoList needs the host to be a HomeActivity.
        loadCargoList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cargo_publishing, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.cargo_publish_container);
        publishButton = view.findViewById(R.id.iv_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so that a confirmed publish reloads the list in
                // onActivityResult.
                startActivityForResult(CargoPublishActivity.buildIntent(context), REQUEST_CODE_PUBLISH);
            }
        });

        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new PTLLinearLayoutManager(LinearLayoutManager.VERTICAL));
        // Each row binds one CargoItemModel from cargoList; a null entry is left unbound.
        recyclerView.setAdapter(new CommonAdapter<CargoItemModel>(context, cargoList, R.layout.item_cargo_publishing) {
            @Override
            protected void onBindViewHolder(ViewHolder viewHolder, final CargoItemModel item, int position) {
                if (item != null) {
                    // Weight and volume are hidden when they are zero, and a zero freight shows
                    // the negotiable label instead of a price; zero is tested with
                    // NumberUtil.isFloatPointEquals rather than ==.
                    viewHolder.setText(R.id.tv_depature_city, item.getDepartureCityInList())
                            .setText(R.id.tv_depature_district, item.getDepartureDistrictInList())
                            .setText(R.id.tv_destination_city, item.getDestinationCityInList())
                            .setText(R.id.tv_destination_district, item.getDestinationDistrictInList())
                            .setText(R.id.tv_time_inteval, item.timeInterval)
                            .setText(R.id.tv_cargo_name, item.cargoName)
                            .setText(R.id.tv_cargo_type, item.cargoTypeDesc)
                            .setVisible(R.id.tv_cargo_ton, !NumberUtil.isFloatPointEquals(item.weight, 0.00))
                            .setText(R.id.tv_cargo_ton, getActivity().getString(R.string.common_ton, NumberUtil.getNumWithoutUselessZero(item.weight)))
                            .setVisible(R.id.tv_cargo_volume, !NumberUtil.isFloatPointEquals(item.volume, 0.00))
                            .setText(R.id.tv_cargo_volume, getActivity().getString(R.string.common_stere_num, NumberUtil.getNumWithoutUselessZero(item.volume)))
                            .setText(R.id.tv_cargo_freight, NumberUtil.isFloatPointEquals(item.freight, 0.00) ? "面议" : getActivity().getString(R.string.common_freight, NumberUtil.getPrice(item.freight)));

                    // The list reloads only after the server accepts the bump, inside
                    // refreshCargo.
                    viewHolder.getView(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 刷新货源，增加货源排序
                            refreshCargo(item.cargoId);
                            trackEvent(getActivity(), TrackingEvents.ClickEvents.REFRESH_TOP, "发货中刷新置顶");
                        }
                    });
                    // Started without a result, so returning from express search does not reload
                    // the list.
                    viewHolder.getView(R.id.assign).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackEvent(getActivity(), TrackingEvents.SpecialLineEvents.APPOINT_SPECIAL_LINE, "发货中指定专线");
                            Intent intent = ExpressSearchActivity.buildIntent(mContext, item.cargoId);
                            mContext.startActivity(intent);
                        }
                    });

                    viewHolder.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared link is built from the front-page URL and the cargo id,
                            // with a fixed image, title and description.
                            trackEvent(getActivity(), TrackingEvents.SpecialLineEvents.SEND_WECHAT, "发货中发送到微信");
                            ShareTool.openShareWin(getActivity(), true, InitUtil.getFrontPageUrl() + "/share/#/cargo/detail/" + item.cargoId, "https://cdn.example/demo/%E8%B4%A7%E4%B8%BB%E7%89%88120.png", "示例物流货主版", "每天都有海量专线等您选");
                        }
                    });

                    viewHolder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletion runs only after the user confirms in a dialog that names
                            // the cargo's route.
                            new XWAlertDialog.Builder(mContext).setMessage("请确认是否删除" + item.getDepartureCity() + item.getDepartureDistrict() + "--" + item.getDestinationCity() + item.getDestinationDistrict() + "的货源信息").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CargoIdRequest request = new CargoIdRequest();
                                    request.cargoId = item.cargoId;
                                    ConsignorApi.delete(request).enqueue(new YddCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            // Clearing before the reload removes the deleted row
                                            // at once, and onStartRefreshing then fetches page 1
                                            // again. A failure leaves the list as it was and only
                                            // shows the server message.
                                            cargoList.clear();
                                            recyclerView.getAdapter().notifyDataSetChanged();
                                            onStartRefreshing();
                                            ToastUtil.showToast(mContext, "删除成功");
                                        }

                                        @Override
                                        public void onFail(String errorMsg, int repCode) {
                                            ToastUtil.showToast(mContext, errorMsg);
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    });

                }
            }
        });
        // Pull-to-refresh calls onStartRefreshing on this fragment.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int delay) {
                // With no further pages, the loading footer is closed with zero new items and
                // switched to its no-more state instead of sending another request.
                if (!hasMore) {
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
                // Opens the cargo detail web page, using the clicked position directly as an index
                // into cargoList.
                Intent intent = WebviewActivity.buildIntent(context, InitUtil.getFrontPageUrl() + "/consignor/#/cargo/detail/" + cargoList.get(position).cargoId);
                startActivity(intent);
            }
        });

        // The empty state's action button opens the publish screen instead of retrying the
        // request; a confirmed publish returns through onActivityResult.
        super.injectStateView(container, R.drawable.widget_empty_img, R.string.consignor_publish_empty_msg, R.string.action_empty_msg, true, new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                startActivityForResult(CargoPublishActivity.buildIntent(context), REQUEST_CODE_PUBLISH);
            }
        });

    }


    public void loadCargoList() {
        // This guard also turns load-more into a no-op after the last page.
        if (!hasMore) return;
        CargoListRequest request = new CargoListRequest();
        request.type = 1;
        request.pageNo = pageNo;
        ((HomeActivity) getActivity()).showProgress(R.string.common_loading);
        ConsignorApi.list(request).enqueue(new YddCallback<CargoListModel>() {
            @Override
            public void onSuccess(CargoListModel result) {
                // A null result leaves the list and the paging fields as they were.
                if (result == null) return;
                // Page 1 is a fresh refresh: the pull spinner stops and the old rows are dropped
                // before the emptiness check below.
                if (pageNo == 1) {
                    recyclerView.completeRefresh();
                    cargoList.clear();
                }
                // An empty list together with an empty page shows the state view in its empty
                // mode, not its network-error mode; pageNo and hasMore are not updated in this
                // case.
                if (CollectionUtil.isEmpty(cargoList) && CollectionUtil.isEmpty(result.cargoList)) {
                    yddStateView.show();
                    yddStateView.setNetworkError(false);
                } else {
                    yddStateView.hide();
                    if (pageNo == 1) {
                        if (cargoList.size() > 0) {
                            recyclerView.scrollToPosition(0);
                        }
                        recyclerView.completeRefresh();
                        cargoList.clear();
                    }
                    // Example: a response with hasNext 1 and nextPageNo 2 keeps hasMore true and
                    // makes the next load ask for page 2; hasNext 0 sets hasMore false and puts
                    // the footer into its no-more state.
                    hasMore = result.hasNext == 1;
                    pageNo = result.nextPageNo;
                    if (result.cargoList != null) {
                        cargoList.addAll(result.cargoList);
                    }
                    // Tells the list how many rows this page added, or zero when the page carries
                    // no list.
                    recyclerView.completeLoad(result.cargoList == null ? 0 : result.cargoList.size());
                    recyclerView.setNoMore(!hasMore);
                }

            }

            @Override
            public void onFail(String errorMsg, int repCode) {
                // A failure shows a toast and closes the refresh or load indicator. pageNo is
                // untouched, so the same page is requested next time.
                ToastUtil.showToast(context, errorMsg);
                recyclerView.completeRefresh();
                recyclerView.completeLoad(0);
            }

            @Override
            protected void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                // Shows the state view in its network-error mode after the base handling.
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

    @Override
    public void onStartRefreshing() {
        // Resetting both fields lets loadCargoList pass its hasMore guard and take the page-1
        // branch that replaces the list.
        pageNo = 1;
        hasMore = true;
        loadCargoList();
    }

    /**
     * 刷新货源
     */
    private void refreshCargo(long cargoId) {
        CargoIdRequest request = new CargoIdRequest();
        request.cargoId = cargoId;
        ConsignorApi.refresh(request).enqueue(new YddCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The same clear-then-reload as after a delete, so the bumped cargo appears in its
                // new position once page 1 returns.
                cargoList.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                onStartRefreshing();
                ToastUtil.showToast(context, "刷新成功，该条货源信息已置顶");
            }

            @Override
            public void onFail(String errorMsg, int repCode) {
                ToastUtil.showToast(context, errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed publish reloads; backing out of the publish screen leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PUBLISH) {
            onStartRefreshing();
        }
    }

    @Override
    protected boolean isNeedTrackPage() {
        // Assigns the page name used for page tracking, then opts in.
        mTrackPageName = TrackingEvents.CargoPageNames.CARGOING_LIST;
        return true;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts in to event bus registration, which onEventMainThread depends on.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        // Login and refresh events both reload from page 1; other event types are ignored.
        if (baseEvent instanceof LoginEvent) {
            onStartRefreshing();
        } else if (baseEvent instanceof RefreshEvent) {
            onStartRefreshing();
        }
    }
}
