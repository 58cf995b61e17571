package cynelia.com.occasio.ui.presentation.interface_objects.views;

import java.io.File;
import java.net.URISyntaxException;

import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.ui.UiTestApp;

/**
 * The app as it starts, with the Occasio.json and data bundle of the list and map tests
 * (src/test/resources/lists): a table, an empty table, a paged grid and a map.
 */
public class ListsTestApp extends UiTestApp {

    @Override
    protected String jsonResource() {
        return "lists/Occasio.json";
    }

    @Override
    public DataBundle.TypedManifestDataBundle getBinaryDirectory() throws ManifestUnloadableException {
        try {
            File manifest = new File(ListsTestApp.class.getClassLoader().getResource("lists/data/manifest.json").toURI());
            return new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.FileBased, manifest.getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
