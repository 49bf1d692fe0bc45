// Stand-in for ShareSDK's Platform: a share / sign-in platform that is not available here. Its app
// client is never there (isClientValid false), and share and authorize report to the listener's
// onError that the platform is not available; nothing is shared and nobody is signed in.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** The action codes the listener is called with. */
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    public Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    /**
     * The params are ignored and nothing is sent, unlike ShareSDK, which shares them through the
     * platform.
     */
    public void share(ShareParams params) {
        notAvailable(ACTION_SHARE);
    }

    public void authorize() {
        notAvailable(ACTION_AUTHORIZING);
    }

    private void notAvailable(int action) {
        if (platformActionListener != null) {
            platformActionListener.onError(this, action,
                    new IllegalStateException(name + " is not available here"));
        }
    }

    /** What to share (kept only: nothing is shared here). */
    public static class ShareParams {
        private String text;
        private String title;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
