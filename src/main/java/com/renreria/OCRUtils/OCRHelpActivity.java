/*
 * Help screen for OCR. It shows its layout without a title bar and adds itself to the app-wide
 * activity list. It locks to portrait unless the application reports a pad device, and it closes
 * when its back image is tapped.
 */
package com.renreria.OCRUtils;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.studio.topscanner.R;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;

public class OCRHelpActivity extends BaseActivity {
    private ImageView ocrhelp_back;
    private MyApplication mapp;
    private OCRHelpActivity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ocrhelp);
        MyApplication.activityList.add(this);
        mActivity = this;
        mapp = MyApplication.getApplication(mActivity);
        if (!mapp.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ocrhelp_back = findViewById(R.id.ocrhelp_back);
        ocrhelp_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
