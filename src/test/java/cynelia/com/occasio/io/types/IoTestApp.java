package cynelia.com.occasio.io.types;

import java.io.File;
import java.net.URISyntaxException;

import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.ui.UiTestApp;

/**
 * The app as it starts, with a bundled data folder (src/test/resources/io/data) holding two
 * images (one with caps, one with two densities and a focal area) and a font.
 */
public class IoTestApp extends UiTestApp {

    @Override
    public DataBundle.TypedManifestDataBundle getBinaryDirectory() throws ManifestUnloadableException {
        try {
            File manifest = new File(IoTestApp.class.getClassLoader().getResource("io/data/manifest.json").toURI());
            return new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.FileBased, manifest.getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
