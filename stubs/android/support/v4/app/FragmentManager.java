/*
 * Stand-in for the Android Support Library's FragmentManager: hands on the activity's framework
 * FragmentManager to the pager adapter.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
