/*
 * String constants for the card details control: its type key and a loading key.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.stripe_card_details;

public class StripeCardDetailsControlProperties
{
    public static final String LOADING = "loading";
    public static final String TYPE = "stripe_card_details_control";
}
