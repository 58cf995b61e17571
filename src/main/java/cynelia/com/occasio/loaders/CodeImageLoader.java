/*
 * Renders a text payload as a QR or barcode image in the background and places it in an ImageView.
 * loadCodeImage packs the content, format and colour into a CodeRequest, runs a CodeBitmapTask on
 * the AsyncTask thread pool, and returns a Request whose cancel stops that task. The task encodes
 * with the singleton's shared ZXing MultiFormatWriter and turns the bit matrix into an ARGB
 * bitmap. It then reports a drawable or a failure from onPostExecute, on the UI thread, through a
 * RequestCallback that updates the view and relays the outcome to the caller's ImageLoadCallback.
 */
package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.UiThread;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

public class CodeImageLoader {

    public static CodeImageLoader getInstance() {
        if (instance == null) {
            instance = new CodeImageLoader();
        }
        return instance;
    }

    private static CodeImageLoader instance;

    private final MultiFormatWriter writer = new MultiFormatWriter();

    @UiThread
    public Request loadCodeImage(String content, CodeFormat format, @ColorInt int primaryColor, ImageView imageView, ImageLoadCallback callback) {

        // CodeBitmapTask reports through handleSuccess or handleFailure from onPostExecute. This
        // callback is the one that sets the drawable on the ImageView and forwards each outcome to
        // the caller.
        AsyncTask<CodeRequest, Void, Drawable> task = new CodeBitmapTask(new Request.RequestCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                imageView.setImageDrawable(result);
                callback.onSuccess();
            }

            @Override
            protected void onCancelled() {
                callback.onCancelled();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });

        // THREAD_POOL_EXECUTOR lets several code images render at once instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CodeRequest(content, format, primaryColor));
        return new Request() {

            @Override
            public void cancel() {
                // cancel(true) may interrupt the worker thread. AsyncTask then calls onCancelled
                // instead of onPostExecute, so neither success nor failure is reported for a
                // cancelled request.
                task.cancel(true);
            }
        };
    }


    /*
    Internal Task
     */

    private static class CodeRequest {

        private final String content;

        private final CodeFormat format;

        private final int color;

        private CodeRequest(String content, CodeFormat format, int color) {
            this.content = content;
            this.format = format;
            this.color = color;
        }

    }

    private static class CodeBitmapTask extends AsyncTask<CodeRequest, Void, Drawable> {

        private final Request.RequestCallback<Drawable> callback;

        @Override
        protected Drawable doInBackground(final CodeRequest... requests) {

            try {
                // A 512x512 size is requested, but the real width and height are read from the
                // returned matrix rather than assumed.
                com.google.zxing.common.BitMatrix result = CodeImageLoader.getInstance().writer.encode(requests[0].content, requests[0].format.zxingFormat, 512, 512);
                int width = result.getWidth();
                int height = result.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // Set modules take the requested colour, and clear ones become 0, which is
                        // fully transparent in ARGB_8888. For a 512x512 matrix the array holds
                        // 262,144 ints, and row y starts at index y*512.
                        pixels[offset + x] = result.get(x, y) ? requests[0].color : 0;
                    }
                }

                Bitmap codeBitmap;
                codeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                codeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                Drawable imageDrawable = new BitmapDrawable(codeBitmap);
                // Turning off filtering keeps module edges hard when the drawable is scaled to the
                // view.
                imageDrawable.setFilterBitmap(false);
                return imageDrawable;
            } catch (WriterException | IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.handleSuccess(result);
            } else {
                callback.handleFailure();
            }
        }

        private CodeBitmapTask(Request.RequestCallback<Drawable> callback) {
            this.callback = callback;
        }

    }

    /*
    Format
     */

    public enum CodeFormat {
        /**
         * Each entry maps to the ZXing BarcodeFormat that the task passes to encode.
         */
        QR(BarcodeFormat.QR_CODE),
        Aztec(BarcodeFormat.AZTEC),
        Code128(BarcodeFormat.CODE_128),
        Code39(BarcodeFormat.CODE_39);

        private final BarcodeFormat zxingFormat;

        CodeFormat(BarcodeFormat zxingFormat) {
            this.zxingFormat = zxingFormat;
        }

    }

}
