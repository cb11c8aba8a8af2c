/*
 * Shows a three-page image walkthrough in a ViewPager2 and keeps a row of indicator dots and a
 * skip button in step with the selected page. The drawable list is handed to GuideAdapter, and the
 * adapter calls back into onGuideAction either to advance one page or, from the last page, to
 * leave. The skip button and the last-page action both leave through enterApp, which opens the
 * main screen, records that first entry is over and closes this screen.
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.adapter.GuideAdapter;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.core.manager.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseToolbarActivity implements GuideAdapter.OnGuideActionListener {
    @BindView(R.id.vp_guide)
    ViewPager2 viewPager2;
    @BindView(R.id.btn_guide_skip)
    View btnSkip;
    @BindView(R.id.v_dot_01)
    View dotView1;
    @BindView(R.id.v_dot_02)
    View dotView2;
    @BindView(R.id.v_dot_03)
    View dotView3;
    /**
     * Holds the dots in page order: initData adds them so that list index i is the dot for page i.
     */
    private List<View> dotViews = new ArrayList<>();

    /**
     * Static and filled once when the class loads. The hard-coded last index 2 in onPageSelected
     * and onGuideAction assumes exactly these three entries.
     */
    private static List<Integer> guideImageIds = new ArrayList<>();

    static {
        guideImageIds.add(R.drawable.guide_01);
        guideImageIds.add(R.drawable.guide_02);
        guideImageIds.add(R.drawable.guide_03);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Starts the main screen before finish() so that closing the guide leads straight into it.
     */
    private void enterApp() {
        IntentUtil.startMain(this);
        UserSettings.getInstance().setFirstEnter(false);
        finish();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        GuideAdapter adapter = new GuideAdapter(this);
        adapter.addItems(guideImageIds);
        adapter.setOnGuideActionListener(this);
        viewPager2.setAdapter(adapter);

        dotViews.add(dotView1);
        dotViews.add(dotView2);
        dotViews.add(dotView3);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 2 is the last page. The skip button is hidden there and shown on every
                // other page, so swiping back from the last page brings it back.
                if (position == 2) {
                    btnSkip.setVisibility(View.GONE);
                } else {
                    btnSkip.setVisibility(View.VISIBLE);
                }

                // Every dot is reset on each selection, so only one shows the "on" drawable. For
                // example, position 1 turns dot 2 on and dots 1 and 3 off.
                for (int i = 0; i < dotViews.size(); i++) {
                    if (i == position) {
                        dotViews.get(i).setBackgroundResource(R.drawable.ic_guide_circle_on);
                    } else {
                        dotViews.get(i).setBackgroundResource(R.drawable.ic_guide_circle);
                    }
                }

            }
        });
    }

    @OnClick(R.id.btn_guide_skip)
    public void clickSkip() {
        enterApp();
    }


    /**
     * GuideAdapter 回调
     */
    @Override
    public void onGuideAction(int index) {
        // Index 0 or 1 scrolls smoothly to the next page, so index 1 moves to page 2. Index 2 or
        // higher enters the app.
        if (index < 2) {
            viewPager2.setCurrentItem(index + 1, true);
        } else {
            enterApp();
        }
    }
}
