/*
 * Stand-in for the Android Support Library's FragmentActivity, built on the framework's Activity
 * and its FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
