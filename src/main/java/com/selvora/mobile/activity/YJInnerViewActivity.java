package com.selvora.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * The SDK's host activity of the inner pages; YJInnerViewOperator puts its pages in it.
 */
public class YJInnerViewActivity extends Activity {

    /**
     * The newest host. A host finishing while a newer one starts must not detach the newer one.
     */
    private static YJInnerViewActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        YJInnerViewOperator.getInstance().init(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return YJInnerViewOperator.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        YJInnerViewOperator.getInstance().back(this);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
            YJInnerViewOperator.getInstance().init(null);
        }
        super.onDestroy();
    }
}
