/*
 * Drives the data layer through bundle updates served by a BackendServer whose data folder is a
 * fresh temporary directory in each test. serverBundle writes a version folder of records,
 * collections and media items, and update() asks UpdateCoordinator for an update and waits for the
 * first outcome. featuredNames evaluates an expression over the Featured collection, showing what
 * the merged data now contains. Some tests skip the backend and feed a hand-built zip straight to
 * DataBundleTask. After each test the folder is deleted, live data is reset and the singletons are
 * reset, so every test starts from the bundled version 1 data.
 */
package cynelia.com.occasio.data_management;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.utils.FileUtils;

import static cynelia.com.occasio.data_management.ServicesTestApp.resetSingletons;
import static cynelia.com.occasio.data_management.ServicesTestApp.resetStatic;
import static cynelia.com.occasio.data_management.ServicesTestApp.waitFor;
import static cynelia.com.occasio.scream.ScreamTestApp.eval;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Bundled data at start, data bundle updates from the backend replacement (full, delta with a
 * removal, a wrong hash) and live data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class DataBundleUpdateTest {
    private static BackendServer backend;
    /**
     * Replaced in each test by serverData and deleted by forgetSingletons.
     */
    private static File bundles;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(APIInstallation.BACKEND_SETTING);
        backend.stop();
    }

    @Before
    public void serverData() throws Exception {
        // A new directory per test, so bundle folders written by one test are never served to the
        // next.
        bundles = Files.createTempDirectory("bundles").toFile();
        backend.setDataDirectory(bundles);
    }

    /**
     * The singletons outlive the app of a test; the next test starts as a fresh install.
     */
    @After
    public void forgetSingletons() throws Exception {
        FileUtils.deletePath(bundles.getPath());
        // Empties the live data so that the record change made by liveDataChangesARecord does not
        // reach later tests.
        backend.setLiveData("{\"entities\":{}}");
        resetSingletons();
    }

    private static List<Object> featuredNames() throws Exception {
        List<Object> names = new ArrayList<>();
        // Builds a member-access node taking "name" from every member of the Featured collection;
        // the result is a collection of Text values in member order.
        Type.Any value = eval("{\"node\":\"member\",\"object\":{\"node\":\"collection\",\"name\":\"Featured\"},\"members\":[\"name\"]}");
        for (Object name : ((Collection<?, ?>) value).staticValues(new UpdatablesSet()).getValues()) {
            names.add(((Text) name).getText());
        }
        return names;
    }

    /** A bundle of the backend's data folder: records, collections and media items with one file each. */
    private static void serverBundle(String version, String coasterName, String... mediaItems) throws Exception {
        File folder = new File(bundles, version);
        // Two Ride records; only record 2's name varies, so featuredNames shows which version is
        // active.
        write(new File(folder, "records.json"), "{\"Ride\":[{\"_id\":1,\"name\":\"Big Wheel\",\"height\":40},{\"_id\":2,\"name\":\"" + coasterName + "\",\"height\":60}]}");
        // Featured lists 2 before 1, so featuredNames gives [coasterName, "Big Wheel"].
        write(new File(folder, "collections.json"), "[{\"name\":\"Featured\",\"members\":[2,1]}]");
        for (String item : mediaItems) {
            // Each media item gets an empty manifest and a page naming the item, so pages can be
            // told apart after an update.
            write(new File(folder, "media/" + item + "/manifest.json"), "{}");
            write(new File(folder, "media/" + item + "/page.html"), "<p>" + item + "</p>");
        }
    }

    private static void write(File file, String text) throws Exception {
        // Creates nested folders such as media/<item>/ before writing; the return value is not
        // checked.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String update() {
        List<String> results = new ArrayList<>();
        // Returns "success" or "failure: " with the error's throwable, taken from the first
        // callback only.
        UpdateCoordinator.getInstance().requestUpdate(new UpdateCoordinator.UpdateListener() {
            @Override
            public void onUpdateFailure(DataBundleResult.Unsuccessful error) {
                results.add("failure: " + error.getThrowable());
            }

            @Override
            public void onUpdateSuccess() {
                results.add("success");
            }
        }, true);
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void bundledDataIsReadAtStart() throws Exception {
        // The bundled data is version 1 and lists Coaster before Big Wheel, matching
        // serverBundle's member order.
        assertEquals("1", DataRepository.getActiveSource().getManifest().getVersion().getValue());
        assertEquals(asList("Coaster", "Big Wheel"), featuredNames());

        // The app's own bundle in the APK assets.
        DataBundle.TypedManifestDataBundle shipped = new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.AssetBased, "data");
        assertEquals("1", shipped.getManifest().getVersion().getValue());
        assertNotNull(shipped.loadRecords());
        assertNotNull(shipped.loadCollections());
    }

    @Test
    public void aFullUpdateIsMergedKeepsUserRecordsAndIsKeptForTheNextStart() throws Exception {
        Schema schema = BaseOccasioApplication.getSchema();
        Entity favourite = schema.getEntity("Favourite");
        HashMap<String, Type.Data> attributes = new HashMap<>();
        attributes.put("note", new Text("go early"));
        Record record = new Record(favourite, schema.newUserIdentifier(favourite), attributes);
        schema.setRecord("Favourite", record);
        ((UserRecordCollection) schema.getCollection("MyFavourites")).addAll(Collections.singletonList(record));

        serverBundle("2", "Coaster II", "pic");
        assertEquals("success", update());

        assertEquals(asList("Coaster II", "Big Wheel"), featuredNames());
        assertEquals(1, schema.getCollection("MyFavourites").staticValues(new UpdatablesSet()).getValues().size());
        assertEquals("2", DataRepository.getActiveSource().getManifest().getVersion().getValue());
        assertNotNull(DataRepository.findCurrentMediaItem("pic"));

        // The next start finds the installed bundle again.
        resetStatic(DataRepository.class, "currentBundle");
        assertEquals("2", DataRepository.getCurrentBundle().getManifest().getVersion().getValue());
    }

    @Test
    public void aDeltaUpdateAppliesItsChangesAndRemovals() throws Exception {
        // Version 2 has the media items pic and map.
        serverBundle("2", "Coaster II", "pic", "map");
        assertEquals("success", update());
        assertNotNull(DataRepository.findCurrentMediaItem("pic"));

        // Version 3 drops pic and changes map's page, so the delta must carry one removal and one
        // changed file.
        serverBundle("3", "Coaster III", "map");
        write(new File(bundles, "3/media/map/page.html"), "<p>new map</p>");
        assertEquals("success", update());

        // Exactly one delta request from version 2 shows that the second update went through the
        // delta route.
        assertTrue(backend.received("GET", "/v1/data-bundle/delta/2").size() == 1);
        assertEquals(asList("Coaster III", "Big Wheel"), featuredNames());
        assertEquals("3", DataRepository.getActiveSource().getManifest().getVersion().getValue());
        assertNull(DataRepository.findCurrentMediaItem("pic"));
        assertEquals("<p>new map</p>", FileUtils.readFile(FileUtils.joinPaths(DataRepository.findCurrentMediaItem("map").getFolder(), "page.html")));
    }

    @Test
    public void aDeltaUpdateTurnsAFileIntoAFolderAndAFolderIntoAFile() throws Exception {
        serverBundle("2", "Coaster II", "map");
        write(new File(bundles, "2/media/map/extra/a.html"), "<p>a</p>");
        assertEquals("success", update());

        serverBundle("3", "Coaster III", "map");
        // The file is deleted so that a folder of the same name can replace it; extra is then
        // written as a file where version 2 had a folder.
        new File(bundles, "3/media/map/page.html").delete();
        write(new File(bundles, "3/media/map/page.html/index.html"), "<p>page</p>");
        write(new File(bundles, "3/media/map/extra"), "<p>extra</p>");
        assertEquals("success", update());

        String folder = DataRepository.findCurrentMediaItem("map").getFolder();
        assertEquals("<p>page</p>", FileUtils.readFile(FileUtils.joinPaths(folder, "page.html", "index.html")));
        assertEquals("<p>extra</p>", FileUtils.readFile(FileUtils.joinPaths(folder, "extra")));
    }

    @Test
    public void aRetryFromTheFailureCallbackGetsItsOwnOutcome() throws Exception {
        // The server offers the same version as the bundled data, and the first update from
        // version 1 is expected to fail.
        serverBundle("1", "Coaster");
        List<String> results = new ArrayList<>();
        UpdateCoordinator.UpdateListener retryOnce = new UpdateCoordinator.UpdateListener() {
            @Override
            public void onUpdateFailure(DataBundleResult.Unsuccessful error) {
                results.add("failure");
                // Retries only after the first failure; the second outcome ends the test whatever
                // it is.
                if (results.size() == 1) {
                    UpdateCoordinator.getInstance().requestUpdate(this, false);
                }
            }

            @Override
            public void onUpdateSuccess() {
                results.add("success");
            }
        };

        UpdateCoordinator.getInstance().requestUpdate(retryOnce, false);
        waitFor(() -> results.size() == 2);

        // Two delta requests from version 1 show that the retry made its own request instead of
        // sharing the first one's result.
        assertEquals(2, backend.received("GET", "/v1/data-bundle/delta/1").size());
    }

    @Test
    public void aBundleWithAWrongHashIsRefused() throws Exception {
        // The zip goes where a downloaded update would sit in the cache, as the bundle task
        // expects.
        File zip = downloadedZip();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The manifest declares a hash for pic that the packaged media folder does not match.
            putEntry(out, "manifest.json", "{\"version\":\"2\",\"hashes\":{\"pic\":\"0000\"}}");
            putEntry(out, "records.json", "{\"Ride\":[{\"_id\":1,\"name\":\"Changed\",\"height\":1}]}");
            putEntry(out, "collections.json", "[{\"name\":\"Featured\",\"members\":[1]}]");
            putEntry(out, "media/pic/manifest.json", "{}");
        }

        // false treats the zip as a full bundle, not a delta.
        List<Object> results = applyDownloadedBundle(zip, false);

        // The failure's exception message names the media item whose hash did not match.
        assertEquals("pic", ((Exception) results.get(0)).getMessage());
        // Left pending validation, the next start does not take it.
        resetStatic(DataRepository.class, "currentBundle");
        // The refused bundle is not picked up as current after the simulated restart.
        assertNull(DataRepository.getCurrentBundle());
        // The records and collections in the refused zip never reach the active data.
        assertEquals(asList("Coaster", "Big Wheel"), featuredNames());
    }

    @Test
    public void aDeltaWithoutMediaChangesIsApplied() throws Exception {
        File zip = downloadedZip();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Empty hashes and no media entries: a delta that changes only records and
            // collections.
            putEntry(out, "manifest.json", "{\"version\":\"2\",\"hashes\":{}}");
            putEntry(out, "records.json", "{\"Ride\":[{\"_id\":1,\"name\":\"Changed\",\"height\":1}]}");
            putEntry(out, "collections.json", "[{\"name\":\"Featured\",\"members\":[1]}]");
        }

        // true applies the zip as a delta.
        List<Object> results = applyDownloadedBundle(zip, true);

        assertTrue(results.get(0) instanceof DataBundleTask.BundleResult.SuccessResult);
    }

    private static File downloadedZip() {
        File zip = new File(BaseOccasioApplication.getContext().getCacheDir(), "Occasio/download/1/update.zip");
        zip.getParentFile().mkdirs();
        return zip;
    }

    /**
     * Runs the bundle task on a downloaded zip and waits for its result: the success, or the failure's exception.
     */
    private static List<Object> applyDownloadedBundle(File zip, boolean delta) {
        List<Object> results = new ArrayList<>();
        // Passes a ModifiedSuccess with the zip's path as though the download had just finished;
        // failures are stored as their exception.
        DataBundleTask.execute(new DataBundleTask.BundleListener() {
            @Override
            public void onSuccess(DataBundleTask.BundleResult.SuccessResult result) {
                results.add(result);
            }

            @Override
            public void onFailure(DataBundleTask.BundleResult.FailureResult result) {
                results.add(result.getFailure());
            }
        }, new DataBundleResult.ModifiedSuccess(zip.getPath(), delta));
        waitFor(() -> !results.isEmpty());
        return results;
    }

    private static void putEntry(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    @Test
    public void liveDataChangesARecord() throws Exception {
        backend.setLiveData("{\"entities\":{\"Ride\":{\"type\":\"attributes\",\"records\":[{\"_id\":2,\"name\":\"Coaster (closed)\"}]}}}");

        // onCreate starts loading live data; waitFor holds until the first live data has arrived.
        LiveDataUpdate.getInstance().onCreate(null);
        waitFor(() -> LiveDataUpdate.getInstance().getLatestLiveData(new UpdatablesSet()) != null);

        // The attributes update renames record 2 while Featured keeps its order.
        assertEquals(asList("Coaster (closed)", "Big Wheel"), featuredNames());
        // Once the live data is in, the loading flag must be false again.
        assertFalse(LiveDataUpdate.getInstance().getIsLoading(new UpdatablesSet()).getValue());
    }
}
