package com.app.youzhuang.widgets.share.wechat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.youzhuang.widgets.share.ResourcesManager;
import com.mob.MobSDK;

/**
 * Shares the content held by ResourcesManager to the WeChat moments.
 */
public class WechatMomentsShare {

    private final PlatformActionListener platformActionListener;

    public WechatMomentsShare(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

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
        if (res.getImageBmp() != null) {
            sp.setImageData(res.getImageBmp());
        } else {
            sp.setImageUrl(res.getImageUrl());
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        share(sp);
    }

    private void share(Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
