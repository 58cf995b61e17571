/*
 * Holds only the type key string for the card details field.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.stripe_card_details;

public class StripeCardDetailsField
{
    public static final String TYPE = "stripe_card_details_field";
}
