/*
 * Reads a text field's configuration from its view definition and holds the state shared with the
 * TextField view. The optional initial_text seeds a settable Text property, and IsFocused starts
 * false; the view writes both as the user types or focus moves. The remaining properties are bound
 * to definition keys and read by the view's appliers. initBaseView passes this object to a new
 * TextField.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseFieldProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TextFieldProperties extends BaseFieldProperties<TextField>
{
    final SettableDynamicProperty<Text> mText;
    final Property<Text> mPlaceholder;
    final Property<Bool> mProtected;
    final Property<ReturnKeyType> mReturnKey;
    final Property<Bool> mReturnKeyAdvances;
    final Property<Bool> mReturnKeyUnfocuses;
    final Property<ContentType> mContentType;
    final SettableDynamicProperty<Bool> mIsFocused;

    public TextFieldProperties(ViewObjectDefinition definition, VariableScope variableScope)
    {
        super(definition, variableScope);

        Property<Text> initialText = new Property<>(Text.CREATOR, definition.getProperties(), "initial_text", variableScope);

        // Read once, ignoring updates; an absent value becomes empty text, so mText always starts
        // non-null, which the view's clear-button applier needs because it calls getText without a
        // null check.
        Text optionalInitialText = initialText.getOptionalValueIgnoringUpdates();
        if (optionalInitialText == null)
        {
            optionalInitialText = new Text("");
        }
        mText = new SettableDynamicProperty<>("Text", Text.CREATOR, optionalInitialText);

        mPlaceholder = new Property<>(Text.CREATOR, definition.getProperties(), "placeholder", variableScope);

        mProtected = new Property<>(Bool.CREATOR, definition.getProperties(), "protected", variableScope);

        mReturnKey = new Property<>(ReturnKeyType.CREATOR, definition.getProperties(), "return_key", variableScope);
        mReturnKeyAdvances = new Property<>(Bool.CREATOR, definition.getProperties(), "return_key_advances", variableScope);
        mReturnKeyUnfocuses = new Property<>(Bool.CREATOR, definition.getProperties(), "return_key_unfocuses", variableScope);
        mContentType = new Property<>(ContentType.CREATOR, definition.getProperties(), "content_type", variableScope);
        mIsFocused = new SettableDynamicProperty<>("IsFocused", Bool.CREATOR, new Bool(false));

        register(mText);
        register(mIsFocused);
    }

    /**
     * Replaces the value held by mText, the same property the view writes on each user edit.
     */
    public final void setText(String text)
    {
        mText.setValue(new Text(text));
    }

    @Override
    public TextField initBaseView(Parent parent)
    {
        return new TextField(parent, this);
    }
}
