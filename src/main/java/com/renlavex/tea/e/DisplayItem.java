/*
 * Pairs an int type with an untyped data payload plus changed and selected flags, which have
 * setters only. Serializing an item requires its data to be Serializable too.
 */
package com.renlavex.tea.e;

import java.io.Serializable;

public class DisplayItem implements Serializable {
    private int type;
    private Object data;
    private boolean changed;
    private boolean selected;

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
