/*
 * Maps a type name to the creator that builds values of that type, and uses that creator to turn a
 * JavaScriptValue into a typed value. getCreator holds the table of data types. getAnyCreator adds
 * "Object" on top of that table, and createValue looks names up through getAnyCreator and reports
 * an unknown name as Creator.TypeError.
 */
package cynelia.com.occasio.io.types;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.ui.presentation.ObjectReference;

public final class TypeFactory
{
    public static Creator.Any getAnyCreator(java.lang.String castable)
    {
        Creator.Any result;

        // Only "Object" is handled here; every other name, known or not, goes on to getCreator, so
        // an unknown name returns null. A null name throws NullPointerException from the string
        // switch.
        switch (castable)
        {
            case "Object":
            {
                result = ObjectReference.CREATOR;
                break;
            }

            default:
            {
                result = getCreator(castable);
                break;
            }
        }

        return result;
    }

    public static <T extends Type.Data> Creator.Data<T> getDataCreator(java.lang.String castable)
    {
        // The raw Creator.Data from getCreator is returned as Creator.Data<T> with no check that
        // the named type really is T, and an unknown name gives null.
        return getCreator(castable);
    }

    public static Type.Any createValue(java.lang.String castable, JavaScriptValue value) throws Creator.InvalidPrimitive, Creator.TypeError
    {
        Creator.Any type = getAnyCreator(castable);

        // An unknown name throws TypeError; for example, "Colour" fails because the table only
        // knows "Color". A known name can still throw InvalidPrimitive from with when the value
        // does not fit the type.
        if (type != null)
        {
            return type.with(value);
        }
        else throw new Creator.TypeError(castable);
    }

    public static Creator.Data getCreator(java.lang.String castable)
    {
        Creator.Data result;

        // Names are matched exactly and with case, so "text" or "Colour" return null. Several
        // labels differ from their class names; for example, "Color" gives Colour and "Boolean"
        // gives Bool.
        switch (castable)
        {
            case "Text":        result = cynelia.com.occasio.io.types.data.individual.Text.CREATOR;        break;
            case "URL":         result = cynelia.com.occasio.io.types.data.individual.Url.CREATOR;         break;
            case "Enum":        result = cynelia.com.occasio.io.types.data.individual.Enumeration.CREATOR; break;
            case "Boolean":     result = cynelia.com.occasio.io.types.data.individual.Bool.CREATOR;        break;
            case "Location":    result = cynelia.com.occasio.io.types.data.individual.Location.CREATOR;    break;
            case "Distance":    result = cynelia.com.occasio.io.types.data.individual.Distance.CREATOR;    break;
            case "Time":        result = cynelia.com.occasio.io.types.data.individual.Time.CREATOR;        break;
            case "Date":        result = cynelia.com.occasio.io.types.data.individual.DateType.CREATOR;    break;
            case "DateTime":    result = cynelia.com.occasio.io.types.data.individual.DateTimeType.CREATOR;    break;
            case "Timestamp":   result = cynelia.com.occasio.io.types.data.individual.TStamp.CREATOR;    break;
            case "TimeInterval":result = cynelia.com.occasio.io.types.data.individual.TimeInterval.CREATOR;    break;
            case "Schedule":    result = cynelia.com.occasio.io.types.data.individual.ScheduleType.CREATOR;    break;
            case "TimeZone":    result = cynelia.com.occasio.io.types.data.individual.TZone.CREATOR;    break;


            case "Region":      result = cynelia.com.occasio.io.types.data.individual.Region.CREATOR;      break;
            case "Number":      result = cynelia.com.occasio.io.types.data.individual.Number.CREATOR;      break;
            case "Color":       result = cynelia.com.occasio.io.types.data.individual.Colour.CREATOR;      break;
            case "Money":       result = cynelia.com.occasio.io.types.data.individual.Money.CREATOR;       break;
            case "Website":     result = cynelia.com.occasio.io.types.data.individual.Website.CREATOR;     break;

            case "Font":        result = cynelia.com.occasio.io.types.data.individual.font.Font.CREATOR;           break;
            case "Image":       result = cynelia.com.occasio.io.types.data.individual.image.ImageDataType.CREATOR;        break;
            case "Map":         result = cynelia.com.occasio.io.types.data.individual.map.MapType.CREATOR;        break;
            case "PathNetwork": result = cynelia.com.occasio.io.types.data.individual.map.PathNetwork.CREATOR; break;
            case "BeaconSet": result = cynelia.com.occasio.io.types.data.individual.BeaconSet.CREATOR; break;
            // Record is the only entry taken from outside the data.individual packages.
            case "Record":      result = Record.CREATOR;                                     break;

            // An unknown name gives null rather than throwing; createValue turns that null into
            // TypeError, while getAnyCreator and getDataCreator pass it on.
            default:            result = null;                                                                   break;
        }

        return result;
    }
}
