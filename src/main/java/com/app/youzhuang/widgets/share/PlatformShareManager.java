/*
 * Routes a share request by platform name and share kind. Named platforms go to dedicated helper
 * classes: Weibo, Wechat and WechatMoments for text; those three plus QQ for images; and QQ,
 * Wechat and WechatMoments for web pages. Any other name falls back to a generic ShareSDK
 * Platform, filled with parameters read from ResourcesManager. Every path receives whatever
 * listener setPlatformActionListener stored before the call.
 */
package com.app.youzhuang.widgets.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.youzhuang.widgets.share.tencent.QQShare;
import com.app.youzhuang.widgets.share.wechat.WechatMomentsShare;
import com.app.youzhuang.widgets.share.wechat.WechatShare;
import com.app.youzhuang.widgets.share.weibo.WeiboShare;
import com.mob.MobSDK;

/**
 * 分享平台管理类
 */
public class PlatformShareManager {
    /**
     * Passed unchanged to each helper or generic platform. It stays null until
     * setPlatformActionListener is called.
     */
    private PlatformActionListener platformActionListener;

    public void setPlatformActionListener(
            PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * A null platformName throws NullPointerException at the first equals. QQ is not special-cased
     * here, so a QQ text share takes the generic branch.
     */
    public void shareText(String platformName) {

        if (platformName.equals(SinaWeibo.NAME)) {
            WeiboShare weibo = new WeiboShare(platformActionListener);
            weibo.shareText();
        } else if (platformName.equals(Wechat.NAME)) {
            WechatShare wechat = new WechatShare(platformActionListener);
            wechat.shareText();
        } else if (platformName.equals(WechatMoments.NAME)) {
            WechatMomentsShare wechatFriends = new WechatMomentsShare(platformActionListener);
            wechatFriends.shareText();
        } else {
            // Generic fallback: gets the platform from ShareSDK by name and sends only the title
            // and text, as SHARE_TEXT.
            Platform plat = ShareSDK.getPlatform(platformName);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(ResourcesManager.getInstace(MobSDK.getContext()).getText());
            sp.setTitle(ResourcesManager.getInstace(MobSDK.getContext()).getTitle());
            sp.setShareType(Platform.SHARE_TEXT);
            plat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行分享
            plat.share(sp);
        }
    }

    /**
     * All four named platforms have dedicated image helpers, so only other names reach the generic
     * branch.
     */
    public void shareImage(String platformName) {
        if (platformName.equals(SinaWeibo.NAME)) {
            WeiboShare weibo = new WeiboShare(platformActionListener);
            weibo.shareImage();
        } else if (platformName.equals(QQ.NAME)) {
            QQShare qqShare = new QQShare(platformActionListener);
            qqShare.shareImage();
        } else if (platformName.equals(Wechat.NAME)) {
            WechatShare wechat = new WechatShare(
                    platformActionListener);
            wechat.shareImage();
        } else if (platformName.equals(WechatMoments.NAME)) {
            WechatMomentsShare wechatFriends = new WechatMomentsShare(
                    platformActionListener);
            wechatFriends.shareImage();
        } else {
            // The fallback copies all three image sources held by ResourcesManager (URL, local
            // path and bitmap), along with the title and text.
            Platform plat = ShareSDK.getPlatform(platformName);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(ResourcesManager.getInstace(MobSDK.getContext()).getText());
            sp.setTitle(ResourcesManager.getInstace(MobSDK.getContext()).getTitle());
            sp.setImageUrl(ResourcesManager.getInstace(MobSDK.getContext()).getImageUrl());
            sp.setImagePath(ResourcesManager.getInstace(MobSDK.getContext()).getImagePath());
            sp.setImageData(ResourcesManager.getInstace(MobSDK.getContext()).getImageBmp());
            sp.setShareType(Platform.SHARE_IMAGE);
            plat.setPlatformActionListener(platformActionListener);
            plat.share(sp);
        }
    }

    /**
     * Weibo has no web-page helper here, so a Weibo link share from the popup goes through the
     * generic branch with SHARE_WEBPAGE.
     */
    public void shareWebPager(String platformName) {
        if (platformName.equals(QQ.NAME)) {
            QQShare qqShare = new QQShare(platformActionListener);
            qqShare.shareWebPager();
        } else if (platformName.equals(Wechat.NAME)) {
            WechatShare wechat = new WechatShare(platformActionListener);
            wechat.shareWebpager();
        } else if (platformName.equals(WechatMoments.NAME)) {
            WechatMomentsShare wechatFriends = new WechatMomentsShare(platformActionListener);
            wechatFriends.shareWebpager();
        } else {
            Platform plat = ShareSDK.getPlatform(platformName);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(ResourcesManager.getInstace(MobSDK.getContext()).getText());
            sp.setTitle(ResourcesManager.getInstace(MobSDK.getContext()).getTitle());
            sp.setImageUrl(ResourcesManager.getInstace(MobSDK.getContext()).getImageUrl());
            // In this branch the stored link reaches the platform only through setUrl, and the
            // bitmap and local image path are not copied.
            sp.setUrl(ResourcesManager.getInstace(MobSDK.getContext()).getUrl());
            sp.setShareType(Platform.SHARE_WEBPAGE);
            plat.setPlatformActionListener(platformActionListener);
            plat.share(sp);
        }
    }

}
