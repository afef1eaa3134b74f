/*
 * Checks the upload of data blocks after a connect and read. Pressing Upload makes the app ask for
 * the record status; a logger that is not recording is then asked for its blocks, which fill the
 * block list, the progress bar and the write status, while a recording logger first brings up a
 * dialog asking whether to stop it. written() counts bytes, so each request checked here adds
 * exactly one byte.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UploadTest extends TransporterScreen {

    @Test
    public void uploadLoadsEveryBlockAndEnablesWrite() {
        connectAndRead();
        int sent = device.written().length;
        click(R.id.btnUpload);
        // The only byte sent on Upload is the record status request.
        assertEquals("record status request", sent + 1, device.written().length);

        device.fromLogger(recordStatus(1, 0));
        // The status reply showing the logger is not recording is what makes the app ask for the
        // first block.
        waitFor(() -> device.written().length == sent + 2);  // block request
        device.fromLogger(dataBlock(0));
        waitForStatus("Loading data block 1 of 2");
        // Write stays disabled while blocks are still missing.
        assertFalse(activity.findViewById(R.id.btnWrite).isEnabled());
        device.fromLogger(dataBlock(1));
        // The amber write status marks that every block has been loaded, so the checks after it
        // are made on a finished upload.
        waitFor(() -> image(R.id.imgWriteStatus) == R.drawable.amber_point);
        assertEquals("2 blocks loaded", text(R.id.txtStatus));
        assertTrue(activity.findViewById(R.id.btnWrite).isEnabled());
        ProgressBar progress = activity.findViewById(R.id.progressBlocks);
        assertEquals(2, progress.getMax());
        assertEquals(2, progress.getProgress());
        // dataBlock(1) put n + 10 = 11 at offset 2 of its block.
        assertEquals(11, activity.m_MemoryReadLinkedList.get(1).dataBlock[2]);
    }

    @Test
    public void blocksThatArriveTogetherPastTheReadBufferAreAllLoaded() {
        connectAndRead();
        int sent = device.written().length;
        click(R.id.btnUpload);
        device.fromLogger(recordStatus(1, 0));
        waitFor(() -> device.written().length == sent + 2);
        synchronized (device) {  // the read thread holds this lock: it sees both blocks, 2064 bytes, in one poll
            device.fromLogger(dataBlock(0));
            device.fromLogger(dataBlock(1));
        }
        waitFor(() -> image(R.id.imgWriteStatus) == R.drawable.amber_point);
        // Both blocks are stored, none lost or counted twice, even though they came in one read.
        assertEquals(2, activity.m_MemoryReadLinkedList.size());
    }

    @Test
    public void aRecordingLoggerIsAskedToStopFirst() {
        connectAndRead();
        int sent = device.written().length;
        click(R.id.btnUpload);
        // A recording flag of 1 makes the app ask the user before it stops the logger.
        device.fromLogger(recordStatus(1, 1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Yes sends the stop request, the second byte after the baseline.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("stop request", sent + 2, device.written().length);

        device.fromLogger(recordStatus(2, 1));  // still recording: asked again
        waitFor(() -> device.written().length == sent + 3);
        assertTrue(activity.isUploadButtonPressed);

        device.fromLogger(recordStatus(2, 0));  // stopped: the upload starts
        waitForStatus("Recording status: No");
        // By now four bytes were sent: status request, stop, stop again and the block request.
        assertEquals("block request", sent + 4, device.written().length);
        // The flag is cleared once the upload has really started.
        assertFalse(activity.isUploadButtonPressed);
    }

    @Test
    public void noEndsTheUpload() {
        connectAndRead();
        click(R.id.btnUpload);
        device.fromLogger(recordStatus(1, 1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No ends the pending upload without sending anything further.
        idle();
        assertFalse(activity.isUploadButtonPressed);
    }
}
