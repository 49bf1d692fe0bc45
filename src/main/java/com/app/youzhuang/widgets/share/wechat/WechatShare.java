package com.app.youzhuang.widgets.share.wechat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.app.youzhuang.widgets.share.ResourcesManager;
import com.mob.MobSDK;

/**
 * Shares the content held by ResourcesManager to a WeChat friend.
 */
public class WechatShare {

    private final PlatformActionListener platformActionListener;
    private final String platformName;

    /**
     * Without a platform name, shares go to WeChat friends.
     */
    public WechatShare(PlatformActionListener platformActionListener) {
        this(platformActionListener, Wechat.NAME);
    }

    /** The same content to another WeChat platform (moments). */
    protected WechatShare(PlatformActionListener platformActionListener, String platformName) {
        this.platformActionListener = platformActionListener;
        this.platformName = platformName;
    }

    /**
     * Only the title and text are sent; no image or link.
     */
    public void shareText() {
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(res.getTitle());
        sp.setText(res.getText());
        sp.setShareType(Platform.SHARE_TEXT);
        share(sp);
    }

    /** A local file is sent when there is one, else the bitmap, else the image URL. */
    public void shareImage() {
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        Platform.ShareParams sp = new Platform.ShareParams();
        // The order is path, then bitmap, then URL; the URL is passed on even when it is null.
        if (res.getImagePath() != null) {
            sp.setImagePath(res.getImagePath());
        } else if (res.getImageBmp() != null) {
            sp.setImageData(res.getImageBmp());
        } else {
            sp.setImageUrl(res.getImageUrl());
        }
        sp.setShareType(Platform.SHARE_IMAGE);
        share(sp);
    }

    /** A link card: title, text, link and a thumbnail (the bitmap, else the image URL). */
    public void shareWebpager() {
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(res.getTitle());
        sp.setText(res.getText());
        sp.setUrl(res.getUrl());
        // A link card never uses the local file; its thumbnail is the bitmap, else the image URL.
        if (res.getImageBmp() != null) {
            sp.setImageData(res.getImageBmp());
        } else {
            sp.setImageUrl(res.getImageUrl());
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        share(sp);
    }

    private void share(Platform.ShareParams sp) {
        // The platform is looked up by name on every share, so a subclass only has to pass another
        // name.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
