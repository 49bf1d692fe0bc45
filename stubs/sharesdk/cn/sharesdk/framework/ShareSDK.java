// Stand-in for ShareSDK's ShareSDK: hands out the platforms by name; none of them is available here.
package cn.sharesdk.framework;

import android.app.Activity;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (QQ.NAME.equals(name)) return new QQ();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        return new Platform(name);
    }

    /** The activity a sign-in would start from; no sign-in starts here. */
    public static void setActivity(Activity activity) {
    }
}
