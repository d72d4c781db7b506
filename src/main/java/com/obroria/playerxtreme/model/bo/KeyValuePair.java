package com.obroria.playerxtreme.model.bo;

import java.io.Serializable;

/**
 * An option shown in a list. Type: 0 subtitle language, 1 subtitle encoding, 2/3 audio track.
 */
public class KeyValuePair implements Serializable {
    private String key;
    private String value;
    /**
     * Stays -1 until setType is called, which matches none of the types listed above.
     */
    private int type = -1;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
