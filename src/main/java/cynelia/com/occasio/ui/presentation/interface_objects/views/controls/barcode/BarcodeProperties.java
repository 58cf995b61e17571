/*
 * Reads four barcode settings from a view definition: max_brightness, format, data and color. Each
 * is resolved against the variable scope and registered with the base properties. initBaseView
 * then builds the Barcode view, which reads these fields directly.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class BarcodeProperties extends BaseViewV2Properties<Barcode> {

   /**
    * Package-private so Barcode can read them directly; each one is looked up by key in the
    * definition's property map.
    */
   final Property<Bool> maxBrightness;
   final Property<BarcodeFormat> format;
   final Property<Text> data;
   final Property<Colour> color;

   public BarcodeProperties(final ViewObjectDefinition definition,
                            final VariableScope variableScope)
   {
      super(definition, variableScope);
      // Barcode clears its brightness override only while this property is reported false or the
      // view is not resumed.
      maxBrightness = new Property<>(Bool.CREATOR,
                                      definition.getProperties(),
                                      "max_brightness",
                                      variableScope);
      // When no format is set, Barcode falls back to QR.
      format = new Property<>(BarcodeFormat.CREATOR,
                              definition.getProperties(),
                              "format",
                              variableScope);
      data = new Property<>(Text.CREATOR,
                            definition.getProperties(),
                            "data",
                            variableScope);
      color = new Property<>(Colour.CREATOR,
                             definition.getProperties(),
                             "color",
                             variableScope);
      register(
              maxBrightness,
              format,
              data,
              color
      );
   }

   @Override
   public Barcode initBaseView(Parent parent) {
      // The new view keeps this object and reads its settings from the fields above.
      return new Barcode(parent, this);
   }
}
