/*
 * Exposes Checkable on a wrapper view by casting the wrapped item to Checkable and forwarding each
 * call, so the item must implement Checkable or these casts throw ClassCastException.
 */
package com.renlavex.babyplan.activity.stickylistheaders;

import android.content.Context;
import android.widget.Checkable;

class CheckableWrapperView extends WrapperView implements Checkable {

    public CheckableWrapperView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return ((Checkable) item).isChecked();
    }

    @Override
    public void setChecked(boolean c) {
        ((Checkable) item).setChecked(c);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}
