/*
 * Holds one text value on top of BaseText and moves it through a Parcel, a JavaScript string or a
 * string primitive wrapper. This class does no check of its own against a set of allowed values,
 * so any text is stored as given.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Enumeration extends BaseText<Enumeration> {

    public Enumeration(String text) {
        super(text);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the text alone; createFromParcel reads that one string back.
        parcel.writeString(getText());
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Enumeration> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Enumeration>() {

        @Override
        public Enumeration createFromParcel(Parcel parcel) {
            return new Enumeration(parcel.readString());
        }

        @Override
        public Enumeration[] newArray(int i) {
            return new Enumeration[i];
        }

        @Override
        public Enumeration with(JavaScriptValue value) {
            return new Enumeration(value.asString());
        }

        @Override
        public Enumeration withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
            // Number and other non-string wrappers are refused with IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }

            return new Enumeration(((PrimitiveWrapper.String) primitive).getValue());
        }

        @Override
        public Enumeration cast(Type.Any instance, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, instance, scope, updatables);
        }
    };

}
