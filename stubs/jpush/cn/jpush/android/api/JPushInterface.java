// Stand-in for JPush's JPushInterface: push is not available here; nothing registers, so the
// registration id stays empty and alias calls change nothing.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Empty: registration never happens here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Push is not available here: the alias is not registered and no result comes back. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    /** No alias is ever set here, so there is none to delete. */
    public static void deleteAlias(Context context, int sequence) {
    }
}
