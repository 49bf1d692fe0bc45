// Stand-in for ShareSDK's PlatformDb: a platform's stored sign-in data; nobody signs in here, so it is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    /** The stored sign-in data as JSON: always an empty object here. */
    public String exportData() {
        return "{}";
    }
}
