/*
 * Process-wide holder of interface definitions and fragment interfaces by id, consulted by
 * Storyboard lookups when an id is not in the current storyboard.
 */
package cynelia.com.occasio.storyboard;

import android.util.SparseArray;

import cynelia.com.occasio.ui.InterfaceDefinition;

public class StoryboardCache {
    private static StoryboardCache instance;

    private final SparseArray<InterfaceDefinition> interfaces = new SparseArray<>();
    private final SparseArray<StoryboardInterface.FragmentInterface> fragmentInterfaces = new SparseArray<>();

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized StoryboardCache getInstance() {
        if (null == instance)
            instance = new StoryboardCache();

        return instance;
    }

    public InterfaceDefinition getInterface(int id) {
        return interfaces.get(id);
    }

    public StoryboardInterface.FragmentInterface getFragmentInterface(int id) {
        return fragmentInterfaces.get(id);
    }
}
