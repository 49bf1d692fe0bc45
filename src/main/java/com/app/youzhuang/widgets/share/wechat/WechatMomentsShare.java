package com.app.youzhuang.widgets.share.wechat;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares the content held by ResourcesManager to the WeChat moments.
 */
public class WechatMomentsShare extends WechatShare {

    /**
     * Same content and fallbacks as WechatShare; only the platform name differs.
     */
    public WechatMomentsShare(PlatformActionListener platformActionListener) {
        super(platformActionListener, WechatMoments.NAME);
    }
}
