/*
 * Reads a list view's settings from its definition: a header text colour, an editing flag,
 * optional header and footer children found by tag, and the untagged children as the row groups.
 * Only the colour and editing properties are registered. The package-private definition fields are
 * read by RecycleListView, which initBaseView creates with this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import android.graphics.Color;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class RecycleListViewProperties extends BaseViewProperties<RecycleListView> {
    private final Property<Colour> mHeaderColorProperty;
    private final Property<Bool> mIsEditing;

    final IOccasioCompatibleProperties<?> mHeaderDefinition;
    final IOccasioCompatibleProperties<?> mFooterDefinition;

    final ReplicatableCollection<RecycleListGroupProperties> mGroups;

    public RecycleListViewProperties(ViewObjectDefinition definition, VariableScope scope) {
        super(definition, scope);

        mHeaderColorProperty = new Property<>(Colour.CREATOR, definition.getProperties(), "header_text_color", scope);

        mIsEditing = new Property<>(Bool.CREATOR, definition.getProperties(), "editing", scope);

        // getChildWithTag results are cast to view property types. RecycleListView checks each for
        // null and skips the header or footer when the child is absent.
        mHeaderDefinition = (IOccasioCompatibleProperties<?>) definition.getChildWithTag(scope, "header");
        mFooterDefinition = (IOccasioCompatibleProperties<?>) definition.getChildWithTag(scope, "footer");

        // The cast on null selects the String overload of getChildren, so the rows are built from
        // the children without a tag.
        mGroups = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.getChildren((String) null)));


        // The group collection and the header and footer definitions are not passed to register;
        // the list observes the groups directly.
        register(mHeaderColorProperty, mIsEditing);
    }

    public int getHeaderColour(IUpdatables scope) {
        // Falls back to Color.BLACK when no colour value is available; otherwise it returns the
        // colour's ARGB int.
        return mHeaderColorProperty.getOptionalValue(scope) == null ? Color.BLACK : mHeaderColorProperty.getOptionalValue(scope).getArgb();
    }


    public Property<Bool> isEditing() {
        return mIsEditing;
    }


    @Override
    public RecycleListView initBaseView(Parent parent) {
        return new RecycleListView(parent, this);
    }
}
