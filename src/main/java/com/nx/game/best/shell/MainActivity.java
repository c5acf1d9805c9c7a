/*
 * Hosts a bundled web game in a WebView and wraps it with Tencent YSDK guest login and
 * anti-addiction handling. onCreate registers the user and anti-addiction listeners before calling
 * YSDKApi.login, so login results and limit notices reach them, then loads the local page. Most
 * login errors show a toast and a dialog whose close button calls finish, which is overridden to
 * kill the process. Anti-addiction notices go through executeInstruction, which shows at most one
 * dialog at a time and may end the process. The back key walks WebView history and exits from the
 * start page.
 */
package com.nx.game.best.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * Set while an anti-addiction dialog is open and cleared only by that dialog's button; being
     * static, it is shared by every instance of this activity.
     */
    public static boolean mAntiAddictExecuteState;
    private WebView mWebView;
    private ImageView mAboutBtn;

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.main_webview);
        mAboutBtn = findViewById(R.id.about_button);
        mAboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,AboutActivity.class);
                startActivity(intent);
            }
        });
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret){
                // Only flag 0 is success; each listed error code gives feedback, and unlisted
                // codes are ignored.
                switch (ret.flag) {
                    case 0:
                        //登录成功
                        if(ret.getLoginType() != 2){
                            YSDKApi.setAntiAddictGameStart();
                        }
                        break;
                    case 1001:
                        showToastTips("用户取消授权，请重试");
                        break;
                    case 1002:
                        showToastTips("QQ登录失败，请重试");
                        break;
                    case 1003:
                        showToastTips("QQ登录异常，请重试");
                        break;
                    case 1004:
                        showToastTips("手机未安装手Q，请安装后重试");
                        break;
                    case 1005:
                        showToastTips("手机手Q版本太低，请升级后重试");
                        break;
                    case 2000:
                        showToastTips("手机未安装微信，请安装后重试");
                        break;
                    case 2001:
                        showToastTips("手机微信版本太低，请升级后重试");
                        break;
                    case 2002:
                        showToastTips("用户取消授权，请重试");
                        break;
                    case 2003:
                        showToastTips("用户拒绝了授权，请重试");
                        break;
                    case 2004:
                        showToastTips("微信登录失败，请重试");
                        break;
                    case 3100:
                        showToastTips("您尚未登录或者之前的登录已过期，请重试");
                        break;
                    case 3101:
                        // Codes 3101 and 3103 show only a toast, not showToastTips, so no dialog
                        // appears and the app keeps running.
                        Toast.makeText(MainActivity.this, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3103:
                        Toast.makeText(MainActivity.this, "您的账号没有进行实名认证，请完成实名认证后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3104:
                        showToastTips("免登录校验失败，请重启重试");
                        break;
                    case 3105:
                        showToastTips("您已退出登录，请重新登录");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }
        });
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                // Only results with ret 0 are acted on; every rule family, listed or not, reaches
                // the same break, so each such notice goes to executeInstruction.
                if(ret.ret == 0){
                    switch (ret.ruleFamily){
                        case "xg_holiday_tip":
                        case "xg_guset":
                        case "xg_work_noplay":
                        case "xg_alltime_noplaytime":
                        case "xg_work_tip":
                        case "xg_holiday_noplay":
                        default:
                            break;
                    }
                    executeInstruction(ret);
                }
            }
            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                // Handled exactly like the login-limit notice above.
                if(ret.ret == 0) {
                    switch (ret.ruleFamily) {
                        case "xg_holiday_tip":
                        case "xg_guset":
                        case "xg_work_noplay":
                        case "xg_alltime_noplaytime":
                        case "xg_work_tip":
                        case "xg_holiday_noplay":
                        default:
                            break;
                    }
                    executeInstruction(ret);
                }
            }
        });
        // Runs after both listeners are set, so the guest login result is delivered to them.
        YSDKApi.login(ePlatform.Guest);
        initWebView();
    }

    /**
     *  后退按钮监听
     */
    @Override
    public void onBackPressed() {
        // Any URL containing "index.html" counts as the start page and ends the process; other
        // pages step back in WebView history.
        if(mWebView.getUrl().contains("index.html")){
            Process.killProcess(Process.myPid());
        }else{
            mWebView.goBack();
        }
    }
    /**
     * 处理登录错误给用户的错误提示
     * @param tips  错误提示的内容
     */
    private void showToastTips(String tips) {
        // Shows the message both as a toast and as a dialog; the close button calls finish, which
        // kills the process, so every login error routed here ends the app once it is dismissed.
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tips);
        builder.setNegativeButton("关闭", (dialog, which) -> {
            finish();
        });
        builder.show();
    }

    private void initWebView(){
        // setAllowUniversalAccessFromFileURLs was added in API 16, hence the check against
        // JELLY_BEAN.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/www/index.html");
    }

    /**
     * 执行YSDK回调过来的指令，给出游戏反馈(弹窗)
     * @param ret 反沉迷实时信息
     */
    public void executeInstruction(AntiAddictRet ret) {
        int modal = ret.modal;
        int type = ret.type;
        // Types other than 1 and 2 do not ask for a dialog, so they are dropped and not reported.
        if(type != 1 && type != 2) {//不是弹提醒窗口
            return;
        }
        // Check-and-set on the static flag: a notice arriving while a dialog is open is dropped
        // and not reported, so dialogs never stack.
        if(mAntiAddictExecuteState){//正在弹窗
            return;
        } else {
            mAntiAddictExecuteState = true;//弹窗
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ret.title);
        builder.setMessage(ret.content);
        // modal:是否强制下线
        // 1就强制下线;
        // 0就弹窗提示
        builder.setPositiveButton("知道了", (dialog, which) -> {
            // modal is copied to a local so the lambda can read it; modal 1 kills the process when
            // the user acknowledges, otherwise the flag is cleared so the next notice can show.
            if(modal == 1){
                Process.killProcess(Process.myPid());
            }
            mAntiAddictExecuteState = false;
        });
        // Because the dialog is not cancelable, its button is the only way to close it, so it
        // either clears the flag or ends the process.
        builder.setCancelable(false);//取消返回键操作
        // Reporting follows show() immediately, using the current time in milliseconds, and does
        // not wait for the button.
        builder.show();
        //上报游戏反馈
        YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause, mirroring onResume, where it resumes after
        // super.onResume.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void finish() {
        // Ends the whole process rather than only this activity, so the showToastTips close button
        // and any other finish call exit the app.
        Process.killProcess(Process.myPid());

    }

}
