/*
 * Checks the Write and Restart buttons after the logger has been read. Write must put the replies'
 * payloads and the uploaded blocks into one file named after the serial number, or report the
 * serial when the folder cannot be used. Restart must refuse before a connect, and afterwards send
 * one 66-byte packet built from the application configuration that was read, then follow the
 * logger's record status reply.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class WriteAndRestartTest extends TransporterScreen {

    private void upload() {
        connectAndRead();
        click(R.id.btnUpload);
        device.fromLogger(recordStatus(1, 0));
        // All replies are queued at once; the app still takes them one by one in request order.
        device.fromLogger(dataBlock(0));
        device.fromLogger(dataBlock(1));
        waitFor(() -> activity.findViewById(R.id.btnWrite).isEnabled() && image(R.id.imgWriteStatus) == R.drawable.amber_point);
    }

    private static void payloadOf(ByteArrayOutputStream out, byte[] packet) {
        // Skips the 5-byte header and the last checksum byte, so length - 6 payload bytes are
        // copied.
        out.write(packet, 5, packet.length - 6);
    }

    @Test
    public void writeSavesTheReadStructsAndBlocksInOneFile() throws Exception {
        upload();
        File folder = Files.createTempDirectory("logger").toFile();
        // Set on the activity directly, so the stored settings are left as they were.
        activity.mDefaultFileLocation = folder.getPath();
        click(R.id.btnWrite);

        // The name is the serial from DYNAMIC_INFO without its trailing spaces.
        File file = new File(folder, "SN12345");
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The replies' payloads, in this order, lead the file; CAL_C_DISPLAY is not part of it.
        for (byte[] packet : Arrays.asList(STATIC_CONFIG, STATIC_INFO, DYNAMIC_INFO, APP_CONFIG, APP_CONFIG_B, CALIBRATION, recordStatus(1, 0)))
            payloadOf(expected, packet);
        // Each block adds the 1024 bytes from packet offset 7, its 0xFF 0xFF start included.
        expected.write(dataBlock(0), 7, 1024);
        expected.write(dataBlock(1), 7, 1024);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
        assertEquals(file.getAbsolutePath(), text(R.id.txtStatus));
        assertEquals(R.drawable.green_point, image(R.id.imgWriteStatus));
    }

    @Test
    public void writeIntoAFolderThatCannotBeWrittenSaysWhy() {
        upload();
        activity.mDefaultFileLocation = "/no/such/folder";
        click(R.id.btnWrite);
        assertTrue(text(R.id.txtStatus), text(R.id.txtStatus).contains("SN12345"));
        // A failed write leaves the write status amber, as it was after the upload.
        assertEquals(R.drawable.amber_point, image(R.id.imgWriteStatus));
    }

    @Test
    public void restartSendsTheFirstPartOfTheConfiguration() {
        click(R.id.btnRestart);
        // Before a read there is no configuration to send, so nothing is written.
        assertEquals("Connect and read the logger first", text(R.id.txtStatus));

        connectAndRead();
        int sent = device.written().length;
        click(R.id.btnRestart);
        byte[] written = device.written();
        byte[] part1 = Arrays.copyOfRange(written, sent, written.length);
        // 5 header bytes, 60 payload bytes and one checksum.
        assertEquals(5 + 60 + 1, part1.length);
        // Byte 3 is 2 and byte 4 is 3, and the payload starts with the same 1 and "degC" that
        // APP_CONFIG carried.
        assertArrayEquals(new byte[]{2, 0, 69, 2, 3, 1, 'd', 'e', 'g', 'C'}, Arrays.copyOf(part1, 10));
        int sum = 0;
        for (byte b : part1) sum += b & 0xFF;
        // The same checksum rule as packet(): all bytes add up to a multiple of 256.
        assertEquals(0, sum % 256);
        assertEquals("Sending configuration…", text(R.id.txtStatus));

        // The logger's record status reply to the write, with the recording flag set, is shown as
        // the new status.
        device.fromLogger(recordStatus(2, 1));
        waitForStatus("Recording status: Yes");
    }
}
