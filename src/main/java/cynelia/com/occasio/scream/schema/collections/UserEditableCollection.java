package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.scream.schema.Record;

/**
 * A collection whose order and members the user can change from a list (drag and swipe).
 */
public interface UserEditableCollection {
	void move(int from, int to);

	Record remove(int position);
}
