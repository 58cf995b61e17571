package cynelia.com.occasio.scream.functions.collections;

import java.util.Random;

/**
 * One seed for the whole process, drawn once, so "shuffle" gives the same order for the same items
 * until the app restarts.
 */
public class SeedSingleton {
    private static SeedSingleton instance;

    private final int seed = new Random().nextInt();

    private SeedSingleton() {}

    public static synchronized SeedSingleton getInstance() {
        if (instance == null) {
            instance = new SeedSingleton();
        }
        return instance;
    }

    public int getSeed() {
        return seed;
    }
}
