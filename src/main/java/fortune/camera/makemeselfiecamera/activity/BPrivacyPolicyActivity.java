package fortune.camera.makemeselfiecamera.activity;

import android.os.Bundle;
import android.view.View;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.dialog.BaseProgressActivity;

/**
 * Shows the app's privacy policy, R.string.privacy_policy. The Back button and the Back key close
 * it.
 */
public class BPrivacyPolicyActivity extends BaseProgressActivity {

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.btn_privacy_back).setOnClickListener(new BackClickListener());
    }
}
