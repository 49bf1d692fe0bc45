/*
 * Collects the content for one share into the shared ResourcesManager, remembers the calling
 * activity and a share-type constant, and opens a SharePopwindow at the bottom of the window. When
 * the user taps a platform row, the click listener closes the popup and passes the stored
 * activity, the matching platform name and the stored type to a new ShareTypeManager. Each share
 * call overwrites these fields, so a tap always uses the content and type from the most recent
 * call. shareImage sets no content of its own and relies on what ResourcesManager already holds.
 */
package com.app.youzhuang.widgets.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.youzhuang.R;
import com.app.youzhuang.models.Article;
import com.app.youzhuang.models.Topic;
import com.app.youzhuang.widgets.SharePopwindow;
import com.mob.MobSDK;
import com.winfo.photoselector.utils.ImageUtil;

/**
 * 分享功能的封装类
 */
public class OneKeyShareManager {

    /**
     * Lazily created shared instance, so every caller reuses its activity, popup and type fields.
     */
    private static OneKeyShareManager mInstance;

    private SharePopwindow mPopwindow;
    private Activity mActivity;
    /**
     * Platform share-type constant (SHARE_WEBPAGE or SHARE_IMAGE in this class), read later by the
     * click listener.
     */
    private int platform;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static OneKeyShareManager getInstance() {
        if (mInstance == null) {
            synchronized (ActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new OneKeyShareManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a new popup on each call, so mPopwindow always points at the latest one, which the
     * listener dismisses. Anchoring to the decor view places it at the bottom centre of the whole
     * window.
     */
    private void showPopWindow() {
        mPopwindow = new SharePopwindow(mActivity, itemsOnClick);
        mPopwindow.showAtLocation(mActivity.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sets a fixed invitation title and text with the caller's link. This call sets no image
     * field.
     */
    public void shareUri(Activity context, String uri) {
        mActivity = context;
        platform = Platform.SHARE_WEBPAGE;
        ResourcesManager.getInstace(MobSDK.getContext()).setTitle("邀请新人");
        ResourcesManager.getInstace(MobSDK.getContext()).setText("邀请得好礼");
        ResourcesManager.getInstace(MobSDK.getContext()).setUrl(uri);
        showPopWindow();
    }

    public void shareCommentUri(Activity context, String uri) {
        mActivity = context;
        platform = Platform.SHARE_WEBPAGE;
        ResourcesManager.getInstace(MobSDK.getContext()).setTitle("招募体验官");
        ResourcesManager.getInstace(MobSDK.getContext()).setText("入选优质点评即有机会获得大奖哦~");
        ResourcesManager.getInstace(MobSDK.getContext()).setImageBmp(ImageUtil.getBitmap(mActivity, R.drawable.icon_experience));
        ResourcesManager.getInstace(MobSDK.getContext()).setUrl(uri);
        showPopWindow();
    }

    /**
     * The link is built from the topic id, so id 42 gives a link ending in /share/topic/42. The
     * image URL joins the host, the file path and the saved file name, with a slash before the
     * file name.
     */
    public void shareUri(Activity context, Topic topic) {
        mActivity = context;
        platform = Platform.SHARE_WEBPAGE;
        ResourcesManager.getInstace(MobSDK.getContext()).setTitle(topic.getTitle());
        ResourcesManager.getInstace(MobSDK.getContext()).setText(topic.getContentTxt());
        ResourcesManager.getInstace(MobSDK.getContext()).setUrl("https://api.sample-shop.example/share/topic/" + topic.getId());
        ResourcesManager.getInstace(MobSDK.getContext()).setImageUrl("https://api.sample-shop.example" + topic.getFile_path() + "/" + topic.getSave_fileNm());
        showPopWindow();
    }

    /**
     * The link ends in the article number, and the cover image URL puts /storage/ between the host
     * and the cover path.
     */
    public void shareUri(Activity context, Article article) {
        mActivity = context;
        platform = Platform.SHARE_WEBPAGE;
        ResourcesManager.getInstace(MobSDK.getContext()).setTitle(article.getArt_title());
        ResourcesManager.getInstace(MobSDK.getContext()).setText(article.getArt_contentTxt());
        ResourcesManager.getInstace(MobSDK.getContext()).setUrl("https://api.sample-shop.example/article/" + article.getArt_No());
        ResourcesManager.getInstace(MobSDK.getContext()).setImageUrl("https://api.sample-shop.example/storage/" + article.getArt_coverImgPath() + "/" + article.getArt_coverImgFileName());
        showPopWindow();
    }

    /**
     * Sets only the type, so the image and text shared are whatever ResourcesManager already
     * holds.
     */
    public void shareImage(Activity context) {
        mActivity = context;
        platform = Platform.SHARE_IMAGE;
        showPopWindow();
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissed before the id checks, so the popup closes even when the id matches none of
            // the four rows.
            mPopwindow.dismiss();
            // R ids are not constants in this build, so the id is matched with if/else.
            int id = v.getId();
            if (id == R.id.ll_qq_friends) {
                ShareTypeManager shareTypeQQ = new ShareTypeManager(mActivity, QQ.NAME);
                shareTypeQQ.shareShow(platform);
            } else if (id == R.id.ll_wechat) {
                // Row ll_wechat dispatches to WechatMoments, while ll_wechat_friends below
                // dispatches to Wechat.
                ShareTypeManager shareTypeZone = new ShareTypeManager(mActivity, WechatMoments.NAME);
                shareTypeZone.shareShow(platform);
            } else if (id == R.id.ll_wechat_friends) {
                ShareTypeManager shareTypeWechat = new ShareTypeManager(mActivity, Wechat.NAME);
                shareTypeWechat.shareShow(platform);
            } else if (id == R.id.ll_weibo) {
                ShareTypeManager shareTypeWeibo = new ShareTypeManager(mActivity, SinaWeibo.NAME);
                shareTypeWeibo.shareShow(platform);
            }
        }

    };
}
