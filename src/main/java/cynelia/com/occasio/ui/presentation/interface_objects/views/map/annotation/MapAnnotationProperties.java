/*
 * Reads a map annotation's configuration from a view object definition: the location, icon image,
 * colour, label and label font keys, plus a popover child tagged "popover" and an untagged child.
 * Selection is a runtime-settable property that starts false. init creates the MapAnnotation
 * around these properties. getNamedCategory resolves the scope's item to the name and identifier
 * of its root category.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

import android.text.TextUtils;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.NamedCategory;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover.MapPopoverProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapAnnotationProperties extends IObjectProperties<MapAnnotation> {
    final Property<Location> mLocation;
    final Property<ImageDataType> mIconImage;
    final Property<Colour> mIconColour;
    final Property<Text> mIconLabel;
    final Property<Font> mIconLabelFont;
    final SettableDynamicProperty<Bool> mIsSelected;
    final MapPopoverProperties mPopoverDefinition;
    final IOccasioCompatibleProperties<?> mAnnotationDefinition;


    public MapAnnotationProperties(ViewObjectDefinition object, VariableScope parentScope) {
        super(object, parentScope);
        mLocation = new Property<>(Location.CREATOR, object.getProperties(), "location", parentScope);
        // A null tag selects the untagged child, which is kept as the annotation definition.
        mAnnotationDefinition = (IOccasioCompatibleProperties) object.getChildWithTag(parentScope, null);
        mPopoverDefinition = (MapPopoverProperties) object.getChildWithTag(parentScope, "popover");

        mIconImage = new Property<>(ImageDataType.CREATOR, object.getProperties(), "icon_image", parentScope);
        mIconColour = new Property<>(Colour.CREATOR, object.getProperties(), "icon_color", parentScope);
        mIconLabel = new Property<>(Text.CREATOR, object.getProperties(), "label", parentScope);
        mIconLabelFont = new Property<>(Font.CREATOR, object.getProperties(), "label_font", parentScope);

        // This property is not read from the definition. It starts as false and changes at runtime
        // through MapAnnotation.setSelected.
        mIsSelected = new SettableDynamicProperty<>("IsSelected", Bool.CREATOR, new Bool(false));

        register(mLocation, mIconImage, mIconColour);
        register(mIsSelected);
    }

    /**
     * Follows "Parent" relations recursively until a category has none. For example, C → P → R
     * returns R, a category with no parent returns itself, and null returns null.
     */
    private Record getTopLevelCategory(Record category) {
        if(category == null) {
            return null;
        } else {
            Record parent = category.getRelationSingle("Parent", DefaultUpdatables.INSTANCE);
            if(parent == null) {
                return category;
            } else {
                return getTopLevelCategory(parent);
            }
        }
    }

    /**
     * Returns null unless the item exists, its VisibleOnMap flag is true, it has a category, and
     * that category's root has a non-empty Name.
     */
    public NamedCategory getNamedCategory() {
        if(getVariableScope() != null) {
            final Record item = (Record) getVariableScope().getValueForVariableName("Item", DefaultUpdatables.INSTANCE);
            if(item != null && ((Bool)item.getAttribute("VisibleOnMap", DefaultUpdatables.INSTANCE)).getValue()) {
                final Record category = item.getRelationSingle("Category", DefaultUpdatables.INSTANCE);
                if(category != null) {
                    Record top = getTopLevelCategory(category);
                    if (top != null) {
                        Type.Data n = top.getAttribute("Name", DefaultUpdatables.INSTANCE);
                        if(n != null) {
                            String name = ((Text)n).getText();
                            if (!TextUtils.isEmpty(name)) {
                                return new NamedCategory(name, top.getIdentifier());
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public MapAnnotation init(Parent parent, IObjectProperties parentDataCollector) {
        // A template parent id of -1 means there is none, so an id is copied only when the given
        // properties have a real one.
        if(parentDataCollector != null && parentDataCollector.getTemplateParentId() != -1) {
            // Inherit the template parent id from the given properties
            this.setTemplateParentId(parentDataCollector.getTemplateParentId());
        }
        return new MapAnnotation(parent, this);
    }
}
