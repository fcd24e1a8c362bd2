/*
 * Drives the options screen under Robolectric from the app's real launch intent, taps its views by
 * id, and checks the .hwt zip archive it writes to emulated external storage. The helpers chain:
 * copy creates the target folder, picks a version and taps Copy, entries unzips the written file
 * into a map from entry path to bytes, and icons unzips the nested icons entry the same way. Ad
 * tests depend on RewardedAd in this build failing every load unless giveAd was called first, with
 * each successful load using up one given ad. A test that changes SDK_INT restores it in finally.
 */
package h7.hamzio7.miosfree;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * Compared whole against toast texts, so it must match the failed-load toast exactly.
     */
    private static final String NO_ADS = "No Ads at the moment. Try Again Later.";
    /**
     * Robolectric gives each test a fresh application, so its list of shown toasts starts empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launching through the manifest's launch intent makes every test fail first if options stops
     * being the launcher; setup() runs create through resume, so the opening toasts and rewarded
     * loads have already happened when this returns.
     */
    private options open() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(options.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(options.class, launch).setup().get();
    }

    /**
     * performClick runs each listener synchronously in the order given, so a later id sees what
     * earlier ones set, such as a version pick before Copy.
     */
    private static void click(options screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    /**
     * Matching is by contained text in the content description, for example option 3 finds "Unlock
     * option 3"; get(0) throws IndexOutOfBoundsException if no view carries that text.
     */
    private static View unlockButton(options screen, int option) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Unlock option " + option,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * EMUI8Two, the pick used by copy, targets this folder; EMUI5 writes under HwThemes instead.
     */
    private static File themeFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/" + name + ".hwt");
    }

    /** Gives external storage the phone's Huawei/Themes folder, picks a version and taps Copy. */
    private static Map<String, byte[]> copy(options screen, String name) throws IOException {
        // The folder must exist before Copy, otherwise the screen writes nothing and starts no
        // activity.
        themeFile(name).getParentFile().mkdirs();
        click(screen, R.id.EMUI8Two, R.id.Copy);
        // The archive is read straight after the click, so this relies on the write having
        // finished by the time performClick returns.
        return entries(themeFile(name));
    }

    /**
     * Loads every entry fully into memory; a missing or non-zip file makes ZipFile throw an
     * IOException.
     */
    private static Map<String, byte[]> entries(File archive) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
            }
        }
        return entries;
    }

    /** The "icons" archive inside a theme. */
    private static Map<String, byte[]> icons(Map<String, byte[]> theme) throws IOException {
        // The icons entry is itself a zip, and ZipFile reads only from a file, so its bytes go
        // into a temp file first.
        File icons = File.createTempFile("icons", ".zip");
        Files.write(icons.toPath(), theme.get("icons"));
        return entries(icons);
    }

    /**
     * Trimming makes trailing newlines in the packed files irrelevant to the equality checks; a
     * missing entry gives a NullPointerException.
     */
    private static String text(Map<String, byte[]> entries, String name) {
        return new String(entries.get(name), StandardCharsets.UTF_8).trim();
    }

    /**
     * Comparing entry bytes with these assets shows which icon folder the screen copied from.
     */
    private byte[] asset(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void openingShowsEmuiVersionAndStartsEveryRewardedLoad() {
        open();
        // At the runner's SDK level, which later tests show gives the Q systemui set, the screen
        // reports 10.X.
        assertTrue(ShadowToast.showedToast("EMUI Version: 10.X"));
        // Four rewarded loads, each refused by the ad stand-in, and the version toast.
        assertEquals(5, shadowOf(app).getShownToasts().size());
        // This only shows that some toast had this text; the count above is what proves all four
        // loads failed.
        assertTrue(ShadowToast.showedToast(NO_ADS));
    }

    @Test
    public void picksDecideWhichPartsGoIntoTheTheme() throws IOException {
        options screen = open();
        // Traced against the checks below: Light sets the prefix, NoHotSeat selects launcher 02,
        // Black selects nots 01, the 6 ids select the 06 files of five groups, Icon3 selects
        // icons/03 and NoMask leaves out icon_mask.png.
        click(screen, R.id.Light, R.id.NoHotSeat, R.id.Black, R.id.pm6, R.id.di6, R.id.Frame6,
                R.id.Settings6, R.id.SystemUI6, R.id.Icon3, R.id.NoMask);
        Map<String, byte[]> theme = copy(screen, "MyTheme");
        assertEquals("Light common", text(theme, "common"));
        assertEquals("Light launcher 02", text(theme, "launcher"));
        assertEquals("Light nots 01", text(theme, "nots"));
        assertEquals("Light phoneman 06", text(theme, "phoneman"));
        assertEquals("Light dialer 06", text(theme, "dialer"));
        assertEquals("Light frame 06", text(theme, "frame"));
        assertEquals("Light settings 06", text(theme, "settings"));
        assertEquals("Light systemui Q 06", text(theme, "systemui"));
        Map<String, byte[]> icons = icons(theme);
        assertArrayEquals(asset("icons/03/icon.png"), icons.get("icon.png"));
        // Icon folders also carry dynamic icons under a package-named subfolder, copied along with
        // icon.png.
        assertArrayEquals(asset("icons/03/dynamic_icons/com.android.calendar/calendar.png"),
                icons.get("dynamic_icons/com.android.calendar/calendar.png"));
        assertFalse(icons.containsKey("icon_mask.png"));
    }

    @Test
    public void defaultsAndEmptyNameGiveDarkFirstPartsMaskedIconsAndTheHintAsName() throws IOException {
        Map<String, byte[]> theme = copy(open(), "MyTheme");
        // Nothing is typed, so the screen falls back to MyTheme for both the file name and the
        // title.
        assertTrue(text(theme, "description.xml").contains("<title>MyTheme_By Tovren</title>"));
        assertEquals("Dark launcher 01", text(theme, "launcher"));
        // Defaults are not all 01: nots defaults to 02, while launcher and systemui default to 01.
        assertEquals("Dark nots 02", text(theme, "nots"));
        assertEquals("Dark systemui Q 01", text(theme, "systemui"));
        Map<String, byte[]> icons = icons(theme);
        assertArrayEquals(asset("icons/01/icon.png"), icons.get("icon.png"));
        // Without NoMask, the mask file from the icon folder's mask subfolder is added.
        assertArrayEquals(asset("icons/01/mask/icon_mask.png"), icons.get("icon_mask.png"));
    }

    @Test
    public void belowAndroid10TheVersionIsEmui9AndSystemUiComesFromP() throws IOException {
        int sdk = Build.VERSION.SDK_INT;
        // Build.VERSION.SDK_INT is static final, so reflection is the way to make the screen see
        // API 28; finally puts the old value back so later tests run at the original level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            options screen = open();
            assertTrue(ShadowToast.showedToast("EMUI Version: 9.X"));
            // Below Android 10 the systemui file comes from the P set; colour and variant keep
            // their defaults.
            assertEquals("Dark systemui P 01", text(copy(screen, "MyTheme"), "systemui"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void typedNameNamesTheThemeFileAndTitle() throws IOException {
        options screen = open();
        ((TextView) screen.findViewById(R.id.ThemeName)).setText("Sunset");
        Map<String, byte[]> theme = copy(screen, "Sunset");
        assertTrue(text(theme, "description.xml").contains("<title>Sunset_By Tovren</title>"));
    }

    @Test
    public void pickingAnEmuiVersionEnablesCopy() {
        options screen = open();
        // Copy starts disabled until some EMUI version is picked.
        assertFalse(screen.findViewById(R.id.Copy).isEnabled());
        click(screen, R.id.EMUI5);
        assertTrue(screen.findViewById(R.id.Copy).isEnabled());
    }

    @Test
    public void copyWritesTheWholeThemeAndOpensDone() throws IOException {
        options screen = open();
        Map<String, byte[]> theme = copy(screen, "MyTheme");
        // containsKey checks only that each entry exists, not its content.
        for (String name : new String[] {"description.xml", "icons", "common", "launcher",
                "settings", "frame", "phoneman", "dialer", "nots", "systemui",
                "preview/preview_unlock_0.jpg", "unlock/theme.xml",
                "wallpaper/home_wallpaper_0.jpg", "wallpaper/unlock_wallpaper_0.jpg"}) {
            assertTrue(name, theme.containsKey(name));
        }
        assertTrue(ShadowToast.showedToast("Theme Copied Successfully."));
        // getNextStartedActivity removes the intent it returns, so it can be read once per start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(done.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theEmuiPickChoosesTheThemesFolder() throws IOException {
        options screen = open();
        // Only HwThemes is created here, so the file can only have been written where the EMUI5
        // pick points.
        File picked = new File(Environment.getExternalStorageDirectory(), "HwThemes/MyTheme.hwt");
        picked.getParentFile().mkdirs();
        click(screen, R.id.EMUI5, R.id.Copy);
        assertTrue(entries(picked).containsKey("description.xml"));
        assertEquals(done.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyWithoutThemesFolderWritesNothingAndStays() {
        options screen = open();
        // No mkdirs here, so Huawei/Themes does not exist when Copy is tapped.
        click(screen, R.id.EMUI8Two, R.id.Copy);
        assertFalse(themeFile("MyTheme").exists());
        assertFalse(ShadowToast.showedToast("Theme Copied Successfully."));
        // Null means no activity was started at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Row 0 holds option 2's buttons in the pm, di, Frame, Settings and SystemUI groups, so option
     * n is LOCKED[n - 2].
     */
    private static final int[][] LOCKED = {
            {R.id.pm2, R.id.di2, R.id.Frame2, R.id.Settings2, R.id.SystemUI2},
            {R.id.pm3, R.id.di3, R.id.Frame3, R.id.Settings3, R.id.SystemUI3},
            {R.id.pm4, R.id.di4, R.id.Frame4, R.id.Settings4, R.id.SystemUI4},
            {R.id.pm5, R.id.di5, R.id.Frame5, R.id.Settings5, R.id.SystemUI5}};

    @Test
    public void unlockWithNoAdStartsANewLoadAndStaysLocked() {
        options screen = open();
        for (int option = 2; option <= 5; option++) {
            // Counting before the tap lets the check below expect exactly one new toast.
            int toasts = shadowOf(app).getShownToasts().size();
            // With no ad loaded, the tap starts a fresh load, which fails and shows NO_ADS.
            unlockButton(screen, option).performClick();
            assertEquals(toasts + 1, shadowOf(app).getShownToasts().size());
            assertEquals(NO_ADS, ShadowToast.getTextOfLatestToast());
            for (int id : LOCKED[option - 2]) {
                assertFalse(screen.findViewById(id).isEnabled());
            }
        }
    }

    @Test
    public void rewardEnablesThatOptionInAllFiveGroups() {
        options screen = open();
        for (int option = 2; option <= 5; option++) {
            // One ad is given per option because each successful load uses one up.
            RewardedAd.giveAd();
            // The first tap loads the ad that the stand-in was given, the second shows it.
            unlockButton(screen, option).performClick();
            unlockButton(screen, option).performClick();
            for (int id : LOCKED[option - 2]) {
                assertTrue(screen.findViewById(id).isEnabled());
            }
            if (option < 5) {
                // LOCKED[option - 1] is the next option's row; for example, after unlocking option
                // 2, pm3 must still be disabled, so a reward unlocks only its own option.
                assertFalse(screen.findViewById(LOCKED[option - 1][0]).isEnabled());
            }
        }
    }

    @Test
    public void adsLoadedAtOpenSpinTheirButtonsAndEachRewardsItsOwnOption() {
        for (int ad = 0; ad < 4; ad++) {
            // Four ads, one for each rewarded load the screen starts when it opens.
            RewardedAd.giveAd();
        }
        options screen = open();
        // Advancing the main looper two seconds lets the spin started by each successful load
        // finish at 360 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int option = 2; option <= 5; option++) {
            assertEquals(360f, unlockButton(screen, option).getRotation(), 0f);
        }
        // The ads are already loaded, so a single tap shows each one; checking options 4 and 5
        // shows each button's ad rewards its own row.
        unlockButton(screen, 4).performClick();
        unlockButton(screen, 5).performClick();
        for (int option = 4; option <= 5; option++) {
            for (int id : LOCKED[option - 2]) {
                assertTrue(screen.findViewById(id).isEnabled());
            }
        }
    }

    @Test
    public void doneScreenSaysTheThemeWasCopied() throws IOException {
        options screen = open();
        copy(screen, "MyTheme");
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Builds done from the intent Copy started, as the launcher flow would.
        done shown = Robolectric.buildActivity(done.class, next).setup().get();
        // The first child of the content view is the root of activity_done, so the cast throws if
        // that root is not a TextView.
        TextView message = (TextView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString().contains("Theme copied"));
    }
}
