/*
 * Passes close calls through to CodeUtils.close.
 */
package com.obroria.playerxtreme.model.util;

import com.obroria.playerxtreme.model.bl.CodeUtils;

import java.io.Closeable;

public class Util {

    public static void close(Closeable closeable) {
        CodeUtils.close(closeable);
    }
}
