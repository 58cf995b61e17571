/*
 * Declares an empty public class with no fields or methods.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.stripe_card_details;

public class StripeCardDetailsFieldProperties
{
}
