package com.obroria.playerxtreme.model.util;

public class Strings {

    /** "file:///a/b" gives "/a/b"; other locations are returned as they are. */
    public static String removeFileProtocole(String location) {
        return location != null && location.startsWith("file://") ? location.substring(7) : location;
    }
}
