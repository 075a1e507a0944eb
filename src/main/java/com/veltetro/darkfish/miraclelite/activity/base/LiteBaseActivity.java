/*
 * Serves as the base activity for the app's screens. It sets a title-less window and a base
 * layout, runs ActivityHelper.setup, reports pause and resume to MobclickAgent, and may show an
 * interstitial on resume. The listed task screens never trigger the interstitial. For every other
 * screen, the required gap since the last interstitial grows with this instance's resume count,
 * and the time of the last show is shared across screens through the "face_inters" preferences.
 * Subclasses call setContentView after super.onCreate, which replaces the base layout.
 */
package com.veltetro.darkfish.miraclelite.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.solriro.topgood.ads.core.BannerAdLoader;
import com.solriro.topgood.ads.util.ActivityHelper;
import com.veltetro.darkfish.miraclelite.CrazyFirstActivity;
import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.activity.boost.LiteFirstActivity;
import com.veltetro.darkfish.miraclelite.activity.boost.MainFirstActivity;
import com.veltetro.darkfish.miraclelite.activity.clean.LiteTwoActivity;
import com.veltetro.darkfish.miraclelite.activity.clean.MainTwoActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.LiteThirdActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.MainThirdActivity;
import com.umeng.analytics.MobclickAgent;

public class LiteBaseActivity extends Activity {
    /**
     * Counts resumes per instance only, so it starts again at 0 whenever the activity is
     * recreated.
     */
    private int resumeCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so these two calls cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        ActivityHelper.setup(this, 123);
    }


    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
        if (!(this instanceof MainFirstActivity)
                &&!(this instanceof MainThirdActivity)
                && !(this instanceof MainTwoActivity)
                && !(this instanceof LiteThirdActivity)
                && !(this instanceof LiteFirstActivity)
                && !(this instanceof LiteTwoActivity)
                && !(this instanceof CrazyFirstActivity)) {
            // The minimum gap between interstitials grows with each resume
            long showInters = 3000;
            // The first resume needs 3000 ms, the second 5000 ms, the third 8000 ms, and every
            // later one 10000 ms.
            if (resumeCount==0){
                resumeCount=1;
            }else if (resumeCount==1){
                resumeCount=2;
                showInters=showInters+2000;
            }else if (resumeCount==2){
                resumeCount=3;
                showInters=showInters+5000;
            }else {
                showInters=showInters+7000;
            }
            SharedPreferences interstitial = getSharedPreferences("face_inters", Context.MODE_PRIVATE);
            long intersViewTime = interstitial.getLong("time_inters", 0L);
            Log.e("mkle", "runrunrun" + intersViewTime);
            SharedPreferences.Editor editor = interstitial.edit();

            // The time is stored only when an interstitial is shown, so skipped resumes do not
            // restart the wait. For example, an interstitial last shown 6000 ms ago passes on a
            // second resume (5000 ms) but not on a third (8000 ms).
            if (System.currentTimeMillis() - intersViewTime >= showInters) {
                BannerAdLoader.getInstance().showInterstitial(this, 0);
                Log.e("mkle", "runrunrun" + showInters);


                editor.putLong("time_inters", System.currentTimeMillis());
                editor.apply();
            }
        }

    }
}
