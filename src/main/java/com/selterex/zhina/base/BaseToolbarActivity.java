/*
 * Base for screens with the shared toolbar: it sets the subclass's layout, binds ButterKnife
 * fields and looks up the toolbar views by id, then calls initData and initViews. It also owns one
 * lazily created LoadingDialog that subclasses show and hide. On destroy it hides the dialog and
 * unbinds the views.
 */
package com.selterex.zhina.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selterex.zhina.R;
import com.selterex.zhina.ui.view.LoadingDialog;

/**
 * Screen with the app's own toolbar (layout_toolbar). Order in onCreate: content view, ButterKnife,
 * toolbar views, initData, initViews. The toolbar views are null when the layout has none.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    protected View toolbar;

    protected View logoView;

    protected TextView titleView;

    protected View subtitleView;

    private Unbinder unbinder;

    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        logoView = findViewById(R.id.toolbar_back);
        titleView = findViewById(R.id.toolbar_title);
        subtitleView = findViewById(R.id.toolbar_subtitle);
        // Wired only when the layout has the back view; subclasses change what the click does by
        // overriding onBackNavigation.
        if (logoView != null) {
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackNavigation();
                }
            });
        }
        initData(savedInstanceState);
        initViews();
    }

    /**
     * The toolbar's back/logo click.
     */
    protected void onBackNavigation() {
        finish();
    }

    protected void showLoading() {
        // Created on first use and then reused, so repeated showLoading calls act on the same
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showLoading();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Hidden before the activity goes away, so a dialog still showing does not outlive its
        // window. hideLoading does nothing if no dialog was ever made.
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
