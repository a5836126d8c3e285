/*
 * Builds one Intent from the start property, copies the extras onto it, starts that intent's
 * activity through Robolectric, lets it settle, can show an ad dialog over it, then prints and
 * draws the window that is showing. Class.forName runs only when start is neither empty nor an
 * address, so an unknown class name fails the run. Texts print depth-first. The bitmap takes the
 * size of the window drawn first, which is the activity's or the dialog's.
 */
package com.allspark.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.pop.DialogManager;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;
import com.travel.business.main.model.TaskInfoModel;
import com.travel.business.router.WebViewLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, with the stub server up: opens the launcher activity, or
 * -Dstart=<route or activity class> with -Dextra.NAME=VALUE string extras, or an ad dialog class
 * shown over the launcher activity, prints the texts on screen and writes target/screenshot.png.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        String start = System.getProperty("start", "");
        // A value containing :// is an address, not a class, so page stays null and no class is
        // loaded.
        Class<?> page = start.isEmpty() || start.contains("://") ? null : Class.forName(start);
        // Ad dialogs aren't activities: such a class still opens the launcher activity, and the
        // dialog is built over it later.
        boolean dialog = page != null && BaseAdDialog.class.isAssignableFrom(page);
        Intent intent;
        if (start.isEmpty() || dialog) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else if (start.contains("://")) {
            intent = WebViewLauncher.intentFor(RuntimeEnvironment.getApplication(), start);
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), page);
        }
        // String extras; Robolectric's media player gives each address in them -Dclip.millis.
        for (String name : System.getProperties().stringPropertyNames()) {
            // For -Dextra.title=Hi, substring(6) drops the six characters of "extra.", which gives
            // the extra title with the value Hi.
            if (name.startsWith("extra.")) {
                intent.putExtra(name.substring(6), System.getProperty(name));
                // Each http or https address inside the value, ending at a quote or whitespace, is
                // registered with the shadow media player so that playing it can prepare.
                Matcher clip = Pattern.compile("https?://[^\"\\s]+").matcher(System.getProperty(name));
                while (clip.find()) {
                    // Each clip lasts clip.millis (60000 ms unless set) and takes 200 ms to
                    // prepare.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.group()),
                            new ShadowMediaPlayer.MediaInfo(Integer.getInteger("clip.millis", 60000), 200));
                }
            }
        }
        // The class to build comes from the intent's component, so a route intent opens whichever
        // activity WebViewLauncher chose; setup takes it through create, start and resume and
        // makes it visible.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        if (dialog) {
            // The dialog class needs a public constructor that takes AdDialogParams; after
            // DialogManager shows it, its own window is printed and drawn instead of the
            // activity's.
            Dialog shown = (Dialog) page.getConstructor(AdDialogParams.class).newInstance(sampleParams(activity));
            DialogManager.showDialog(activity, shown);
            settle();
            root = shown.getWindow().getDecorView();
        }
        System.out.println("== " + (dialog ? page : activity.getClass()).getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog that the page opened (the upgrade check's) is printed and drawn over it.
        Dialog over = ShadowDialog.getLatestDialog();
        // Skipped in dialog mode, where the latest dialog is the ad dialog that was already drawn.
        if (!dialog && over != null && over.isShowing()) {
            View overRoot = over.getWindow().getDecorView();
            System.out.println("== " + over.getClass().getName());
            printTexts(overRoot);
            // Centres the dialog on the page: a 1080-wide root under a 900-wide dialog shifts it
            // right by 90 pixels, and the same happens vertically.
            canvas.translate((root.getWidth() - overRoot.getWidth()) / 2f, (root.getHeight() - overRoot.getHeight()) / 2f);
            overRoot.draw(canvas);
        }
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /** Lets one second pass, on the clock and for the stub server's replies. */
    private static void settle() throws InterruptedException {
        // Short real sleeps alternate with 50 ms clock steps, so replies posted during one sleep
        // run in the next step rather than after a single jump.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Sample params of an ad dialog, with the seven rewards that SignDialog reads. */
    private static AdDialogParams sampleParams(Activity activity) {
        // Besides the sample texts, args holds the task as its only element.
        AdDialogParams params = new AdDialogParams(activity);
        params.title = "恭喜获得";
        params.content = "看视频翻倍";
        params.desc = "我的金币 120";
        params.from = "home_double";
        TaskInfoModel task = new TaskInfoModel();
        task.rewardValues = "10,20,30,40,50,60,100";
        task.index = 2;
        params.args = new Object[]{task};
        return params;
    }

    private static void printTexts(View view) {
        // isShown needs this view and all its ancestors to be visible, so a hidden group skips its
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; TextView subclasses such as buttons are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
