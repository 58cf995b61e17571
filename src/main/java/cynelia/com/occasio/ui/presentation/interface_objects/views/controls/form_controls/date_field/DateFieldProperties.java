/*
 * Adds date settings to the shared field ones: placeholder text, minimum and maximum dates, and
 * the current date. The current date is held in a settable property that DateField both reads and
 * writes. The definition's initial_date only seeds that current date. initBaseView builds the
 * DateField view from these properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseFieldProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class DateFieldProperties extends BaseFieldProperties<DateField>
{
    /**
     * Package-private, so DateField in the same package reads these fields directly.
     */
    final Property<Text> mPlaceholder;
    final Property<DateType> mMinimumDate;
    final Property<DateType> mMaximumDate;

    final SettableDynamicProperty<DateType> mDate;

    public DateFieldProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope)
    {
        super(viewObjectDefinition, variableScope);

        mPlaceholder = new Property<>(Text.CREATOR, viewObjectDefinition.getProperties(), "placeholder", variableScope);

        // Read once, ignoring updates, to give mDate its starting value; an absent initial date
        // makes DateField start its picker at today.
        final AnyProperty<DateType> initialDate = new Property<>(DateType.CREATOR, viewObjectDefinition.getProperties(), "initial_date", variableScope);

        mMinimumDate = new Property<>(DateType.CREATOR, viewObjectDefinition.getProperties(), "minimum_date", variableScope);
        mMaximumDate = new Property<>(DateType.CREATOR, viewObjectDefinition.getProperties(), "maximum_date", variableScope);

        // Unlike the other properties, this one is not tied to the definition. "Date" is its name,
        // and DateField.onDateSet writes new values into it.
        mDate = new SettableDynamicProperty<>("Date", DateType.CREATOR, initialDate.getOptionalValueIgnoringUpdates());

        register(initialDate, mMinimumDate, mMaximumDate);
        register(mDate);
    }

    @Override
    public DateField initBaseView(final Parent parent)
    {
        return new DateField(parent, this);
    }
}
