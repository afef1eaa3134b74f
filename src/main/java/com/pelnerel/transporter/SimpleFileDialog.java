/*
 * Walks the folder tree one list dialog at a time. mDir holds the current folder between dialogs,
 * and each pick rebuilds the dialog by calling chooseFile_or_Dir again. ".." is always the first
 * item; at the filesystem root it leaves mDir unchanged. Cancel closes the dialog without calling
 * the listener.
 */
package com.pelnerel.transporter;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jt.nfc.app.DCConfig.CommonMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder chooser: lists the folders in the current folder, starting at the default file
 * location. Picking one opens it, ".." goes up, OK hands the current folder to the listener.
 */
public class SimpleFileDialog {

    public interface SimpleFileDialogListener {
        void onChosenDir(String chosenDir);
    }

    private final Context mContext;
    private final SimpleFileDialogListener mListener;
    /**
     * The folder shown in the dialog, replaced by each pick.
     */
    private File mDir;

    /** Only the "FolderChoose" mode is used. */
    public SimpleFileDialog(Context context, String mode, SimpleFileDialogListener listener) {
        // mode is not read here.
        mContext = context;
        mListener = listener;
        mDir = new File(CommonMethods.getDefaultFileLocation(context));
    }

    public void chooseFile_or_Dir() {
        final List<String> names = new ArrayList<String>();
        // listFiles returns null for an unreadable path or one that is not a folder, and then only
        // ".." is shown.
        File[] files = mDir.listFiles();
        if (files != null)
            for (File file : files)
                if (file.isDirectory()) names.add(file.getName());
        // The names are sorted before ".." is put first, so list indexes match the dialog's item
        // indexes.
        Collections.sort(names);
        names.add(0, "..");
        new AlertDialog.Builder(mContext)
                .setTitle(mDir.getAbsolutePath())
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // At the root getParentFile returns null, so mDir stays the same and the same
                    // folder is shown again.
                    File next = which == 0 ? mDir.getParentFile() : new File(mDir, names.get(which));
                    if (next != null) mDir = next;
                    // A new dialog is shown for the new folder; the one that was tapped closes on
                    // the item click.
                    chooseFile_or_Dir();
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> mListener.onChosenDir(mDir.getAbsolutePath()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
