/*
 * Base screen that hides the title bar, prepares ResourceUtils and shows the activity_base layout
 * when that name resolves to a positive id.
 */
package com.valvavia.cyvelix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.cyvelix.util.ResourceUtils;

/**
 * 所有界面的基础類
 */
public class BaseActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResourceUtils.init(this);
        int layout = ResourceUtils.getLayoutId("activity_base");
        if (layout > 0)
            setContentView(layout);
    }
}
