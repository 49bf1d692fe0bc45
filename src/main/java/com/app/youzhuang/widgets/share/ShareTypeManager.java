/*
 * Binds one platform name and the calling activity to a listener that reports results as toasts.
 * It then turns a share-type constant into a call on a fresh PlatformShareManager that carries
 * that name and listener.
 */
package com.app.youzhuang.widgets.share;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 分享类型管理类
 */
public class ShareTypeManager {
    private Activity context = null;

    private String name = "";
    private MyPlatformActionListener myPlatformActionListener = null;

    public ShareTypeManager(Activity context, String name) {
        super();
        this.context = context;
        this.name = name;
        myPlatformActionListener = new MyPlatformActionListener();
    }

    /**
     * Any other value, including other Platform share constants, does nothing and shows no toast.
     */
    public void shareShow(int why) {
        switch (why) {
            case Platform.SHARE_TEXT:
                shareText();
                break;
            case Platform.SHARE_IMAGE:
                shareImage();
                break;
            case Platform.SHARE_WEBPAGE:
                shareWebPage();
                break;
            default:
                break;
        }
    }

    /**
     * Each share method builds a new PlatformShareManager and sets the listener before
     * dispatching, so the dispatch never runs with a null listener.
     */
    public void shareText() {
        PlatformShareManager platformShareManager = new PlatformShareManager();
        platformShareManager.setPlatformActionListener(myPlatformActionListener);
        platformShareManager.shareText(name);
    }

    public void shareImage() {
        PlatformShareManager platformShareManager = new PlatformShareManager();
        platformShareManager.setPlatformActionListener(myPlatformActionListener);
        platformShareManager.shareImage(name);
    }

    public void shareWebPage() {
        PlatformShareManager platformShareManager = new PlatformShareManager();
        platformShareManager.setPlatformActionListener(myPlatformActionListener);
        platformShareManager.shareWebPager(name);
    }

    //This listener callback somewhere stand on thread, so change methods to Main Thread
    class MyPlatformActionListener implements PlatformActionListener {

        /**
         * The platform, action and result map are ignored, and only a fixed completion toast is
         * shown.
         */
        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MobSDK.getContext(), "Share Complete", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(Platform plat, int action, final Throwable t) {
            // Prints the stack trace, then captures t.toString() in a final local so the Runnable
            // can use it. The toast appends it directly to the prefix, with no separator.
            t.printStackTrace();
            final String error = t.toString();
            context.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MobSDK.getContext(), "Share Failure" + error, Toast.LENGTH_SHORT).show();
                }
            });
        }
        @Override
        public void onCancel(Platform plat, int action) {
            // Unlike the other two callbacks, this one shows its toast directly on the calling
            // thread rather than through runOnUiThread.
            Toast.makeText(MobSDK.getContext(), "Cancel Share", Toast.LENGTH_SHORT).show();
        }
    }
}
