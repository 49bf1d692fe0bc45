package com.app.youzhuang.widgets.share.tencent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.app.youzhuang.widgets.share.ResourcesManager;
import com.mob.MobSDK;

/**
 * Shares the content held by ResourcesManager to a QQ friend. QQ takes images as a file path or
 * URL, not as a bitmap.
 */
public class QQShare {

    private final PlatformActionListener platformActionListener;

    public QQShare(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /** The local file when there is one, else the image URL. */
    public void shareImage() {
        // The content is read when the share runs, so whatever ResourcesManager holds at that
        // moment is sent.
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        Platform.ShareParams sp = new Platform.ShareParams();
        // A stored path wins over the URL; with no path, the URL is passed on even when it is
        // null.
        if (res.getImagePath() != null) {
            sp.setImagePath(res.getImagePath());
        } else {
            sp.setImageUrl(res.getImageUrl());
        }
        sp.setShareType(Platform.SHARE_IMAGE);
        share(sp);
    }

    /** A link card: title, text, link and the image URL as thumbnail. */
    public void shareWebPager() {
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(res.getTitle());
        sp.setText(res.getText());
        sp.setUrl(res.getUrl());
        sp.setImageUrl(res.getImageUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        share(sp);
    }

    /**
     * The listener is set right before share, so this share's result reaches this object's
     * listener.
     */
    private void share(Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
