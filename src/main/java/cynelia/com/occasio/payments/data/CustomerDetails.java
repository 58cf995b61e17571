/*
 * Holds the customer's email and full name as a JSON object for a checkout request. The details
 * live in a static field, so every instance returned by getInstance reads whatever setDetails
 * stored last. getUserDetails stays null until setDetails has been called.
 */
package cynelia.com.occasio.payments.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data for the requester of the checkout request
 */
public class CustomerDetails {

    private static CustomerDetails instance;
    private static JSONObject userDetails;

    private CustomerDetails(){};

    public static CustomerDetails getInstance() {

        if(instance == null)
            return new CustomerDetails();

        return instance;
    }

    public JSONObject getUserDetails(){
        return userDetails;
    }

    /**
     * Each call replaces the whole object rather than merging into the previous one.
     */
    public void setDetails(String email, String fullName) {

        try {
            userDetails = new JSONObject();
            userDetails.put("email",email);
            userDetails.put("fullName", fullName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
