package cynelia.com.occasio.scream.localization;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.Map;

/**
 * A source of values by key (localised strings, configuration values). The second form fills the
 * value's tokens from the given map. Both return null for an unknown key.
 */
public interface TokenizedContainer {

    Type.Data getData(String identifier);

    Type.Data getData(String identifier, Map<String, Text> substitutions);
}
