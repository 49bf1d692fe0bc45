package com.app.youzhuang.widgets.share.weibo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.app.youzhuang.widgets.share.ResourcesManager;
import com.mob.MobSDK;

/**
 * Shares the content held by ResourcesManager to Weibo. A Weibo post is text, so a stored link is
 * appended to the text.
 */
public class WeiboShare {

    private final PlatformActionListener platformActionListener;

    public WeiboShare(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * The post text already carries the link when one is stored.
     */
    public void shareText() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(postText());
        sp.setShareType(Platform.SHARE_TEXT);
        share(sp);
    }

    /** The text with the image: the local file when there is one, else the bitmap, else the URL. */
    public void shareImage() {
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        Platform.ShareParams sp = new Platform.ShareParams();
        // The image post carries the same text and link as a text post.
        sp.setText(postText());
        // Same order as WeChat: path, then bitmap, then URL, which may be null.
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

    /**
     * A null text counts as "" and a null URL adds nothing. Text "Nice" with URL "u" gives "Nice
     * u"; no text with URL "u" gives " u".
     */
    private String postText() {
        ResourcesManager res = ResourcesManager.getInstace(MobSDK.getContext());
        String text = res.getText() == null ? "" : res.getText();
        return res.getUrl() == null ? text : text + " " + res.getUrl();
    }

    private void share(Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
