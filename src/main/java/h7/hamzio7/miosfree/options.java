/*
 * Builds a theme archive from bundled assets after the user picks options in radio groups, and
 * uses rewarded ads to enable some of those options. onCreate starts loading four rewarded ads and
 * an interstitial, sets a default code for each option and wires RadioGroups, whose listeners
 * store short code strings in shared fields. CopyAll, bound to a button, reads those fields: it
 * stages wallpapers, description.xml, component assets and an icons zip in a temp folder on
 * external storage. It then zips that folder into a .hwt file under the chosen themes directory.
 * The steps pass data only through fields and files on disk, so CopyAll's call order must be kept.
 */
package h7.hamzio7.miosfree;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class options extends AppCompatActivity {
    private RadioGroup radioGroup;
    /**
     * Most of these fields hold a two-digit code that names an asset subfolder, such as Dock "01"
     * or "02", and CopyAll reads them. themeTempFolder is fixed when the activity object is built,
     * from the external storage root plus H7Temp, and every staging path starts from it.
     */
    String Dock, ThemeBase, PanelColor, UIVersion, EMUIVersion, SysUIOptions, phoneMan, NotsBg, DialerOptions, FrameOptions, SettingsOption, IC_Type, IconMask, components, ThemePath, Path, FilesFolder, ThemeString, themeTempFolder = Environment.getExternalStorageDirectory() + File.separator + "H7Temp", Pack, Dot, componentsPath, OpenLocation;
    EditText ThemeName;
    /**
     * Assigned for each file by copyComponentAssets. The other copy methods declare their own
     * local streams instead.
     */
    InputStream in = null;
    /**
     * themeFolderLocation is the temp folder as a File, checked by copyCommon. outPutFile holds
     * the last target written by copyComponentAssets.
     */
    File outPutFile, themeFolderLocation = new File(themeTempFolder);
    private InterstitialAd mInterstitialAd;
    Button Copy;
    /**
     * One rewarded ad per unlock button. Each unlock_N call replaces its field with a new ad, so
     * unlockBtn_N works with the ad from the latest call.
     */
    private RewardedAd rewardedAd, rewardedAd2, rewardedAd3, rewardedAd4;
    int SDKVersion;

    /**
     * Builds a new rewarded ad for the first unlock button and starts loading it. On a load the
     * unlock image spins one full turn over 1000 ms to show that an ad is ready. On a failure a
     * toast is shown and the field keeps an ad that is not loaded, which unlockBtn_1 treats as a
     * cue to load again.
     */
    public void unlock_1(){
        rewardedAd = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000001");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                ImageButton unlockButton = findViewById(R.id.unlock);
                unlockButton.animate().rotation(360).setDuration(1000);
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Toast.makeText(options.this, "No Ads at the moment. Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }

    /**
     * Click handler for the first unlock button. A loaded ad is shown. Earning the reward enables
     * the second button of the dialer, phone manager, settings, framework and SystemUI groups, and
     * closing the ad starts the next load. An ad that is not loaded yet is replaced by a new load,
     * so a later tap can show it.
     */
    public void unlockBtn_1(View view){
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }
                @Override
                public void onRewardedAdClosed() {
                    // Loads a new ad after this one closes, so the same button can be used again.
                    unlock_1();
                }
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // The reward changes only the enabled state of these views. The choice itself
                    // is stored when the user then checks one of the buttons.
                    RadioButton dialer2 = findViewById(R.id.di2);
                    dialer2.setEnabled(true);
                    RadioButton phoneManager2 = findViewById(R.id.pm2);
                    phoneManager2.setEnabled(true);
                    RadioButton settings2 = findViewById(R.id.Settings2);
                    settings2.setEnabled(true);
                    RadioButton frame2 = findViewById(R.id.Frame2);
                    frame2.setEnabled(true);
                    RadioButton systemUI2 = findViewById(R.id.SystemUI2);
                    systemUI2.setEnabled(true);
                }
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
           // The ad was still loading or had failed. Starting a new load replaces the field, and
           // the log line records the miss.
           unlock_1();
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");

        }

    }
    /**
     * Same as unlock_1, but for the second unlock button, whose image is R.id.unlock2.
     */
    public void unlock_2(){
        rewardedAd2 = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000002");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                ImageButton unlockButton = findViewById(R.id.unlock2);
                unlockButton.animate().rotation(360).setDuration(1000);
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Toast.makeText(options.this, "No Ads at the moment. Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        };
        rewardedAd2.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Same flow as unlockBtn_1. The reward enables the third button of each group: di3, pm3,
     * Settings3, Frame3 and SystemUI3.
     */
    public void unlockBtn_2(View view){
        if (rewardedAd2.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }
                @Override
                public void onRewardedAdClosed() {
                    unlock_2();
                }
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    RadioButton dialer3 = findViewById(R.id.di3);
                    dialer3.setEnabled(true);
                    RadioButton phoneManager3 = findViewById(R.id.pm3);
                    phoneManager3.setEnabled(true);
                    RadioButton settings3 = findViewById(R.id.Settings3);
                    settings3.setEnabled(true);
                    RadioButton frame3 = findViewById(R.id.Frame3);
                    frame3.setEnabled(true);
                    RadioButton systemUI3 = findViewById(R.id.SystemUI3);
                    systemUI3.setEnabled(true);
                }
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }
            };
            rewardedAd2.show(this, adCallback);
        } else {
            unlock_2();
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");

        }

    }

    /**
     * Same as unlock_1, but for the third unlock button, whose image is R.id.unlock3.
     */
    public void unlock_3(){
        rewardedAd3 = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000003");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                ImageButton unlockButton = findViewById(R.id.unlock3);
                unlockButton.animate().rotation(360).setDuration(1000);
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Toast.makeText(options.this, "No Ads at the moment. Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        };
        rewardedAd3.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }

    /**
     * Same flow as unlockBtn_1. The reward enables the fourth button of each group: di4, pm4,
     * Settings4, Frame4 and SystemUI4.
     */
    public void unlockBtn_3(View view){
        if (rewardedAd3.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }
                @Override
                public void onRewardedAdClosed() {
                    unlock_3();
                }
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    RadioButton dialer4 = findViewById(R.id.di4);
                    dialer4.setEnabled(true);
                    RadioButton phoneManager4 = findViewById(R.id.pm4);
                    phoneManager4.setEnabled(true);
                    RadioButton settings4 = findViewById(R.id.Settings4);
                    settings4.setEnabled(true);
                    RadioButton frame4 = findViewById(R.id.Frame4);
                    frame4.setEnabled(true);
                    RadioButton systemUI4 = findViewById(R.id.SystemUI4);
                    systemUI4.setEnabled(true);

                }
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }
            };
            rewardedAd3.show(this, adCallback);
        } else {
            unlock_3();
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }

    /**
     * Same as unlock_1, but for the fourth unlock button, whose image is R.id.unlock4.
     */
    public void unlock_4(){
        rewardedAd4 = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000004");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                ImageButton unlockButton = findViewById(R.id.unlock4);
                unlockButton.animate().rotation(360).setDuration(1000);
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Toast.makeText(options.this, "No Ads at the moment. Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        };
        rewardedAd4.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Same flow as unlockBtn_1. The reward enables the fifth button of each group: di5, pm5,
     * Settings5, Frame5 and SystemUI5.
     */
    public void unlockBtn_4(View view){
        if (rewardedAd4.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }
                @Override
                public void onRewardedAdClosed() {
                    unlock_4();
                }
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {

                    RadioButton dialer5 = findViewById(R.id.di5);
                    dialer5.setEnabled(true);
                    RadioButton phoneManager5 = findViewById(R.id.pm5);
                    phoneManager5.setEnabled(true);
                    RadioButton settings5 = findViewById(R.id.Settings5);
                    settings5.setEnabled(true);
                    RadioButton frame5 = findViewById(R.id.Frame5);
                    frame5.setEnabled(true);
                    RadioButton systemUI5 = findViewById(R.id.SystemUI5);
                    systemUI5.setEnabled(true);

                }
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }
            };
            rewardedAd4.show(this, adCallback);
        } else {
            unlock_4();
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }

    /**
     * Sets up the screen, the ads and the default option codes. setContentView must come first,
     * because the unlock callbacks and RadioGroups look up views from this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        // All four rewarded ads start loading at once, so each unlock button can spin as soon as
        // its own ad is ready.
        unlock_1();
        unlock_2();
        unlock_3();
        unlock_4();
        // The initialization listener does nothing, and the rewarded loads above are requested
        // before this call.
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // This interstitial is shown at the end of CopyAll if it has loaded by then.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // RadioGroups attaches listeners that fire only on later changes. The defaults on the next
        // lines are therefore what CopyAll uses for any group the user never touches.
        RadioGroups();
        Dock = "01";  ThemeBase = "Dark"; PanelColor = "02"; SettingsOption = "01";  IC_Type = "01";  IconMask = "true"; SysUIOptions = "01"; phoneMan = "01";
        NotsBg = "00";
        ThemeName = findViewById(R.id.ThemeName);
        Copy = findViewById(R.id.Copy);
        // Read once here. xml() reads the field again when a build starts, so text typed later is
        // still picked up.
        ThemeString = String.valueOf(ThemeName.getText());
        DialerOptions = "01"; FrameOptions = "01";
        SDKVersion = Build.VERSION.SDK_INT;
        // Below API 29 (Q) the SystemUI assets come from the "P" folder, and otherwise from "Q".
        // For example, SDK 28 reads systemui/P/<option> and SDK 30 reads systemui/Q/<option>.
        // EMUIVersion is shown in the toast below.
        if(SDKVersion<Build.VERSION_CODES.Q){
            UIVersion = "P"; EMUIVersion = "9.X";
        }else{
            UIVersion = "Q";   EMUIVersion = "10.X";
        }
        Toast.makeText(getApplicationContext(), "EMUI Version: "+EMUIVersion, Toast.LENGTH_LONG).show();
    }
    /**
     * Attaches one listener to each option group. Each listener maps the checked button id to a
     * code string in a field, and an id that matches no branch leaves the field unchanged. The
     * radioGroup field is reused as a scratch variable for each group in turn.
     */
    public void RadioGroups() {
        radioGroup = findViewById(R.id.Launcher);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // HotSeat gives "01" and NoHotSeat gives "02". copyLauncher turns the code into
                // launcher/01 or launcher/02.
                if (checkedId == R.id.HotSeat) {
                    Dock = "01";
                } else if (checkedId == R.id.NoHotSeat) {
                    Dock = "02";
                }
            }
        });
        radioGroup = findViewById(R.id.Base);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // ThemeBase is the first segment of every component asset path in
                // copyComponentAssets, so switching it switches every component at once.
                if (checkedId == R.id.Dark) {
                    ThemeBase = "Dark";
                } else if (checkedId == R.id.Light) {
                    ThemeBase = "Light";
                }
            }
        });
        radioGroup = findViewById(R.id.Panel);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.Black) {
                    PanelColor = "01";
                } else if (checkedId == R.id.DarkBG) {
                    PanelColor = "02";
                }
            }
        });
        radioGroup = findViewById(R.id.PhoneManager);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button N gives "0N"; for example, pm4 gives "04". pm2 to pm5 are the buttons
                // that the rewarded ads enable. The same pattern holds for the dialer, framework,
                // settings, icon type and SystemUI groups below.
                if (checkedId == R.id.pm1) {
                    phoneMan = "01";
                } else if (checkedId == R.id.pm2) {
                    phoneMan = "02";
                } else if (checkedId == R.id.pm3) {
                    phoneMan = "03";
                } else if (checkedId == R.id.pm4) {
                    phoneMan = "04";
                } else if (checkedId == R.id.pm5) {
                    phoneMan = "05";
                } else if (checkedId == R.id.pm6) {
                    phoneMan = "06";
                }
            }
        });
        radioGroup = findViewById(R.id.Dialer);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // DialerOptions becomes the last segment of dialer/<code> in copyDialer.
                if (checkedId == R.id.di1) {
                    DialerOptions = "01";
                } else if (checkedId == R.id.di2) {
                    DialerOptions = "02";
                } else if (checkedId == R.id.di3) {
                    DialerOptions = "03";
                } else if (checkedId == R.id.di4) {
                    DialerOptions = "04";
                } else if (checkedId == R.id.di5) {
                    DialerOptions = "05";
                } else if (checkedId == R.id.di6) {
                    DialerOptions = "06";
                }
            }
        });
        radioGroup = findViewById(R.id.FrameWork);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // FrameOptions becomes the last segment of frame/<code> in copyFrame.
                if (checkedId == R.id.Frame1) {
                    FrameOptions = "01";
                } else if (checkedId == R.id.Frame2) {
                    FrameOptions = "02";
                } else if (checkedId == R.id.Frame3) {
                    FrameOptions = "03";
                } else if (checkedId == R.id.Frame4) {
                    FrameOptions = "04";
                } else if (checkedId == R.id.Frame5) {
                    FrameOptions = "05";
                } else if (checkedId == R.id.Frame6) {
                    FrameOptions = "06";
                }
            }

        });
        radioGroup = findViewById(R.id.SettingsOptions);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // SettingsOption becomes the last segment of settings/<code> in copySettings.
                if (checkedId == R.id.Settings1) {
                    SettingsOption = "01";
                } else if (checkedId == R.id.Settings2) {
                    SettingsOption = "02";
                } else if (checkedId == R.id.Settings3) {
                    SettingsOption = "03";
                } else if (checkedId == R.id.Settings4) {
                    SettingsOption = "04";
                } else if (checkedId == R.id.Settings5) {
                    SettingsOption = "05";
                } else if (checkedId == R.id.Settings6) {
                    SettingsOption = "06";
                }
            }

        });

        radioGroup = findViewById(R.id.IC_Type);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // IC_Type picks the icons/<code> asset folder that Icons() copies from, including
                // its mask and dynamic_icons subfolders.
                if (checkedId == R.id.Icon1) {
                    IC_Type = "01";
                } else if (checkedId == R.id.Icon2) {
                    IC_Type = "02";
                } else if (checkedId == R.id.Icon3) {
                    IC_Type = "03";
                } else if (checkedId == R.id.Icon4) {
                    IC_Type = "04";
                } else if (checkedId == R.id.Icon5) {
                    IC_Type = "05";
                } else if (checkedId == R.id.Icon6) {
                    IC_Type = "06";
                }
            }
        });


        radioGroup = findViewById(R.id.Icons);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stored as the text "true" or "false". Icons() tests it with contains("true") to
                // decide whether mask files are copied.
                if (checkedId == R.id.Mask) {
                    IconMask = "true";
                } else if (checkedId == R.id.NoMask) {
                    IconMask = "false";
                }
            }
        });
        radioGroup = findViewById(R.id.SystemUI);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // SysUIOptions is combined with UIVersion, so SystemUI3 on SDK 29 or later reads
                // systemui/Q/03.
                if (checkedId == R.id.SystemUI1) {
                    SysUIOptions = "01";
                } else if (checkedId == R.id.SystemUI2) {
                    SysUIOptions = "02";
                } else if (checkedId == R.id.SystemUI3) {
                    SysUIOptions = "03";
                } else if (checkedId == R.id.SystemUI4) {
                    SysUIOptions = "04";
                } else if (checkedId == R.id.SystemUI5) {
                    SysUIOptions = "05";
                } else if (checkedId == R.id.SystemUI6) {
                    SysUIOptions = "06";
                }
            }

        });
        // EMUI5 maps to HwThemes, EMUI8One to Themes and EMUI8Two to Huawei/Themes, each under the
        // external storage root. Any of them enables Copy. The listener reads the Copy field when
        // it fires, by which time onCreate has assigned it.
        radioGroup = findViewById(R.id.EMUIVersion);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.EMUI5) {
                    ThemePath = "HwThemes";
                    Copy.setEnabled(true);
                } else if (checkedId == R.id.EMUI8One) {
                    ThemePath = "Themes";
                    Copy.setEnabled(true);
                } else if (checkedId == R.id.EMUI8Two) {
                    ThemePath = "Huawei"+File.separator+"Themes";
                    Copy.setEnabled(true);
                }
            }

        });
        // The default directory applies when no version is picked. Because it is set after the
        // listener is attached, a later pick replaces it.
        ThemePath = "Huawei"+File.separator+"Themes";
    }
  // Packs the temp folder's files and sub folders into a .hwt archive in the themes directory.
  public void AddTheme(){
      Dot = File.separator;
      Path = themeTempFolder+Dot;
      Pack = Path + "PackFolder";
      String location = Path + Dot;
      Toast.makeText(getApplicationContext(), "Packing Theme Please Wait...", Toast.LENGTH_LONG).show();
      // listFiles returns null when the temp folder does not exist, and Arrays.asList then throws.
      // copyWallpaper() must have created the folder before this runs.
      File[] files = new File(Path).listFiles();
      ArrayList<File> filesToAdd = new ArrayList<File>(Arrays.asList(files));
       try {
            // The archive path is <storage>/<ThemePath>/<ThemeString>.hwt; for example, the
            // default ThemePath and the name Blue give <storage>/Huawei/Themes/Blue.hwt.
            ZipFile zipFile = new ZipFile(Environment.getExternalStorageDirectory()+File.separator+ThemePath+File.separator+ThemeString+".hwt");
            ArrayList<File> looseFiles = new ArrayList<File>();
            // Only regular files at the top of the temp folder go into looseFiles:
            // description.xml, the icons zip and the component files. Of the subfolders, only
            // preview, unlock and wallpaper are added below, so ic is not packed as a folder.
            for (int i = 0; i < filesToAdd.size(); i++) {
                File file = filesToAdd.get(i);
                if(file!= null && file.exists() && file.isFile()){
                    looseFiles.add(file);
                }
            }
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            ArrayList<String> folders = new ArrayList<String>();
            folders.add(location + "preview");
            folders.add(location + "unlock");
            folders.add(location + "wallpaper");
            // The three folders are added first, and the loose files after them, with the same
            // deflate settings.
            for (String folder: folders){
                zipFile.addFolder(folder,parameters);
            }
            zipFile.addFiles(looseFiles, parameters);
        } catch (ZipException e) {
            e.printStackTrace();
        }

  }
    /**
     * Stages the icon pack chosen by IC_Type into <temp>/ic: the top-level files of
     * icons/<IC_Type> and the calendar dynamic icons. When masking is on, it also stages the mask
     * files. Copy failures are logged or ignored per file, and the rest of the files are still
     * copied.
     */
    public void Icons() {
        String Path = themeTempFolder + File.separator + "ic" + File.separator + "dynamic_icons" + File.separator + "com.android.calendar";
        // One mkdirs call builds ic, ic/dynamic_icons and the calendar folder. Each
        // FileOutputStream below needs its parent folder to exist.
        new File(Path).mkdirs();
        AssetManager assetManager = this.getAssets();
        FilesFolder = "Icons";
        String[] array = null;
        String[] maskArray = null;
        String[] calendarArray = null;
        // A failed listing leaves this and every later listing null.
        try {
            // AssetManager.list returns subfolder names along with file names, so array also holds
            // entries such as mask and dynamic_icons. Opening those as files throws IOException,
            // which the loop logs before moving on, so only plain files reach ic.
            array = assetManager.list("icons" + File.separator + IC_Type);
            maskArray = assetManager.list("icons" + File.separator + IC_Type + File.separator + "mask");
            calendarArray = assetManager.list("icons" + File.separator + IC_Type + File.separator + "dynamic_icons" + File.separator + "com.android.calendar");
        } catch (Exception e) {
        }

        if (array != null) {
            for (String filename : array) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("icons" + File.separator + IC_Type + File.separator + filename);
                    File outFile = new File(themeTempFolder + File.separator + "ic", filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy the asset file " + filename, e);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // Calendar icons keep their asset names and go into the nested calendar folder, which
            // AddIc later adds to the zip under dynamic_icons.
            for (String filename : calendarArray) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("icons" + File.separator + IC_Type + File.separator + "dynamic_icons" + File.separator + "com.android.calendar" + File.separator + filename);
                    File outFile = new File(themeTempFolder + File.separator + "ic" + File.separator + "dynamic_icons" + File.separator + "com.android.calendar", filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        }
        // Mask files are written into ic after the icons, so a mask file with the same name as an
        // icon replaces the icon copy.
        if (IconMask.contains("true")) {
            for (String filename : maskArray) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("icons" + File.separator + IC_Type + File.separator + "mask" + File.separator + filename);
                    File outFile = new File(themeTempFolder + File.separator + "ic", filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds <temp>/icons, a zip with no extension, from the staged ic folder. dynamic_icons goes
     * in as a folder, and the top-level files of ic go in as loose entries. Icons() must run
     * first, because listing ic before it exists returns null.
     */
    public void AddIc() {
        Icons();
        File[] files = new File(themeTempFolder + File.separator + "ic").listFiles();
        ArrayList<File> filesToAdd = new ArrayList<File>(Arrays.asList(files));
        try {
            ZipFile zipFile = new ZipFile(themeTempFolder + File.separator + "icons");
            ArrayList<File> looseFiles = new ArrayList<File>();
            for (int i = 0; i < filesToAdd.size(); i++) {
                File file = filesToAdd.get(i);
                if (file != null && file.exists() && file.isFile()) {
                    looseFiles.add(file);
                }
            }
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            try {
                String TempDynamicIcons = themeTempFolder + File.separator + "ic" + File.separator + "dynamic_icons";
                File DynamicIcons = new File(TempDynamicIcons);
                // mkdirs ensures that the folder exists even when the pack has no dynamic icons,
                // so addFolder always has a path to add. An error here is printed, and the loose
                // files are still added.
                DynamicIcons.mkdirs();
                zipFile.addFolder(TempDynamicIcons, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            zipFile.addFiles(looseFiles, parameters);
        } catch (ZipException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks for <name>.hwt in all three theme directories, not only the chosen one, in the order
     * HwThemes, Huawei/Themes, Themes. The first match shows a success toast and opens the done
     * screen. With no match nothing is shown, and a same-named file from an earlier build also
     * counts as a match.
     */
    public void CheckTheme() {
        Intent intent = new Intent(this, done.class);
        File hwThemesFile = new File(Environment.getExternalStorageDirectory()+File.separator+"HwThemes"+File.separator+ThemeString+".hwt");
        File huaweiThemesFile = new File(Environment.getExternalStorageDirectory()+File.separator+"Huawei"+File.separator+"Themes"+File.separator+ThemeString+".hwt");
        File themesFile = new File(Environment.getExternalStorageDirectory()+File.separator+"Themes"+File.separator+ThemeString+".hwt");
        if(hwThemesFile.exists()){
            Toast.makeText(getApplicationContext(), "Theme Copied Successfully.", Toast.LENGTH_LONG).show();
            startActivity(intent);
        }else if(huaweiThemesFile.exists()){
            Toast.makeText(getApplicationContext(), "Theme Copied Successfully.", Toast.LENGTH_LONG).show();
            startActivity(intent);
        }else if(themesFile.exists()){
            Toast.makeText(getApplicationContext(), "Theme Copied Successfully.", Toast.LENGTH_LONG).show();
            startActivity(intent);
        }
    }
    /**
     * Fixes the theme name for this build and writes the description.xml that AddTheme packs as a
     * loose file. Parser and transformer errors are swallowed, so packing goes on even if no
     * description is written.
     */
    public void xml() {
        // An empty field falls back to the hint text, so the archive always gets the hint's name
        // rather than an empty one; a typed "Blue" gives "Blue".
        if(String.valueOf(ThemeName.getText()).equals("")){
            ThemeString = String.valueOf(ThemeName.getHint());
        }else{
            ThemeString = String.valueOf(ThemeName.getText());
        }
        // Written into the temp root, which copyWallpaper has already created earlier in CopyAll.
        String OutputXML = themeTempFolder + File.separator + "description.xml";
        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element root = document.createElement("HwTheme");
            document.appendChild(root);
            Element title = document.createElement("title");
            root.appendChild(title);
            // title and title-cn both carry the chosen name plus a fixed suffix. The other
            // elements hold fixed text, with version "10".
            title.appendChild(document.createTextNode(ThemeString + "_By Tovren"));
            Element title_cn = document.createElement("title-cn");
            root.appendChild(title_cn);
            title_cn.appendChild(document.createTextNode(ThemeString + "_By Tovren"));
            Element author = document.createElement("author");
            root.appendChild(author);
            author.appendChild(document.createTextNode("Tovren"));
            Element designer = document.createElement("designer");
            root.appendChild(designer);
            designer.appendChild(document.createTextNode("Tovren"));
            Element version = document.createElement("version");
            root.appendChild(version);
            version.appendChild(document.createTextNode("10"));
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            Properties outFormat = new Properties();
            outFormat.setProperty(OutputKeys.INDENT, "yes");
            outFormat.setProperty(OutputKeys.METHOD, "xml");
            outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            outFormat.setProperty(OutputKeys.VERSION, "1.0");
            outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperties(outFormat);
            // With these properties the output begins with a version 1.0, UTF-8 declaration,
            // followed by the indented elements.
            DOMSource domSource = new DOMSource(document.getDocumentElement());
            StreamResult result = new StreamResult(new File(OutputXML));
            transformer.transform(domSource, result);
        } catch (ParserConfigurationException | TransformerException ignored) {
        }

    }


    /**
     * Creates the wallpaper, preview and unlock folders under the temp root and sorts the files of
     * the wallpaper asset folder into them by name. Names containing "wallpaper" are tested first,
     * then "preview", then "theme.xml", and other names are skipped. For example,
     * preview_wallpaper.jpg lands in wallpaper because the first test wins. mkdirs also creates
     * the temp root, which is why this runs first in CopyAll.
     */
    public void copyWallpaper() {
        FilesFolder = "wallpaper";
        new File(themeTempFolder + File.separator + "wallpaper").mkdirs();
        new File(themeTempFolder + File.separator + "preview").mkdirs();
        new File(themeTempFolder + File.separator + "unlock").mkdirs();
        AssetManager assetManager = this.getAssets();
        String[] array = null;
        try {
            // A listing failure leaves array null, so nothing is copied, but the three folders
            // still exist for AddTheme.
            array = assetManager.list(FilesFolder);
        } catch (IOException ignored) {
        }
        if (array != null) {
            for (String filename : array) {
                InputStream in = null;
                OutputStream out = null;
                if (filename.contains("wallpaper")) {
                    try {
                        in = assetManager.open(FilesFolder + File.separator + filename);
                        File outFile = new File(themeTempFolder + File.separator + "wallpaper", filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else if (filename.contains("preview")) {
                    try {
                        in = assetManager.open(FilesFolder + File.separator + filename);
                        File outFile = new File(themeTempFolder + File.separator + "preview", filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy the asset file " + filename, e);
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else if (filename.contains("theme.xml")) {
                    try {
                        in = assetManager.open(FilesFolder + File.separator + filename);
                        File outFile = new File(themeTempFolder + File.separator + "unlock", filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy the asset file " + filename, e);
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Dock "01" reads <base>/launcher/01, and "02" reads <base>/launcher/02.
     */
    public void copyLauncher(){
        // components is a shared field, so each copy method sets it right before calling
        // copyComponentAssets.
        components = "launcher"+File.separator+Dock;
        copyComponentAssets();
    }
    public void copyCommon(){
        // No option code is added, so this path varies only with ThemeBase: Dark/common or
        // Light/common.
        components = "common";
        // The temp folder is created here because copyCommon is the first copyComponentAssets
        // caller in CopyAll. Both branches still copy.
        if(!themeFolderLocation.exists()){
            themeFolderLocation.mkdirs();
            copyComponentAssets();
        }else{
            copyComponentAssets();
        }
    }
    public void copySettings(){
        // For example, Settings3 with the Dark base reads Dark/settings/03.
        components = "settings"+File.separator+SettingsOption;
        copyComponentAssets();
    }
    public void copyFrame(){
        // For example, Frame2 reads <base>/frame/02.
        components = "frame"+File.separator+FrameOptions;
        copyComponentAssets();
    }
    public void copyPhoneManager(){

        // For example, pm5 reads <base>/phoneman/05.
        components = "phoneman"+File.separator+phoneMan;
        copyComponentAssets();
    }
    public void copyDialer(){
        // For example, di6 reads <base>/dialer/06.
        components = "dialer"+File.separator+DialerOptions;
        copyComponentAssets();
    }

    public void copyNots(){
        // PanelColor is set by the Panel group, so Black reads "<base>/nots/01" and DarkBG "<base>/nots/02".
        components = "nots"+File.separator+PanelColor;
        copyComponentAssets();
    }

    public void copySystemUI(){
        // The path has three levels; for example, SDK 30 with SystemUI2 and the Light base reads
        // Light/systemui/Q/02.
        components = "systemui"+File.separator+UIVersion+File.separator+SysUIOptions;
        copyComponentAssets();

    }
    /**
     * The order matters. copyWallpaper() creates the preview, unlock and wallpaper folders and
     * xml() sets ThemeString, both before AddTheme reads them. AddIc() must also finish first, so
     * that its "icons" archive is a top-level file by the time AddTheme zips the temp folder.
     */
    public void CopyAll(View v) {
        copyWallpaper();
        xml();
        copyCommon();
        AddIc();
        // These run after copyCommon, so a settings, launcher, SystemUI, frame, phone manager,
        // dialer or notification file with the same name as a "common" file replaces it.
        copySettings();
        copyLauncher();
        copySystemUI();
        copyFrame();
        copyPhoneManager();
        copyDialer();
        copyNots();
        // Packing runs only after every copy, because AddTheme lists the temp root once and misses
        // anything written later.
        AddTheme();
        // Packing runs on this thread, so if zipping worked the file is already on disk when
        // CheckTheme looks for it.
        CheckTheme();
        // A ready interstitial is shown. One still loading only gets a toast, and otherwise a new
        // load starts, ready for the next build.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mInterstitialAd.isLoading()) {
            Toast.makeText(this,"Ad is Loading", Toast.LENGTH_SHORT).show();
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Copies in 1024-byte blocks until read returns -1, then closes both streams. A failed read or
     * write leaves them open, and the caller closes the input stream.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }
    // Copies every asset under ThemeBase/components into the temp folder.
    public void copyComponentAssets(){
        // ThemeBase is the asset root; for example, Dark with components "dialer/02" lists
        // Dark/dialer/02.
        componentsPath = ThemeBase+File.separator+components;
        OpenLocation = componentsPath+File.separator;
        AssetManager assetManager = this.getAssets();
        String[] array = null;
        try {
            // A listing error is printed and leaves array null.
            array = assetManager.list(componentsPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null listing means there is nothing to copy for this component, and CopyAll goes on to
        // the next step.
        if (array == null) return;
        for (String filename : array) {
            try
            {
                in = assetManager.open(OpenLocation + filename);
                // Every component lands flat in the temp root under its asset name. A later
                // copyComponentAssets call therefore overwrites a same-named file from an earlier
                // one, so the call order in CopyAll decides which file wins.
                outPutFile = new File(themeTempFolder, filename);
                // Each file gets its own output stream, which copyFile closes after a full copy.
                OutputStream out = new FileOutputStream(outPutFile);
                copyFile(in, out);
            }
            catch(IOException e)
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException ignored)
                    {

                    }
                }
            }
        }
    }
}
