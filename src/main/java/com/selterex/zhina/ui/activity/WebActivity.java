/*
 * Loads a backend page into a WebView. initData reads the page key from the intent, sets the
 * toolbar title from it and installs a WebViewClient; initViews then loads the base URL plus
 * "page/" plus the key. The constants' values, not their names, are the URL segments, so
 * NIGHT_FEEDBACK loads page/refund. page is set in initData and read in initViews, so initData
 * must run first or nothing loads.
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.selterex.zhina.R;
import com.selterex.zhina.base.BaseToolbarActivity;

/**
 * Shows one of the backend's web pages, named by EXTRA_PAGE (one of the page constants).
 */
public class WebActivity extends BaseToolbarActivity {

    public static final String EXTRA_PAGE = "page";

    public static final String USER_AGREEMENT = "user_agreement";
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String PAY_AGREEMENT = "pay_agreement";
    public static final String DESTROY_AGREEMENT = "destroy_agreement";
    public static final String NIGHT_FEEDBACK = "refund";
    public static final String USE_TEACH = "tutorial";

    @BindView(R.id.webView)
    WebView webView;

    private String page;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        page = getIntent().getStringExtra(EXTRA_PAGE);
        // titleView comes from the base class and may be null; the page then loads without a
        // title.
        if (titleView != null) {
            titleView.setText(getPageTitle(page));
        }
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initViews() {
        if (page != null) {
            // api_base_url needs its trailing slash, since "page/" is appended directly, for
            // example giving base plus page/tutorial for USE_TEACH.
            webView.loadUrl(getString(R.string.api_base_url) + "page/" + page);
        }
    }

    /**
     * A null or unknown key gives an empty title.
     */
    private static String getPageTitle(String page) {
        if (USER_AGREEMENT.equals(page)) {
            return "用户协议";
        } else if (PRIVACY_POLICY.equals(page)) {
            return "隐私政策";
        } else if (PAY_AGREEMENT.equals(page)) {
            return "支付协议";
        } else if (DESTROY_AGREEMENT.equals(page)) {
            return "注销协议";
        } else if (NIGHT_FEEDBACK.equals(page)) {
            return "退款";
        } else if (USE_TEACH.equals(page)) {
            return "使用教程";
        }
        return "";
    }
}
