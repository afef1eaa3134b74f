/*
 * Builds the screen through TransporterScreen and prints it as text: the title, then every view in
 * layout order, walking view groups depth first.
 */
package com.pelnerel.transporter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): MainActivity under Robolectric, its host, with the stand-in USB
 * logger plugged in; prints what its screen shows. Not one of the tests: mvn -q test -Dtest=Launch
 */
public class Launch extends TransporterScreen {

    @Test
    public void main() {
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private void print(View view) {
        // Views without an id print an empty name.
        String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        // Button is checked before TextView because Button extends TextView. Buttons print their
        // text and enabled state, text views their id and text, and images their id and drawable
        // resource name; any other leaf view prints nothing.
        if (view instanceof Button)
            System.out.println("[" + ((Button) view).getText() + "] " + (view.isEnabled() ? "enabled" : "disabled"));
        else if (view instanceof TextView)
            System.out.println(id + ": " + ((TextView) view).getText());
        else if (view instanceof ImageView)
            System.out.println(id + ": " + activity.getResources().getResourceEntryName(
                    shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
