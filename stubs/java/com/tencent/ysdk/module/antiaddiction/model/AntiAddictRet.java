// Stand-in for YSDK's anti-addiction notice.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int modal;
    public int type;
    public String ruleFamily;
    public String title;
    public String content;
}
