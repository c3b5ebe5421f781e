/*
 * Lets the user type a phone number, groups it as 3-4-4 digits while typing, and searches for a
 * company and its lines once the field holds 13 characters. The text watcher reformats the input
 * and, at full length, calls search(); search() sends the cargo id and the digits without spaces,
 * and its callback fills in the company card and the line list. The result is kept in
 * searchResult, which both click paths read: the company card opens a web page for the company's
 * user id, and a list row opens the assign screen for that line. The cargo id from the launching
 * intent goes to the adapter, the request and the assign screen.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;
import com.ymm.lib.loader.ImageLoader;
import com.obnelor.consignor.R;
import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.SearchModel;
import com.obnelor.consignor.network.request.SearchRequest;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.init.InitUtil;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.utils.KeyboardUtils;
import com.obnelor.web.ui.WebviewActivity;

import adapter.ExpressLineAdapter;

import constant.TrackingEvents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressSearchActivity extends BaseActivity implements View.OnClickListener {
    private MainTabTitleBar titleBar;

    private EditText searchEditText;
    private ImageView clearButton;

    private RelativeLayout companyLayout;
    private ImageView companyAvatar;
    private TextView companyNameView;
    private TextView companyPersonView;
    private TextView suggestView;

    private ListView expressListView;
    private ExpressLineAdapter expressAdapter;

    private TextView suggestEmptyView;

    /**
     * Last phone string sent with a search, spaces removed; getTelephone refreshes it from the
     * field.
     */
    private String telephone;
    /**
     * Last result that had a company; the row and company-card click handlers index into it.
     */
    private SearchModel searchResult;
    /**
     * Stays 0 when the intent has no "cargoId" extra.
     */
    private long cargoId;

    public static Intent buildIntent(Context context, long cargoId) {
        Intent intent = new Intent(context, ExpressSearchActivity.class);
        // The key must match the one read in onCreate.
        intent.putExtra("cargoId", cargoId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_express);

        if (getIntent() != null) {
            cargoId = getIntent().getLongExtra("cargoId", 0);
        }

        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("搜索专线");
        titleBar.setBtn(TitleBar.Position.LEFT, R.mipmap.common_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving the screen.
                KeyboardUtils.hideKeyboard(searchEditText);
                finish();
            }
        });

        searchEditText = findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is left as is, so clearing the text does not start a reformat.
                if (s == null || s.length() == 0) return;

                //数字之间添加空格
                StringBuilder formatStr = new StringBuilder();

                for (int i = 0; i < s.length(); i++) {
                    // Spaces are kept only at indexes 3 and 8, and a space is inserted when the
                    // built text reaches 4 or 9 characters without one. Example: "1381" becomes
                    // "138 1", and "138 12345" becomes "138 1234 5".
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        formatStr.append(s.charAt(i));
                        if ((formatStr.length() == 4 || formatStr.length() == 9) && formatStr.charAt(formatStr.length() - 1) != ' ') {
                            formatStr.insert(formatStr.length() - 1, ' ');
                        }
                    }
                }

                // setText fires this watcher again with the formatted text; the equality check
                // ends that loop, and text made only of spaces is not rewritten.
                if (!TextUtils.isEmpty(formatStr.toString().trim()) && !formatStr.toString().equals(s.toString())) {
                    searchEditText.setText(formatStr.toString());
                    // Puts the cursor at the end, since setText would otherwise move it.
                    searchEditText.setSelection(formatStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();

                if (TextUtils.isEmpty(phone.trim())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // 13 characters is 11 digits plus the two inserted spaces, as in "138 1234 5678".
                if (phone.length() == 13) {
                    KeyboardUtils.hideKeyboard(searchEditText);
                    search();
                }
            }
        });

        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);

        companyLayout = findViewById(R.id.layout_company);
        companyLayout.setOnClickListener(this);

        companyAvatar = findViewById(R.id.iv_company_avator);
        companyNameView = findViewById(R.id.tv_company_name);
        companyPersonView = findViewById(R.id.tv_company_person);

        suggestView = findViewById(R.id.tv_suggest);

        expressListView = findViewById(R.id.lv_express);

        // The adapter gets the same cargo id that goes into the search request.
        expressAdapter = new ExpressLineAdapter(this, cargoId);
        expressListView.setAdapter(expressAdapter);

        expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes searchResult.lineList, the same list handed to the adapter
                // in bindSearchResult.
                Intent intent = ExpressAssignActivity.buildIntent(getApplicationContext(),
                        searchResult.lineList.get(position).lineId, cargoId);
                startActivity(intent);
            }
        });

        suggestEmptyView = findViewById(R.id.tv_suggest2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                searchEditText.setText("");
                break;
            case R.id.layout_company:
                // searchResult is assigned in bindSearchResult before this code makes the company
                // layout visible, and the page path ends with the company's user id.
                Intent intent = WebviewActivity.buildIntent(this,
                        InitUtil.getFrontPageUrl() + "/consignor/#/card/index/" + searchResult.company.userId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void search() {
        SearchRequest request = new SearchRequest();
        request.cargoId = cargoId;
        // The request carries only digits, so the grouping spaces never reach the server.
        request.telephone = getTelephone();

        // The progress shown here is dismissed in onComplete.
        showProgress("搜索中");

        ConsignorApi.search(request).enqueue(new YddCallback<SearchModel>() {
            @Override
            public void onSuccess(SearchModel data) {
                bindSearchResult(data);
            }

            public void bindSearchResult(SearchModel searchModel) {
                // With no result or no company, the suggestion text is shown, everything else is
                // hidden, and searchResult keeps its previous value.
                if (searchModel == null || searchModel.company == null) {
                    suggestView.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);
                    expressListView.setVisibility(View.GONE);
                    suggestEmptyView.setVisibility(View.GONE);
                    return;
                }

                searchResult = searchModel;

                companyLayout.setVisibility(View.VISIBLE);
                suggestView.setVisibility(View.GONE);

                ImageLoader.with(ExpressSearchActivity.this).load(searchModel.company.companyUrl).into(companyAvatar);
                companyNameView.setText(searchModel.company.companyName);
                companyPersonView.setText(searchModel.company.userName);

                expressAdapter.setLines(searchModel.lineList);
                expressAdapter.notifyDataSetChanged();

                // A company with no lines shows the empty-lines text in place of the list.
                if (searchModel.lineList.size() == 0) {
                    expressListView.setVisibility(View.GONE);
                    suggestEmptyView.setVisibility(View.VISIBLE);
                } else {
                    expressListView.setVisibility(View.VISIBLE);
                    suggestEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errorMessage, int errorType) {
                // A failed request shows the same layout as a search that found no company.
                suggestView.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                expressListView.setVisibility(View.GONE);
                suggestEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        });
    }

    private String getTelephone() {
        // If the field is not bound yet, the last cached value is returned, which is null before
        // any search.
        if (searchEditText != null) {
            telephone = stripWhitespace(searchEditText.getText().toString().trim());
        }

        return telephone;
    }

    private String stripWhitespace(String origin) {
        String dest = "";
        if (origin != null) {
            //去除空格
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(origin);
            dest = m.replaceAll("");
        }
        return dest;
    }

    @Override
    protected boolean isNeedTrackPage() {
        // The page name is set here, and returning true turns tracking on for this screen.
        mTrackPageName = TrackingEvents.CargoPageNames.CARGO_SEARCH_LINE;
        return true;
    }
}
