package com.veltetro.darkfish.miraclelite;

import android.os.Bundle;
import android.widget.TextView;

import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.utils.ScanView;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

/**
 * Launcher: sweeps the scan dial to 360 degrees, then opens the tool wall with the scan result
 * (resultType 99) over it.
 */
public class CrazyFirstActivity extends LiteBaseActivity {
    private TextView percentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crazy_first);
        percentText = findViewById(R.id.scan_percent);
        ScanView scanView = findViewById(R.id.scan_view);
        scanView.setScanListener(new ScanView.ScanListener() {
            @Override
            public void onProgress(final int progress) {
                // Called on the dial's worker thread.
                percentText.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onFinished() {
                ActivityLauncher.startActivity(CrazyFirstActivity.this, WallLiteActivity.class);
                ActivityLauncher.startActivityWithInt(CrazyFirstActivity.this, ResultActivity.class, "resultType", 99);
                finish();
            }
        });
        scanView.setIndex(360);
    }
}
