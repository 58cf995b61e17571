/*
 * Declares the inputs of a payment control and hosts a payment fragment inside a generated frame
 * layout when the control is placed on screen. The constructor binds each input from the view
 * definition against the parent variable scope, then publishes this object in that scope under the
 * control's type key. initBaseContainer reads the inputs once, ignoring later updates, picks an
 * order collection by endpoint, and passes everything to the fragment with a listener. That
 * listener turns payment outcomes into the definition's payment_success and payment_failure
 * actions, and asks for missing customer details through a pending_user_details action.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.payments.data.CustomerDetails;
import cynelia.com.occasio.payments.data.OrderInformation;
import cynelia.com.occasio.payments.methods.PaymentMethodListener;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container.BaseContainerProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentControlProperties extends BaseContainerProperties<FrameLayout<PaymentControlProperties>> {

    /**
     * Keys looked up in the definition's properties; order and order_upgrade hold alternative
     * order collections, and the endpoint value chooses between them.
     */
    private static final String PAYMENT_PROVIDERS = "payment_providers";
    private static final String ORDER = "order";
    private static final String ORDER_UPGRADE = "order_upgrade";
    private static final String COLOR = "color";
    private static final String STYLE = "style";
    private static final String BACKGROUND_STYLE = "background_style";
    private static final String USER_EMAIL_ADDRESS = "user_email_address";
    private static final String USER_FULL_NAME = "user_full_name";
    private static final String ENDPOINT = "endpoint";
    private static final String PRODUCT_COLLECTION = "product_collection";
    private static final String ORDER_ID = "order_id";
    private static final String FONT = "font";
    /**
     * These are action names fired on the container by the payment listener, not property keys.
     */
    private static final String PAYMENT_SUCCESS = "payment_success";
    private static final String PAYMENT_FAILURE = "payment_failure";

    /**
     * Each property resolves its key from the definition's properties against the parent variable
     * scope; initBaseContainer reads the values once rather than tracking them.
     */
    private final Property<StaticDefinedCollection<Enumeration>> paymentProviderNames;
    private final Property<StaticDefinedCollection<Struct>> order;
    private final Property<Colour> color;
    private final Property<Enumeration> style;
    private final Property<Enumeration> backgroundStyle;
    private final Property<Text> userEmailAddress;
    private final Property<Text> userFullName;
    private final Property<Number> productCollection;
    private final Property<StaticDefinedCollection<Struct>> orderUpgrade;
    private final Property<Enumeration> endpoint;
    private final Property<Text> orderId;
    private final Property<Font> font;

    public PaymentControlProperties(@NonNull ViewObjectDefinition definition,
                                    @NonNull VariableScope parentVariableScope) {
        super(definition, parentVariableScope);

        paymentProviderNames = new Property<>(StaticDefinedCollection.constructor(),
                definition.getProperties(),
                PAYMENT_PROVIDERS,
                parentVariableScope);

        color = new Property<>(Colour.CREATOR,
                definition.getProperties(),
                COLOR,
                parentVariableScope);

        order = new Property<>(StaticDefinedCollection.constructor(),
                definition.getProperties(),
                ORDER,
                parentVariableScope);

        orderUpgrade = new Property<>(StaticDefinedCollection.constructor(),
                definition.getProperties(),
                ORDER_UPGRADE,
                parentVariableScope);

        style = new Property<>(Enumeration.CREATOR,
                definition.getProperties(),
                STYLE,
                parentVariableScope);

        backgroundStyle = new Property<>(Enumeration.CREATOR,
                definition.getProperties(),
                BACKGROUND_STYLE,
                parentVariableScope);

        userEmailAddress = new Property<>(Text.CREATOR,
                definition.getProperties(),
                USER_EMAIL_ADDRESS,
                parentVariableScope);

        userFullName = new Property<>(Text.CREATOR,
                definition.getProperties(),
                USER_FULL_NAME,
                parentVariableScope);

        endpoint = new Property<>(Enumeration.CREATOR,
                definition.getProperties(),
                ENDPOINT,
                parentVariableScope);

        productCollection = new Property<>(Number.CREATOR,
                definition.getProperties(),
                PRODUCT_COLLECTION,
                parentVariableScope);

        orderId = new Property<>(Text.CREATOR,
                definition.getProperties(),
                ORDER_ID,
                parentVariableScope);

        font = new Property<>(Font.CREATOR,
                definition.getProperties(),
                FONT,
                parentVariableScope);

        // Registers the listed properties with the base class; color, order_id and font are not in
        // this list and are only read directly in initBaseContainer.
        register(paymentProviderNames, order, style,
                backgroundStyle,
                userEmailAddress,
                userFullName,
                orderUpgrade,
                endpoint,
                productCollection);

        // Stores a reference to this control in the parent scope under "payment_control", so
        // objects resolving that name reach this instance.
        parentVariableScope.setVariableValueForName(PaymentControlConstructor.TYPE,
                new ObjectReference(this));
    }

    /**
     * No view constructor is supplied; the control's content is the fragment added in
     * initBaseContainer.
     */
    @Nullable @Override public IOccasioCompatibleProperties<?> getViewConstructor(
            @NonNull IOccasioCompatible occasioCompatible) {
        return null;
    }

    @Override public FrameLayout<PaymentControlProperties> initBaseContainer(Parent parent) {
        // The generated id is required because the fragment transaction at the end attaches the
        // fragment to this container by its id.
        FrameLayout<PaymentControlProperties> container = new FrameLayout<>(parent, this);
        container.setId(View.generateViewId());

        // The fragment receives this listener; each callback fires an action on the container, so
        // the definition decides what follows.
        PaymentMethodListener paymentMethodListener = new PaymentMethodListener() {

            @Override public void onCancelled() {
                // do nothing
            }

            // Fires payment_success with no parameters, unlike onSuccess, which also attaches the
            // token and collection reference.
            @Override public void onConfirmPaymentSuccess() {
                performAction(container, PAYMENT_SUCCESS);
            }

            @Override public void getUserDetails(View view) {
                // Runs only when no customer details are stored: it fires pending_user_details,
                // and when that completes it copies the email and full name into CustomerDetails
                // and clicks the given view again to retry. If either value is still missing,
                // nothing is stored and the click is not repeated.
                if (CustomerDetails.getInstance().getUserDetails() == null) {
                    performAction(container, "pending_user_details", (parent1, segueConnections) -> {
                        if (userEmailAddress.getOptionalValueIgnoringUpdates() != null && userFullName.getOptionalValueIgnoringUpdates() != null) {
                            CustomerDetails.getInstance().setDetails(userEmailAddress.getOptionalValueIgnoringUpdates().getText(),
                                    userFullName.getOptionalValueIgnoringUpdates().getText());
                            view.performClick();
                        }
                    });
                }
            }

            @Override public void onError(StaticGenericCollection<Text> flags) {
                // When flags is null, the failure action gets a one-element collection holding
                // "payment_provider_authorization"; otherwise the provider's flags are passed on,
                // in both cases under "Flags".
                Map<String, Type.Any<?>> errorParams = new HashMap<>();
                errorParams.put(PAYMENT_FAILURE_PARAM_FLAGS,
                        flags == null ? new StaticGenericCollection<>(new Text[]{new Text("payment_provider_authorization")})
                                : flags);

                performAction(container, PAYMENT_FAILURE, errorParams);
            }

            @Override public void onSuccess(APIAuthorizePaymentRequest.PaymentResponse successParams) {
                // Example: a response with token t and collection reference r fires
                // payment_success with Token=Text(t) and CollectionReference=Text(r).
                Map<String, Type.Any<?>> successParamsMap = new HashMap<>();
                successParamsMap.put(PAYMENT_SUCCESS_PARAM_TOKEN, new Text(successParams.getToken()));
                successParamsMap.put(PAYMENT_SUCCESS_PARAM_COLLECTION_REF, new Text(successParams.getCollectionReference()));

                performAction(container, PAYMENT_SUCCESS, successParamsMap);
            }
        };

        // The endpoint, style, background style and payment provider values are dereferenced with
        // no null check, so the definition must supply them. An endpoint text of "order_upgrade"
        // selects the order_upgrade collection; any other text, or null text, selects order.
        String endpointEnum = endpoint.getOptionalValueIgnoringUpdates().getText();
        StaticDefinedCollection<Struct> orders = endpointEnum != null && endpointEnum.equals("order_upgrade") ?
                orderUpgrade.getOptionalValueIgnoringUpdates() : order.getOptionalValueIgnoringUpdates();
        String enumString = style.getOptionalValueIgnoringUpdates().getText();
        String backgroundStyleString = backgroundStyle.getOptionalValueIgnoringUpdates().getText();

        // Prefills the shared CustomerDetails only when both name and email are present; if either
        // is missing, nothing is stored here.
        if(userFullName.getOptionalValueIgnoringUpdates() != null && userEmailAddress.getOptionalValueIgnoringUpdates() != null) {
            CustomerDetails.getInstance().setDetails(userEmailAddress.getOptionalValueIgnoringUpdates().getText(),
                    userFullName.getOptionalValueIgnoringUpdates().getText());
        }

        // Absent optional inputs become placeholder values for the fragment: -1 for colour and for
        // product collection, null for order id and for typeface.
        int colorValue = color.getOptionalValueIgnoringUpdates() != null ? color.getOptionalValueIgnoringUpdates().getArgb() : -1;
        int productCollectionId = productCollection.getOptionalValueIgnoringUpdates() != null ?
                productCollection.getOptionalValueIgnoringUpdates().intValue() : -1;
        String orderIdString = orderId.getOptionalValueIgnoringUpdates() != null ? orderId.getOptionalValueIgnoringUpdates().getText() : null;
        Typeface typeface = font.getOptionalValueIgnoringUpdates() != null ? font.getOptionalValueIgnoringUpdates().getTypeface() : null;

        // Provider enumerations keep the order the definition gives them and travel inside
        // OrderInformation with the chosen orders.
        List<Enumeration> enumList = paymentProviderNames.getOptionalValueIgnoringUpdates().getValues();

        // Order data is bundled into OrderInformation, while style, background style, listener,
        // colour and typeface go to the fragment as separate arguments.
        PaymentControlFragment authControlFragment = PaymentControlFragment.newInstance(
                new OrderInformation(orders, enumList, productCollectionId, orderIdString),
                enumString, backgroundStyleString, paymentMethodListener, colorValue, typeface
        );

        // Uses the modal activity's support fragment manager; commit schedules the add rather than
        // running it at once, so the fragment attaches after the container is returned.
        FragmentManager fragmentManager =
                parent.getModalActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().add(container.getId(), authControlFragment).commit();
        return container;
    }

    /**
     * Parameter keys for the maps that the success and failure actions receive.
     */
    private static final String PAYMENT_SUCCESS_PARAM_TOKEN = "Token";
    private static final String PAYMENT_SUCCESS_PARAM_COLLECTION_REF = "CollectionReference";
    private static final String PAYMENT_FAILURE_PARAM_FLAGS = "Flags";
}
