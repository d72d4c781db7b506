// Stand-in for libvlc's LibVLC (org.videolan.libvlc): the engine handle; this stand-in loads no native engine.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }
}
