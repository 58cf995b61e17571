/*
 * Pairs a label string with an integer index, and only the index has a getter.
 */
package cynelia.com.occasio.actions.label;

public class IndexedLabel
{
    public IndexedLabel( int index, String label )
    {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return this.index;
    }

    private final int index;
    private final String label;
}
