// Stand-in for AndroidX AppCompat, which no registry reached here serves: the app's screens call
// only android.app.Activity's own members, so this is a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Lacks AppCompat members such as getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
