// Stand-in for YSDK's entry point (login and anti-addiction service); no service is reached.
package com.tencent.ysdk.api;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    /** The registered listeners, kept where a caller playing the service can reach them. */
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    /** Whether anti-addiction timing was started. */
    public static boolean antiAddictGameStarted;
    /** The last notice reported as shown, and when. */
    public static AntiAddictRet reportedRet;
    public static long reportedTime;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    /** A guest login succeeds at once: flag 0, login type 1. */
    public static void login(ePlatform platform) {
        if (platform == ePlatform.Guest && userListener != null) {
            userListener.OnLoginNotify(new UserLoginRet(0, 1));
        }
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        reportedRet = ret;
        reportedTime = time;
    }
}
