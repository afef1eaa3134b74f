/*
 * Image button that, on each setEnabled call, sets an olive or orange selector background when
 * enabled, chosen by isOliveOrOrange, and leaves the background unchanged when disabled, before
 * passing the state to the superclass.
 */
package com.pelnerel.transporter.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.pelnerel.transporter.R;

public class UiImageButton extends AppCompatImageButton {
    boolean isOliveOrOrange = true;
    /**
     * This listener is assigned only after the superclass constructor returns, so it is null until
     * then, which the check in setEnabled covers.
     */
    private OnEnabledChange EnabledChangeListner = new OnEnabledChange() {
        public void onEnableChanged(boolean enabled) {
            if (enabled) {
                UiImageButton.this.setBackgroundResource(UiImageButton.this.isOliveOrOrange ? R.drawable.sel_btnolive : R.drawable.sel_btnorange);
            }
        }
    };

    public interface OnEnabledChange {
        void onEnableChanged(boolean enabled);
    }

    public UiImageButton(Context context) {
        super(context);
    }

    public UiImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnabled(boolean enabled) {
        if (this.EnabledChangeListner != null) {
            this.EnabledChangeListner.onEnableChanged(enabled);
        }
        super.setEnabled(enabled);
    }
}
