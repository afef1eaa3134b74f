/*
 * Android button whose background follows its enabled state: each setEnabled call first runs an
 * inner listener, which sets an olive or orange selector when enabled and a gray drawable when
 * disabled, and then passes the state to the superclass.
 */
package com.pelnerel.transporter.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.pelnerel.transporter.R;

public class UiButton extends AppCompatButton {
    boolean isOliveOrOrange = true;
    /**
     * Field initializers run after the superclass constructor, so this listener is still null
     * during that constructor, which the null check in setEnabled covers.
     */
    private OnEnabledChange EnabledChangeListner = new OnEnabledChange() {
        public void onEnableChanged(boolean enabled) {
            if (enabled) {
                UiButton.this.setBackgroundResource(UiButton.this.isOliveOrOrange ? R.drawable.sel_btnolive : R.drawable.sel_btnorange);
            } else {
                UiButton.this.setBackgroundResource(R.drawable.btngray);
            }
        }
    };

    public interface OnEnabledChange {
        void onEnableChanged(boolean enabled);
    }

    public UiButton(Context context) {
        super(context);
    }

    public UiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The background is swapped before the superclass records the new state.
     */
    public void setEnabled(boolean enabled) {
        if (this.EnabledChangeListner != null) {
            this.EnabledChangeListner.onEnableChanged(enabled);
        }
        super.setEnabled(enabled);
    }
}
