/*
 * Binds a slider's numeric range, step size, colour and starting value from the view definition
 * against the parent variable scope, for the Slider view created in initBaseView. Range, increment
 * and colour stay as package-visible fields. Only the current value is registered, as a settable
 * dynamic property named "Value" whose initial content is copied once from initial_value.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class SliderProperties extends BaseViewV2Properties<Slider> {
    final Property<Number> minimumValue;
    final Property<Number> maximumValue;
    final Property<Number> incrementSize;
    /**
     * The only property here that can be set after construction and the only one registered with
     * the base class.
     */
    final SettableDynamicProperty<Number> value;
    final Property<Colour> sliderColor;

    public SliderProperties(@NonNull ViewObjectDefinition definition,
                            @NonNull VariableScope parentVariableScope) {
        super(definition, parentVariableScope);
        // Kept local because it is used once: its optional value, which may be null, seeds value,
        // and later updates to initial_value are ignored.
        Property<Number> initialValue = new Property<>(Number.CREATOR,
                definition.getProperties(),
                "initial_value",
                parentVariableScope);
        minimumValue = new Property<>(Number.CREATOR,
                definition.getProperties(),
                "minimum_value",
                parentVariableScope);
        maximumValue = new Property<>(Number.CREATOR,
                definition.getProperties(),
                "maximum_value",
                parentVariableScope);
        incrementSize = new Property<>(Number.CREATOR,
                definition.getProperties(),
                "increment_size",
                parentVariableScope);
        sliderColor = new Property<>(Colour.CREATOR,
                definition.getProperties(),
                "color",
                parentVariableScope);
        value = new SettableDynamicProperty<>("Value", Number.CREATOR, initialValue.getOptionalValueIgnoringUpdates());
        register(value);
    }

    @Override
    public Slider initBaseView(Parent parent) {
        // Each call creates a new Slider bound to this same properties object.
        return new Slider(parent, this);
    }
}
