/*
 * Holds the properties of a collection group, which is a replicatable collection of cell
 * properties. The collection is built either from the children of a view definition or from a
 * Builder's collection properties constructed in a scope. init creates the CollectionViewGroup.
 * When init is given a template parent that carries a template parent id, it first copies that id
 * onto this group, before the view is built.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewGroupProperties extends IObjectProperties<CollectionViewGroup> {
    public final ReplicatableCollection<CollectionViewCellProperties> cellProperties;

    @Override
    public CollectionViewGroup init(Parent parent, IObjectProperties templateParent) {
        // -1 means no template parent id. A null templateParent, or one whose id is -1, leaves
        // this group's own id untouched.
        if(templateParent != null && templateParent.getTemplateParentId() != -1) {
            setTemplateParentId(templateParent.getTemplateParentId());
        }
        return new CollectionViewGroup(parent, this);
    }

    public CollectionViewGroupProperties(ViewObjectDefinition definition, VariableScope variableScope) {
        super(definition, variableScope);
        // The (String) cast only selects the String overload of getChildren for the null argument.
        // The returned children are wrapped in ReplicatableCollectionProperties and resolved
        // against variableScope.
        this.cellProperties = new ReplicatableCollection<>(variableScope, new ReplicatableCollectionProperties<>(definition.getChildren((String) null)));
    }

    @SuppressWarnings("WeakerAccess")
    public CollectionViewGroupProperties(CollectionViewGroupProperties.Builder builder, VariableScope variableScope) {
        super(builder, variableScope);
        // setCellProperties must be called before init, otherwise construct is called on the
        // Builder's default null field.
        this.cellProperties = builder.cellProperties.construct(variableScope);
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder extends IObjectProperties.Builder<CollectionViewGroupProperties, Builder> {
        private ReplicatableCollectionProperties<CollectionViewCellProperties> cellProperties = null;

        public Builder setCellProperties(ReplicatableCollectionProperties<CollectionViewCellProperties> cellProperties) {
            this.cellProperties = cellProperties;
            return this;
        }


        @Override
        public CollectionViewGroupProperties init(VariableScope scope) {
            return new CollectionViewGroupProperties(this, scope);
        }

        @Override
        protected Builder returnThis() {
            return this;
        }
    }
}
