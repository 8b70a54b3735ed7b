/*
 * Guide screen of three swipeable pages shown in a ViewPager through GuidePagerAdapter; tapping
 * the third page runs WellcomeSkipClickListener. Building the pages also commits "TJ" = true to
 * the "ToJump" preferences.
 */
package com.gartenix.fm.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.gartenix.fm.R;

import java.util.ArrayList;
import java.util.List;

public class WellcomeActivity2 extends BaseActivity {

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    /**
     * Static reference assigned at the end of onCreate; it holds the most recently created
     * instance.
     */
    public static WellcomeActivity2 instance;

    private ViewPager pager;
    private List pages;
    private View page1;
    private View page2;
    private View page3;

    GuidePagerAdapter pagerAdapter;

    public void initPages() {
        prefs = getSharedPreferences("ToJump", MODE_PRIVATE);
        // 取得Editor对象
        prefsEditor = prefs.edit();
        // The flag is committed while the pages are being built, before any swipe, so it is set
        // even if the guide is left early.
        prefsEditor.putBoolean("TJ", true);
        // 调用 commit 方法提交修改
        prefsEditor.commit();
        pager = (ViewPager) findViewById(R.id.pager);
        // These calls pass layout ids to findViewById, and their results are replaced by the
        // inflated pages below.
        page1 = findViewById(R.layout.welcome_layout1);
        page2 = findViewById(R.layout.welcome_layout2);
        page3 = findViewById(R.layout.welcome_layout3);

        LayoutInflater inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.welcome_layout1, null);
        page2 = inflater.inflate(R.layout.welcome_layout2, null);
        page3 = inflater.inflate(R.layout.welcome_layout3, null);

        page3.setOnClickListener(new com.gartenix.fm.ui.WellcomeSkipClickListener(this));

        pages = new ArrayList();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        pagerAdapter = new GuidePagerAdapter(this, pages);

        pager.setAdapter(pagerAdapter);

        pager.setCurrentItem(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android does not allow window features to be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome1);


        initPages();

        instance = this;

    }

}
