/*
 * Checks two code views on one storyboard interface opened modally under Robolectric. The scanner
 * view is handed an already decoded ZXing result, so no camera runs, and the test reads the URL
 * its action starts. The code image is polled until its bitmap appears. Then it is sampled for a
 * clear top-left pixel and at least one black pixel on the middle row.
 */
package cynelia.com.occasio.ui.presentation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrView;

import static cynelia.com.occasio.ui.presentation.ViewsTestApp.find;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.nextOpenedUrl;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ViewsTestApp.class)
public class QrAndBarcodeTest {

    @Test
    public void scannedCodeFiresScanCode() {
        // find matches the accessibility label against content descriptions in the modal's decor
        // view, and throws an AssertionError when nothing matches.
        CameraQrView camera = find(open(13), "camera");
        // Calling handleResult directly skips the camera preview and decoder, so the scan path
        // starts from a decoded QR result with text "abc".
        camera.handleResult(new Result("abc", null, null, BarcodeFormat.QR_CODE));
        // nextOpenedUrl takes the next started intent and returns its data URI as a string, or
        // null if no intent was started or it has no data.
        assertEquals("https://example.com/scanned", nextOpenedUrl());
    }

    @Test
    public void barcodeIsDrawnFromItsContent() throws InterruptedException {
        ModalActivity activity = open(13);
        ImageView image = ((android.view.View) find(activity, "code")).findViewById(ViewIds.imv_content);
        // The drawable arrives later, so this waits up to 100 rounds of 20 ms, about two seconds,
        // idling the main looper each round so posted work can run. If it is still null
        // afterwards, the cast and getBitmap below fail with a NullPointerException.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(code);
        // The quiet zone around the code stays clear; the modules are drawn in the default black.
        assertEquals(0, code.getPixel(0, 0));
        boolean dark = false;
        // Walks the middle row from the left and stops at the first pixel exactly equal to
        // Color.BLACK; a near-black pixel does not count.
        for (int x = 0; x < code.getWidth() && !dark; x++) {
            dark = code.getPixel(x, code.getHeight() / 2) == android.graphics.Color.BLACK;
        }
        assertTrue(dark);
    }
}
