/*
 * Turns a collection of deliverable structs into a JSON array. Each struct becomes an object that
 * holds its id, plus a nested product variant holding the variant id and the unit price.
 */
package cynelia.com.occasio.payments.data;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives a JSON array of the deliverables
 */
public class DeliverableList {

	private JSONArray items;

	public DeliverableList (StaticDefinedCollection<Struct> deliverables) {
		items = new JSONArray();
		for (Struct deliverable : deliverables.getValues()) {
			JSONObject json = new JSONObject();

			// If a put fails, the exception is logged and the partly filled object is still added
			// to the array.
			try {
				// Each field is cast straight to its expected type, so a struct that lacks the
				// field or holds another type fails here and is not caught by the JSONException
				// handler.
				int deliverableId = ((BaseNumber) deliverable.subscript("DeliverableId", new UpdatablesSet())).intValue();
				int productVariantId = ((BaseNumber) deliverable.subscript("ProductVariantId", new UpdatablesSet())).intValue();
				Money price = ((Money) deliverable.subscript("UnitPrice", new UpdatablesSet()));
				
				json.put("id", deliverableId);
				JSONObject productVariantJson = new JSONObject();
				productVariantJson.put("id", productVariantId);
				
				JSONObject priceJson = new JSONObject();
				// The amount is the major-unit value times 100 rounded to a whole number, e.g. 12.5 becomes
				// 1250.
				priceJson.put("amount", Math.round(price.getAmount() * 100.0));
				priceJson.put("currency", price.getCurrency());
				
				productVariantJson.put("price", priceJson);
				
				json.put("productVariant", productVariantJson);
				
			} catch (JSONException e) {
				Logger.logException(e);
			}

			items.put(json);
		}
	}

	public String toJson() {
		return items.toString();
	}
}
