/*
 * Expands ordered products into a flat JSON array with one product-variant entry per unit. For
 * example, a product with Quantity 3 gives three identical entries, and a Quantity of 0 or less
 * gives none.
 */
package cynelia.com.occasio.payments.data;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import org.json.JSONArray;

public class OrderLineList {

	private JSONArray items;

	public OrderLineList (StaticDefinedCollection<Struct> products) {
		items = new JSONArray();
		for (Struct product : products.getValues()) {

			int quantity = ((BaseNumber) product.subscript("Quantity", new UpdatablesSet())).intValue();

			// Number of repetitions is equal to quantity
			for (int i = 0; i < quantity; i++) {
				// A null currency means a product without a UnitPrice gets no zero-price default.
				items.put(new ProductVariantJson(product, null));
			}
		}
	}

	public String toJson() {
		return items.toString();
	}
}
