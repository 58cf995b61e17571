/*
 * Resolves image and font values against the bundled data folder of IoTestApp. Media item ids
 * become image descriptions that load into drawables, and embedded image JSON survives a round
 * trip. A bundled font is preferred over its system fallback, and media reads run again when an
 * update names their item. DataRepository's bundle fields are cleared before and after each test,
 * so each one loads the bundle anew. The draw helper bridges the asynchronous image load by
 * stepping the paused main looper until its callback fires.
 */
package cynelia.com.occasio.io.types;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;

import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalAreaDrawable;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.UpdateNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static cynelia.com.occasio.data_management.ServicesTestApp.resetStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images and fonts resolved from the media items of the bundled data (IoTestApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IoTestApp.class)
public class MediaTypesTest {
    /**
     * Ids of the two bundled media items: the capped image and the photo with two densities and a
     * focal area.
     */
    private static final String BUTTON = "11111111-1111-4111-8111-111111111111";
    private static final String PHOTO = "22222222-2222-4222-8222-222222222222";

    @Before
    @After
    public void readTheBundledDataAfresh() throws Exception {
        // Clearing both fields makes DataRepository load the bundle again, so state from one test
        // does not carry into the next.
        resetStatic(DataRepository.class, "binaryDirectory");
        resetStatic(DataRepository.class, "currentBundle");
    }

    private static ImageDataType<?, ?> image(String primitive) throws Exception {
        // For text that is neither a media id nor image JSON, this yields null, which the
        // embedded-image test asserts.
        return (ImageDataType<?, ?>) TypeFactory.getCreator("Image").withPrimitive(PrimitiveWrapper.fromObject(primitive));
    }

    private static Drawable draw(ImageDescription description) {
        // A one-element array lets the anonymous callback pass its result out of the method.
        final Drawable[] drawn = new Drawable[1];
        description.loadDrawable(null, RuntimeEnvironment.getApplication().getResources(), new Request.RequestCallback<Drawable>() {
            @Override
            protected void onSuccess(Drawable result) {
                drawn[0] = result;
            }

            @Override
            protected void onFailure() {
                // Throwing here turns a load error into an immediate test failure instead of a
                // spent loop.
                throw new AssertionError("image not loaded");
            }

            // A cancelled load leaves the result null, so the loop runs out and the assertion
            // below fails.
            @Override
            protected void onCancelled() {
            }
        });
        // Picasso's dispatcher batches its results after 200 ms of the (paused) clock.
        for (int i = 0; drawn[0] == null && i < 100; i++) {
            // Each pass advances the paused clock by one batching interval, then sleeps so
            // background threads can post; the loop stops after 100 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Null here means the load neither succeeded nor failed within the passes, or was
        // cancelled.
        assertNotNull(drawn[0]);
        return drawn[0];
    }

    @Test
    public void aMediaImageIsDrawnWithItsCapsOrAroundItsFocalArea() throws Exception {
        // The capped image loads as a nine-patch.
        assertTrue(draw(image(BUTTON).getImageDescription(DefaultUpdatables.INSTANCE)) instanceof NinePatchDrawable);

        ImageDescription photo = image(PHOTO).getImageDescription(DefaultUpdatables.INSTANCE);
        // The photo resolves to its file in the bundled folder, and drawing it yields a
        // FocalAreaDrawable.
        assertTrue(photo.getImage(null).getImageString().endsWith("/photo.png"));
        assertTrue(draw(photo) instanceof FocalAreaDrawable);
    }

    @Test
    public void anEmbeddedImageIsReadFromItsJsonAndWrittenBack() throws Exception {
        ImageDataType<?, ?> embedded = image("{\"images\": [{\"url\": \"https://example.com/a.png\"}]}");
        assertEquals("https://example.com/a.png", embedded.getImageDescription(DefaultUpdatables.INSTANCE).getImage(null).getImageString());
        // The written primitive, read again, gives the same url, so the JSON survives the round
        // trip.
        assertEquals("https://example.com/a.png", image((String) embedded.getPrimitiveWrapper().getValue())
                .getImageDescription(DefaultUpdatables.INSTANCE).getImage(null).getImageString());
        assertNull(image("not an image"));
    }

    @Test
    public void aBundledFontIsUsedBeforeTheSystemFallback() throws Exception {
        // The custom entry names the fonts media, which the bundle holds, so the bundled typeface
        // is chosen.
        Typeface bundled = ((Font) TypeFactory.getCreator("Font").withPrimitive(PrimitiveWrapper.fromObject(
                "{\"priority\": [{\"type\": \"custom\", \"media\": \"fonts\", \"font\": \"Lycian\"}, {\"type\": \"system\", \"class\": \"serif\"}]}")))
                .getTypeface();
        // The media nothing is not in the bundle, so the custom entry is skipped and the serif
        // system entry applies.
        Typeface fallback = ((Font) TypeFactory.getCreator("Font").withPrimitive(PrimitiveWrapper.fromObject(
                "{\"priority\": [{\"type\": \"custom\", \"media\": \"nothing\", \"font\": \"Lycian\"}, {\"type\": \"system\", \"class\": \"serif\"}]}")))
                .getTypeface();
        assertNotNull(bundled);
        assertNotEquals(Typeface.DEFAULT, bundled);
        assertNotEquals(fallback, bundled);
        // The fallback is exactly the platform serif typeface at normal style.
        assertEquals(Typeface.create("serif", Typeface.NORMAL), fallback);
    }

    @Test
    public void aMediaValueIsReadAgainWhenADataUpdateReplacesItsMedia() throws Exception {
        ImageDataType<?, ?> photo = image(PHOTO);
        List<ImageDescription> read = new ArrayList<>();
        ApplierContainer view = new ApplierContainer();
        // Each applier reads the photo with the updatables of its own container, so each view is
        // re-run on its own.
        view.apply((owner, updatables) -> read.add(photo.getImageDescription(updatables)));
        List<ImageDescription> readBySecondView = new ArrayList<>();
        ApplierContainer secondView = new ApplierContainer();
        secondView.apply((owner, updatables) -> readBySecondView.add(photo.getImageDescription(updatables)));

        // An update naming the other item re-runs neither applier. The update naming the photo
        // re-runs both, giving two reads for each view, and the second read is a new description
        // object.
        UpdateNotifier.getInstance().notifyUpdated(Collections.singleton(BUTTON));
        UpdateNotifier.getInstance().notifyUpdated(Collections.singleton(PHOTO));

        assertEquals(2, read.size());
        assertNotSame(read.get(0), read.get(1));
        assertEquals(2, readBySecondView.size());
    }
}
