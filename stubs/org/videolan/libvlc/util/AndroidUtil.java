// Stand-in for libvlc's util.AndroidUtil: platform version checks (isHoneycombOrLater and isJellyBeanOrLater as the code calls them).
package org.videolan.libvlc.util;

import android.os.Build;

public class AndroidUtil {
    public static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= 11;
    public static final boolean isJellyBeanOrLater = Build.VERSION.SDK_INT >= 16;
    public static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;
}
