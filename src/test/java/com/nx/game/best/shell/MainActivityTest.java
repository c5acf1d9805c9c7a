/*
 * Drives MainActivity through the YSDK stubs. On launch the activity loads the game page into its
 * WebView, and the stub's guest login calls back at once, so timing starts. The tests then play
 * the service by calling the listeners the activity registered on YSDKApi, and check toasts,
 * dialogs, reported notices and whether the process was killed. Static state in MainActivity and
 * in the stub outlives one test, so launch resets it first.
 */
package com.nx.game.best.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void launch() {
        // These statics keep their values between tests; without this reset, a report, flag or
        // started state left by an earlier test would leak into this one.
        MainActivity.mAntiAddictExecuteState = false;
        YSDKApi.antiAddictGameStarted = false;
        YSDKApi.reportedRet = null;
        Context context = RuntimeEnvironment.getApplication();
        // as a launcher does: the manifest's MAIN/LAUNCHER activity of the package
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Launching with the launcher's intent gives the activity the same intent a real start
        // would.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.main_webview);
    }

    private boolean killed() {
        // Runs pending main-looper tasks first, so a kill that is posted rather than done at once
        // is still seen.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowProcess.wasKilled(Process.myPid());
    }

    /**
     * Builds a notice with fixed rule family, title and content; only ret, type and modal vary
     * between tests.
     */
    private static AntiAddictRet notice(int ret, int type, int modal) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.type = type;
        notice.modal = modal;
        notice.ruleFamily = "xg_guset";
        notice.title = "健康游戏提示";
        notice.content = "今日游戏时间已用完";
        return notice;
    }

    @Test
    public void launchShowsGameAndStartsTimingAfterGuestLogin() {
        // File URLs may not reach other origins from the loaded page.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_button).getVisibility());
        // The stub's guest login calls back with flag 0 and login type 1, and the activity answers
        // by starting timing.
        assertTrue(YSDKApi.antiAddictGameStarted);
    }

    @Test
    public void loginErrorsShowToastAndDialogWhoseCloseEndsTheProcess() {
        // Flag 1001 gives both a toast and a dialog carrying the same text.
        YSDKApi.userListener.OnLoginNotify(new UserLoginRet(1001, 1));
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户取消授权，请重试", shadowOf(dialog).getMessage().toString());
        // The process survives until the dialog's negative button is pressed.
        assertFalse(killed());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(killed());
    }

    @Test
    public void otherLoginResultsShowNoDialog() {
        YSDKApi.userListener.OnLoginNotify(new UserLoginRet(3101, 1));
        assertEquals("您的账号没有进行实名认证，请实名认证后重试", ShadowToast.getTextOfLatestToast());
        YSDKApi.userListener.OnLoginNotify(new UserLoginRet(3103, 1));
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());
        YSDKApi.userListener.OnLoginNotify(new UserLoginRet(42, 1));
        // 3101 and 3103 each show a toast and 42 shows none, so the count is 2; none of the three
        // opens a dialog.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        YSDKApi.antiAddictGameStarted = false;
        // A successful flag 0 with login type 2 does not start timing, while the launch's type 1
        // did.
        YSDKApi.userListener.OnLoginNotify(new UserLoginRet(0, 2));
        assertFalse(YSDKApi.antiAddictGameStarted);
    }

    @Test
    public void noticeShowsOneBlockingDialogThatIsReported() {
        // ret 0, type 1 (time limit), modal 0.
        AntiAddictRet first = notice(0, 1, 0);
        YSDKApi.antiAddictListener.onTimeLimitNotify(first);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle().toString());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage().toString());
        // The shown notice is reported to the service.
        assertSame(first, YSDKApi.reportedRet);
        dialog.onBackPressed();
        // Back does not close the dialog, so the notice cannot be skipped.
        assertTrue(dialog.isShowing());

        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 2, 0));
        // While a dialog is open, a second notice opens no new dialog and is not reported.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertSame(first, YSDKApi.reportedRet);

        // On a modal 0 notice the positive button only closes the dialog, leaving the process
        // alive.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(killed());
        assertFalse(dialog.isShowing());
        AntiAddictRet next = notice(0, 2, 1);
        YSDKApi.antiAddictListener.onLoginLimitNotify(next);
        // Once the first dialog is closed, a new notice is shown and reported again.
        assertSame(next, YSDKApi.reportedRet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On a modal 1 notice the positive button ends the process.
        assertTrue(killed());
    }

    @Test
    public void noticesOfOtherTypesOrResultsShowNothing() {
        // Type 3 with ret 0, and ret 1 with type 1, are both ignored: no dialog opens and nothing
        // is reported.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(0, 3, 0));
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(1, 1, 0));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(YSDKApi.reportedRet);
    }

    @Test
    public void backEndsTheProcessOnTheEntryPageAndStepsBackElsewhere() {
        // History holds index.html and then level.html, so the current page is level.html.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/www/index.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/www/level.html");
        // Away from the entry page, back steps the WebView back once and leaves the process alive.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(killed());
        assertEquals("file:///android_asset/www/index.html", webView.getUrl());
        // Back on index.html, the entry page, ends the process.
        activity.onBackPressed();
        assertTrue(killed());
    }

    @Test
    public void pauseAndResumePassOnToTheWebView() {
        // Pausing and resuming the activity forwards onPause and onResume to the WebView.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }

    @Test
    public void aboutButtonOpensAboutScreenWhoseBackButtonClosesIt() {
        activity.findViewById(R.id.about_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // Building AboutActivity from the intent that was actually started checks that the intent
        // is enough to open it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_back_button).performClick();
        // The back button finishes the activity rather than starting another one.
        assertTrue(about.isFinishing());
    }
}
