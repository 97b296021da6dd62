/*
 * Wraps SwitchCompat so that checked-change listeners receive a SwitchButton instead of a
 * CompoundButton, sparing a cast.
 */
package com.ixbevia.gamemode.rs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The settings screen's on/off switch: an AppCompat switch whose listener is handed this view.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the inherited setter rather than overriding it, since the parameter type differs.
     * Expects a non-null listener: the adapter is installed regardless and calls through the
     * listener on each change.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(SwitchButton.this, isChecked);
            }
        });
    }
}
