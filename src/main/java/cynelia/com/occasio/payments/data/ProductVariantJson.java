/*
 * A JSON object describing one product variant: its SKU, its price in minor units with the
 * currency, and, when it has child structs, a subVariants array. The constructor recurses into
 * each child once per unit of its Quantity, so a child with Quantity 2 appears twice. The parent's
 * currency is passed down to the children.
 */
package cynelia.com.occasio.payments.data;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductVariantJson extends JSONObject {

	ProductVariantJson(Struct product, String currency) {
		try {
			this.put("providerSKU", ((Text) product.subscript("SKU", new UpdatablesSet())).getText());

			Money price = ((Money) product.subscript("UnitPrice", new UpdatablesSet()));
			// A missing UnitPrice becomes a zero amount only when a currency was passed in, which
			// happens for children. The else branch reads the same field again.
			if (price == null && currency != null) {
				price = new Money(currency, 0.0);
			} else {
				price = ((Money) product.subscript("UnitPrice", new UpdatablesSet()));
			}
			long amount = price.toMinorUnits();

			// The currency sent to the children is the one taken from this variant's price. A
			// zero-price child therefore uses its parent's currency.
			currency = price.getCurrency();
			JSONObject priceObj = new JSONObject();
			priceObj.put("amount", amount);
			priceObj.put("currency", currency);

			this.put("price", priceObj);

			StaticGenericCollection children = (StaticGenericCollection) product.subscript("Children", new UpdatablesSet());
			Collection<Struct> values = children.getValues();
			// The subVariants key is added only when there is at least one child.
			if (values.size() != 0) {
				JSONArray subVariants = new JSONArray();
				for (Struct child : values) {

					int quantity = ((BaseNumber) child.subscript("Quantity", new UpdatablesSet())).intValue();
					// Number of repetitions is equal to quantity
					for (int i = 0; i < quantity; i++) {
						subVariants.put(new ProductVariantJson(child, currency));
					}
				}
				this.put("subVariants", subVariants);

			}

		} catch (JSONException e) {
			Logger.logException(e);
		}
	}

}
