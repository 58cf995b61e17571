package cynelia.com.occasio.utils;

import android.content.res.AssetManager;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows the application's bundled assets: initialize indexes every asset path once, so asset
 * lookups need no further AssetManager listing.
 */
public final class AppUtils {

    private static AppUtils instance;

    private final Set<String> assetPaths = new HashSet<>();

    private AppUtils(AssetManager assets) {
        index(assets, "");
    }

    public static void initialize() {
        instance = new AppUtils(BaseOccasioApplication.getContext().getAssets());
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    private void index(AssetManager assets, String path) {
        final String[] children;
        try {
            children = assets.list(path);
        } catch (IOException e) {
            return;
        }
        if (children == null) {
            return;
        }
        for (String child : children) {
            final String childPath = path.isEmpty() ? child : path + "/" + child;
            assetPaths.add(childPath);
            index(assets, childPath);
        }
    }

    public boolean assetExists(String path) {
        return assetPaths.contains(path);
    }

    /**
     * The full paths of path itself (when it exists) and of its direct children; a file lists only
     * itself.
     */
    public List<String> listAssets(String path) {
        final List<String> result = new ArrayList<>();
        if (assetPaths.contains(path)) {
            result.add(path);
        }
        final String prefix = path + "/";
        for (String assetPath : assetPaths) {
            if (assetPath.startsWith(prefix) && assetPath.indexOf('/', prefix.length()) < 0) {
                result.add(assetPath);
            }
        }
        return result;
    }
}
