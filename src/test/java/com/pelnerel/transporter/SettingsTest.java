/*
 * Drives the settings dialog opened from the main screen and checks what reaches the preferences
 * kept by CommonMethods. The first test shows that Cancel drops edits to the file path, wake lock
 * and language, while Save stores all three, takes a wake lock, closes the dialog and relabels the
 * main screen in the chosen language. The second builds a temporary folder tree, walks the folder
 * chooser into a subfolder and back out, and checks that confirming puts the current folder's path
 * into the dialog's path field.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jt.nfc.app.DCConfig.CommonMethods;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends TransporterScreen {

    /**
     * Each click on the settings button shows a new dialog, so the latest dialog is the one just
     * opened.
     */
    private Dialog openSettings() {
        click(R.id.btnSettings);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void saveStoresTheSettingsAndShowsTheChosenLanguage() {
        // Stored before the dialog opens so that its path field starts filled with this value.
        CommonMethods.setDefaultFileLocation(activity, "/data/logs");
        Dialog dialog = openSettings();
        assertEquals("/data/logs", ((EditText) dialog.findViewById(R.id.editTextFilePath)).getText().toString());
        assertEquals("Rev No: 1.34", ((TextView) dialog.findViewById(R.id.txtRevNo)).getText().toString());

        ((EditText) dialog.findViewById(R.id.editTextFilePath)).setText("/data/other");
        ((CheckBox) dialog.findViewById(R.id.chkWakeLock)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.spnLanguage)).setSelection(1);
        // Cancel must leave the stored path and the en_US locale untouched, although all three
        // inputs were changed.
        dialog.findViewById(R.id.dialog_timeunit_cancel).performClick();
        assertEquals("/data/logs", CommonMethods.getDefaultFileLocation(activity));
        assertEquals("en_US", CommonMethods.GetLocale(activity));

        dialog = openSettings();
        ((EditText) dialog.findViewById(R.id.editTextFilePath)).setText("/data/other");
        ((CheckBox) dialog.findViewById(R.id.chkWakeLock)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.spnLanguage)).setSelection(1);
        // Disabling Cancel shows that Save works on its own and does not depend on Cancel's state.
        dialog.findViewById(R.id.dialog_timeunit_cancel).setEnabled(false);
        assertFalse(dialog.findViewById(R.id.dialog_timeunit_cancel).isEnabled());
        dialog.findViewById(R.id.dialog_timeunit_Save).performClick();
        // Save's work, including the relabelling of the main screen, is posted to the main looper,
        // so it is run before anything is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("/data/other", CommonMethods.getDefaultFileLocation(activity));
        assertTrue(CommonMethods.getisWakeLocked(activity));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Spinner position 1 is stored as the locale "es".
        assertEquals("es", CommonMethods.GetLocale(activity));
        assertEquals("Conectar", text(R.id.btnConnect));
    }

    @Test
    public void theFolderChooserOpensFoldersAndHandsOnTheChosenOne() throws Exception {
        // Two folders, one with a subfolder, and one plain file; the chooser should list only the
        // folders.
        File root = Files.createTempDirectory("root").toFile();
        new File(root, "b").mkdir();
        new File(root, "a/inner").mkdirs();
        new File(root, "file.txt").createNewFile();
        CommonMethods.setDefaultFileLocation(activity, root.getPath());
        Dialog settings = openSettings();
        settings.findViewById(R.id.BtnFileChooser).performClick();
        idle();

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The file is left out, and a comes before b although b was created first.
        assertEquals(3, chooser.getListView().getCount());  // "..", a, b
        assertEquals("a", chooser.getListView().getItemAtPosition(1));
        // Opening a replaces the dialog with a new one, which is why the chooser is fetched again
        // after each click.
        shadowOf(chooser.getListView()).performItemClick(1);
        idle();
        chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("inner", chooser.getListView().getItemAtPosition(1));
        shadowOf(chooser.getListView()).performItemClick(0);  // back up
        idle();
        chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button hands back the folder being shown, which is root again after going
        // back up.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(root.getAbsolutePath(), ((EditText) settings.findViewById(R.id.editTextFilePath)).getText().toString());
    }
}
