/*
 * Activity whose result callback and click handler are both empty, so it adds no behaviour beyond
 * BaseFragmentActivity.
 */
package com.hb.universal.ui.player;

import android.view.View;

import com.hb.universal.ui.BaseFragmentActivity;

public class PlayerVideoFullActivity extends BaseFragmentActivity implements View.OnClickListener{
    private final static String TAG = PlayerVideoFullActivity.class.getName();
    
    @Override
    protected void onResultReceived(int requestCode, Object params) {
        
    }

    @Override
    public void onClick(View v) {
        
    }

}
