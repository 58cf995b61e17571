/*
 * Reads the standard cell's display mode, title, subtitle and image from the definition's
 * properties, under the keys display_mode, title, subtitle and image in the given variable scope,
 * on top of the shared cell settings. All four are passed to register. initView hands this object
 * to a new StandardRecyclerViewCell, whose appliers then read the title, subtitle and image.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.DisplayMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Class:       StandardRecyclerViewCellProperties
 * Description: Defines the properties of a standard list cell.
 **/

@SuppressWarnings("WeakerAccess, unused")
public class StandardRecyclerViewCellProperties extends RecyclerListCellProperties<StandardRecyclerViewCell> {



    /**
     * These fields are package-private, so StandardRecyclerViewCell in the same package passes
     * them to its appliers directly.
     */
    final Property<Text> mTitle;
    final Property<Text> mSubtitle;
    /**
     * Read from the "image" key; the cell loads this value into its icon view.
     */
    final Property<ImageDataType> mIcon;
    private final Property<DisplayMode> mDisplayMode;





    //
    // MARK: Construction
    //

    protected StandardRecyclerViewCellProperties(ViewObjectDefinition definition, VariableScope parentVariableScope) {
        super(definition, parentVariableScope);

        this.mDisplayMode = new Property<>(DisplayMode.CREATOR, definition.getProperties(), "display_mode", parentVariableScope);
        this.mTitle = new Property<>(Text.CREATOR, definition.getProperties(), "title", parentVariableScope);
        this.mSubtitle = new Property<>(Text.CREATOR, definition.getProperties(), "subtitle", parentVariableScope);
        this.mIcon = new Property<>(ImageDataType.CREATOR, definition.getProperties(), "image", parentVariableScope);

        // Runs after all four fields are assigned, so register receives no unassigned final field.
        this.register(this.mDisplayMode, this.mTitle, this.mSubtitle, this.mIcon);
    }





    //
    // MARK: - View Instantiation
    //

    @Override
    public StandardRecyclerViewCell initView(Parent parent) {
        // The cell constructor is package-private; it can be called here because both classes
        // share a package.
        return new StandardRecyclerViewCell(parent, this);
    }


}
