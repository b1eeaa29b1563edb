package com.selvora.mobile.widget;

import java.util.HashMap;

/**
 * Data handed to an inner page: the page id and a key/value map. clone() copies the map, so a
 * page may change its copy without touching the stored info.
 */
public class YJTransferInfo implements Cloneable {
    private final int id;
    private HashMap<String, Object> elements = new HashMap<String, Object>();

    public YJTransferInfo(int id) {
        this.id = id;
    }

    /**
     * Puts or overwrites the value of key.
     */
    public void addElement(String key, Object value) {
        elements.put(key, value);
    }

    /**
     * Null when key is absent.
     */
    public Object getValueByKey(String key) {
        return elements.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public YJTransferInfo clone() throws CloneNotSupportedException {
        YJTransferInfo copy = (YJTransferInfo) super.clone();
        copy.elements = (HashMap<String, Object>) elements.clone();
        return copy;
    }

    @Override
    public String toString() {
        return "YJTransferInfo{id=" + id + ", " + elements + "}";
    }
}
