/*
 * Builds a checkout payment setup from a JSON string and pairs payment methods with providers.
 * CREATOR parses the "providers" object into provider instances keyed by name and the "methods"
 * array into a list of method ids, then passes both to the constructor. getProvidersByMethod looks
 * providers up by enumeration text and expands the stored ids through getPaymentMethods.
 */
package cynelia.com.occasio.checkout;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.payments.methods.PaymentMethod2;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfiguration
{
	/**
	 * Keyed by the property names of the JSON "providers" object; getProvidersByMethod matches
	 * these against Enumeration text.
	 */
	private final Map<String, PaymentProvider> providers;
	/**
	 * Raw method ids in JSON order; getPaymentMethods turns only "card", "ideal" and "google_pay"
	 * into methods.
	 */
	private final List<String> methods;

	public PaymentConfiguration(Map<String, PaymentProvider> providers, List<String> methods) {
		this.providers = providers;
		this.methods = methods;
	}

	public static Creator.PrimitiveCreator<PaymentConfiguration> CREATOR = new Creator.PrimitiveCreator() {

		public PaymentConfiguration withPrimitive(PrimitiveWrapper into) throws CorruptPrimitive{
			// Only a string primitive is accepted; any other kind, and any missing or mistyped
			// JSON field, ends in CorruptPrimitive.
			if(into instanceof PrimitiveWrapper.String)
			{
				try
				{
					Map<String, PaymentProvider> providers = new HashMap<>();
					JSONObject jsonObject = new JSONObject(((PrimitiveWrapper.String) into).getValue());

					JSONObject jsonProviders = jsonObject.getJSONObject("providers");
					Iterator<String> jsonProviderKeysIterator = jsonProviders.keys();
					while (jsonProviderKeysIterator.hasNext())
					{
						String key = jsonProviderKeysIterator.next();
						JSONObject providerJson = jsonProviders.getJSONObject(key);
						// Each entry must hold a string "type" and an object "properties";
						// getString and getJSONObject throw JSONException otherwise.
						providers.put(key, PaymentProvider.create(
								providerJson.getString("type"),
								providerJson.getJSONObject("properties")));
					}

					JSONArray jsonMethods = jsonObject.getJSONArray("methods");
					List<String> methods = new ArrayList<>();
					for (int i = 0; i < jsonMethods.length(); ++i) {
						methods.add(jsonMethods.getString(i));
					}

					return new PaymentConfiguration(providers, methods);
				}
				catch (JSONException e)
				{
					throw new CorruptPrimitive();
				}
			}
			else
			{
				throw new CorruptPrimitive();
			}
		}

		@Override
		public Object cast(Type.Any any, VariableScope scope, IUpdatables updatables)
		{
			return TypeCasts.cast(this, any, scope, updatables);
		}

	};

	private List<PaymentMethod2> getPaymentMethods()
	{
		List<PaymentMethod2> methods = new ArrayList<>();
		for(String methodID : this.methods)
		{
			// Unknown ids match no case and are skipped, so ["card", "cash"] yields just
			// CardDetails; a repeated id is added twice.
			switch (methodID)
			{
				case "card":
					methods.add(PaymentMethod2.CardDetails);
					break;
				case "ideal":
					methods.add(PaymentMethod2.IDEALCard);
					break;
				case "google_pay":
					methods.add(PaymentMethod2.GooglePay);
					break;
			}
		}
		return methods;
	}

	public Map<PaymentMethod2, PaymentProvider> getProvidersByMethod(Collection<Enumeration> keys)
	{
		Map<PaymentMethod2, PaymentProvider> map = new LinkedHashMap<>();
		for (Enumeration key : keys)
		{
			// A key with no matching provider gives null, which is stored as the value.
			PaymentProvider provider = providers.get(key.getText());
			for (PaymentMethod2 method : getPaymentMethods())
			{
				// Every key maps the same full set of methods, so each later key overwrites the
				// provider for all of them: keys [a, b] leave every method paired with provider b.
				// The LinkedHashMap keeps the order in which methods were first put.
				map.put(method, provider);
			}
		}
		return map;
	}
}
