/*
 * A smoke run, not a check: it asserts nothing and fails only if resolving or setting up the
 * launcher activity throws. The class is found by name from the package manager's launch intent,
 * so it follows whatever the manifest declares rather than a fixed screen.
 */
package h7.hamzio7.miosfree;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: a tap on the app's icon opens the activity that the manifest
 * names as launcher, and the toasts it shows are printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void tapIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(screen, launch).setup();
        System.out.println("Opened " + screen.getSimpleName());
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // Toast has no public text getter, so the text is read by reflection from the
            // Robolectric shadow's field.
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
    }
}
