/*
 * Sets the app up when the process starts: after lib_common's onCreate records the instance, it
 * gives ContextUtil the application, maps five route names to their scheme parsers in
 * RouterManager, and installs the app's intent builder into CommonIntentBuilder.
 */
package com.obnelor.consignor.application;

import com.obnelor.lib_common.application.CommonApplication;
import com.obnelor.lib_common.intentbuilder.CommonIntentBuilder;
import com.obnelor.lib_common.scheme.RouterManager;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

import intent.AppIntentBuilder;
import scheme.AssignSuccessSchemeParser;
import scheme.ChoosePayChannelSchemeParser;
import scheme.ExpressAssignSchemeParser;
import scheme.ExpressSearchSchemeParser;
import scheme.HomeSchemeParser;

/**
 * The app's Application: gives the libraries the application context, registers the app's routes
 * and hands lib_common the app's intent builder.
 */
public class ConsignorApplication extends CommonApplication {
    /**
     * True while the home screen is open (set by HomeActivity, cleared when the user exits).
     */
    public static boolean mHomeFlag;

    @Override
    public void onCreate() {
        // Runs first so that CommonApplication.getInstance() is set before anything below can use
        // it.
        super.onCreate();
        ContextUtil.set(this);

        // The names are the keys RouterManager looks parsers up by, such as the choosePayChannel
        // route that AssignModel.payUrl carries.
        RouterManager.register("home", new HomeSchemeParser());
        RouterManager.register("expressSearch", new ExpressSearchSchemeParser());
        RouterManager.register("expressAssign", new ExpressAssignSchemeParser());
        RouterManager.register("assignSuccess", new AssignSuccessSchemeParser());
        RouterManager.register("choosePayChannel", new ChoosePayChannelSchemeParser());

        CommonIntentBuilder.setIntentBuilder(AppIntentBuilder.getInstance());
    }
}
