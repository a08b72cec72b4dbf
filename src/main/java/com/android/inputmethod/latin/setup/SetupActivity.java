package com.android.inputmethod.latin.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalrivo.keyboard.R;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;

/**
 * The launcher: the three setup pages in an endless pager and one button into the market.
 */
public class SetupActivity extends AppCompatActivity {
    private SetupLoopImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        mAdapter = new SetupLoopImageAdapter(this);
        ViewPager pager = (ViewPager) findViewById(R.id.setup_viewpager);
        pager.setAdapter(mAdapter);
        // Start in the middle of the endless count on the first page, so the user can swipe both ways.
        pager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % 3, false);
        findViewById(R.id.setup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetupActivity.this, ColorKeyCenterActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.releaseMemory();
    }
}
