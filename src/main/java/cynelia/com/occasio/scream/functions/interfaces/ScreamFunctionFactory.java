/*
 * Turns a function tag from a script into a new Function instance. Each call constructs a fresh
 * object, so state such as Iterate's index or a constructor's subscriptions belongs to that one
 * call site. The highAccuracy flag affects only the userLocation tag. Unknown tags, iOS-only tags
 * and one reserved tag return null, so every caller must handle a null result. A breadcrumb with
 * the tag is left before the lookup.
 */
package cynelia.com.occasio.scream.functions.interfaces;

import android.util.Log;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.functions.basicfunctions.Add;
import cynelia.com.occasio.scream.functions.basicfunctions.And;
import cynelia.com.occasio.scream.functions.basicfunctions.Coalesce;
import cynelia.com.occasio.scream.functions.basicfunctions.Divide;
import cynelia.com.occasio.scream.functions.basicfunctions.Equals;
import cynelia.com.occasio.scream.functions.basicfunctions.Exponent;
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThan;
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThanEqualTo;
import cynelia.com.occasio.scream.functions.basicfunctions.If;
import cynelia.com.occasio.scream.functions.basicfunctions.LessThan;
import cynelia.com.occasio.scream.functions.basicfunctions.LessThanEqualTo;
import cynelia.com.occasio.scream.functions.basicfunctions.Multiply;
import cynelia.com.occasio.scream.functions.basicfunctions.Not;
import cynelia.com.occasio.scream.functions.basicfunctions.NotEquals;
import cynelia.com.occasio.scream.functions.basicfunctions.Or;
import cynelia.com.occasio.scream.functions.basicfunctions.Subtract;
import cynelia.com.occasio.scream.functions.collections.CollectionMap;
import cynelia.com.occasio.scream.functions.collections.Contains;
import cynelia.com.occasio.scream.functions.collections.Count;
import cynelia.com.occasio.scream.functions.collections.Expand;
import cynelia.com.occasio.scream.functions.collections.Filter;
import cynelia.com.occasio.scream.functions.collections.Find;
import cynelia.com.occasio.scream.functions.collections.Flatten;
import cynelia.com.occasio.scream.functions.collections.Group;
import cynelia.com.occasio.scream.functions.collections.IndexOfItem;
import cynelia.com.occasio.scream.functions.collections.ItemAtIndex;
import cynelia.com.occasio.scream.functions.collections.Search;
import cynelia.com.occasio.scream.functions.collections.Shuffle;
import cynelia.com.occasio.scream.functions.collections.Slice;
import cynelia.com.occasio.scream.functions.collections.Sort;
import cynelia.com.occasio.scream.functions.collections.Unique;
import cynelia.com.occasio.scream.functions.date_time.CombineDateTime;
import cynelia.com.occasio.scream.functions.date_time.ComponentsBetweenDates;
import cynelia.com.occasio.scream.functions.date_time.CurrentTimestamp;
import cynelia.com.occasio.scream.functions.date_time.DateTimeInSchedule;
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangeEnd;
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangeStart;
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangesInSchedule;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToDate;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTime;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;
import cynelia.com.occasio.scream.functions.date_time.DateTimesToRange;
import cynelia.com.occasio.scream.functions.date_time.DaysBetweenDates;
import cynelia.com.occasio.scream.functions.date_time.IncrementDate;
import cynelia.com.occasio.scream.functions.date_time.IncrementDateTime;
import cynelia.com.occasio.scream.functions.date_time.NextDateTimeRangeInSchedule;
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalBetween;
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalToSeconds;
import cynelia.com.occasio.scream.functions.date_time.TimestampToDateTime;
import cynelia.com.occasio.scream.functions.debug.Iterate;
import cynelia.com.occasio.scream.functions.debug.Language;
import cynelia.com.occasio.scream.functions.debug.ScreamLog;
import cynelia.com.occasio.scream.functions.environment.AppBuildNumber;
import cynelia.com.occasio.scream.functions.environment.AppVersionNumber;
import cynelia.com.occasio.scream.functions.environment.BluetoothStatus;
import cynelia.com.occasio.scream.functions.environment.GetInstallationToken;
import cynelia.com.occasio.scream.functions.environment.LocationPermission;
import cynelia.com.occasio.scream.functions.environment.Platform;
import cynelia.com.occasio.scream.functions.environment.ScreenHeight;
import cynelia.com.occasio.scream.functions.environment.ScreenWidth;
import cynelia.com.occasio.scream.functions.general.Max;
import cynelia.com.occasio.scream.functions.general.Min;
import cynelia.com.occasio.scream.functions.general.MoneySum;
import cynelia.com.occasio.scream.functions.general.MoneyValue;
import cynelia.com.occasio.scream.functions.general.Primitive;
import cynelia.com.occasio.scream.functions.general.Sum;
import cynelia.com.occasio.scream.functions.live_data.LiveDataDate;
import cynelia.com.occasio.scream.functions.live_data.LiveDataLoading;
import cynelia.com.occasio.scream.functions.location.Directions;
import cynelia.com.occasio.scream.functions.location.DistanceBetween;
import cynelia.com.occasio.scream.functions.location.LatestReportedLocationDate;
import cynelia.com.occasio.scream.functions.location.LocationInRegion;
import cynelia.com.occasio.scream.functions.location.PathDistance;
import cynelia.com.occasio.scream.functions.location.PathTravelTime;
import cynelia.com.occasio.scream.functions.location.UserLocation;
import cynelia.com.occasio.scream.functions.mathematics.Modulo;
import cynelia.com.occasio.scream.functions.mathematics.Round;
import cynelia.com.occasio.scream.functions.notifications.GetNotification;
import cynelia.com.occasio.scream.functions.permission_availability_checking.LocationStatus;
import cynelia.com.occasio.scream.functions.string_formatters.FormatDate;
import cynelia.com.occasio.scream.functions.string_formatters.FormatDateTime;
import cynelia.com.occasio.scream.functions.string_formatters.FormatDistance;
import cynelia.com.occasio.scream.functions.string_formatters.FormatMoney;
import cynelia.com.occasio.scream.functions.string_formatters.FormatNumber;
import cynelia.com.occasio.scream.functions.string_formatters.FormatTime;
import cynelia.com.occasio.scream.functions.string_formatters.FormatTimeInterval;
import cynelia.com.occasio.scream.functions.text.Uppercase;
import cynelia.com.occasio.scream.functions.urls.TextToUrl;

public class ScreamFunctionFactory
{
    /**
     * Used only to log rejected tags.
     */
    private final static String TAG = "Function";

    /**
     * Matching is exact and case-sensitive because a String switch uses equals, e.g. "textToUrl"
     * falls to default while "textToURL" returns a TextToUrl.
     */
    public static Function getFunction(String functionTag,
                                       boolean highAccuracy)
    {
        // Recorded before the switch, so unsupported and null-returning tags still appear in the
        // breadcrumb trail.
        Logger.leaveBreadcrumb("Called ScreamFunction: " + functionTag);
        // A switch on a String throws NullPointerException when functionTag is null; the
        // breadcrumb above has already been left by then.
        switch (functionTag)
        {
            // Collection transforms; each tag maps to a class whose name need not match it, as
            // "keywordSearch" maps to Search.
            case "map":
                return new CollectionMap();
            case "keywordSearch":
                return new Search();
            case "filter":
                return new Filter();
            case "find":
                return new Find();
            case "sort":
                return new Sort();
            case "sum":
                return new Sum();
            case "dateTimeRangesInSchedule":
                return new DateTimeRangesInSchedule();
            case "nextDateTimeRangeInSchedule":
                return new NextDateTimeRangeInSchedule();
            case "dateTimeInSchedule":
                return new DateTimeInSchedule();
            case "pathDistance":
                return new PathDistance();
            case "itemAtIndex":
                return new ItemAtIndex();
            case "locationInRegion":
                return new LocationInRegion();
            case "shuffle":
                return new Shuffle();
            // The tag "notification" yields GetNotification.
            case "notification":
                return new GetNotification();
            case "group":
                return new Group();
            case "pathTravelTime":
                return new PathTravelTime();
            case "userLocation":
                // The only tag whose result depends on highAccuracy: true picks the HighAccuracy
                // variant, false the Balanced one.
                if (highAccuracy)
                    return new UserLocation.HighAccuracy();
                else
                    return new UserLocation.Balanced();
            // The timestamp-named tag yields LatestReportedLocationDate; the tag, not the class
            // name, is what scripts use.
            case "latestReportedLocationTimestamp":
                return new LatestReportedLocationDate();
            case "currentTimestamp":
                return new CurrentTimestamp();
            case "timestampToDateTime":
                return new TimestampToDateTime();
            case "dateTimeToTimestamp":
                return new DateTimeToTimestamp();
            case "formatDateTime":
                return new FormatDateTime();
            case "formatTime":
                return new FormatTime();
            case "formatDate":
                return new FormatDate();
            case "distanceBetween":
                return new DistanceBetween();
            case "combineDateTime":
                return new CombineDateTime();
            case "formatDistance":
                return new FormatDistance();
            case "dateTimeRangeStart":
                return new DateTimeRangeStart();
            case "dateTimeRangeEnd":
                return new DateTimeRangeEnd();
            case "incrementDate":
                return new IncrementDate();
            case "incrementDateTime":
                return new IncrementDateTime();
            case "formatMoney":
                return new FormatMoney();
            case "moneyValue":
                return new MoneyValue();
            // Keyed on the class's own TYPE constant, so changing MoneySum.TYPE changes the tag
            // accepted here.
            case MoneySum.TYPE:
                return new MoneySum();
            case "if":
                return new If();
            case "uppercase":
                return new Uppercase();
            case "timeIntervalBetween":
                return new TimeIntervalBetween();
            case "timeIntervalToSeconds":
                return new TimeIntervalToSeconds();
            case "formatTimeInterval":
                return new FormatTimeInterval();
            // App and device environment values; none of these tags take the highAccuracy flag
            // into account.
            case "appVersionNumber":
                return new AppVersionNumber();
            case "appBuildNumber":
                return new AppBuildNumber();
            case "flatten":
                return new Flatten();
            case "modulo":
                return new Modulo();
            case "expand":
                return new Expand();
            case "min":
                return new Min();
            case "max":
                return new Max();
            // Keyed on Primitive.TYPE, so this case follows that constant.
            case Primitive.TYPE:
                return new Primitive();
            case "dateTimesToRange":
                return new DateTimesToRange();
            case "textToURL":
                return new TextToUrl();
            case "screenWidth":
                return new ScreenWidth();
            case "screenHeight":
                return new ScreenHeight();
            case "directions":
                return new Directions();
            case "platform":
                return new Platform();
            case "installationToken":
                return new GetInstallationToken();
            // Debug tags start with an underscore: Iterate.TYPE resolves to one, alongside "_lang"
            // and "_log".
            case Iterate.TYPE:
                return new Iterate();
            case "_lang":
                return new Language();
            case "_log":
                return new ScreamLog();
            // Equality tags use the "equalTo" and "notEqualTo" spellings, not the class names.
            case "equalTo":
                return new Equals();
            case "notEqualTo":
                return new NotEquals();
            case "coalesce":
                return new Coalesce();
            case "daysBetweenDates":
                return new DaysBetweenDates();
            case "componentsBetweenDates":
                return new ComponentsBetweenDates();
            case "dateTimeToDate":
                return new DateTimeToDate();
            case "dateTimeToTime":
                return new DateTimeToTime();

            // Returns null without logging, unlike the iOS-only and unknown tags below, so no
            // error log marks this tag.
            case "_at_fastrackTicketsAvailable":
                return null;

            // Collection queries and slicing.
            case "indexOfItem":
                return new IndexOfItem();
            case "contains":
                return new Contains();
            case "unique":
                return new Unique();
            case "count":
                return new Count();
            case "slice":
                return new Slice();

            // "liveDataUpdated" yields LiveDataDate, so the tag and class names differ.
            case "liveDataUpdated":
                return new LiveDataDate();
            case "liveDataLoading":
                return new LiveDataLoading();

            case "locationStatus":
                return new LocationStatus();
            // Both environment cases are keyed on their classes' "android_"-prefixed TYPE
            // constants; the matching "ios_" tags are rejected below.
            case LocationPermission.TYPE:
                return new LocationPermission();
            case BluetoothStatus.TYPE:
                return new BluetoothStatus();

            // Boolean logic tags.
            case "and":
                return new And();
            case "or":
                return new Or();
            case "not":
                return new Not();

            // Comparison tags.
            case "greaterThanEqualTo":
                return new GreaterThanEqualTo();
            case "greaterThan":
                return new GreaterThan();
            case "lessThanEqualTo":
                return new LessThanEqualTo();
            case "lessThan":
                return new LessThan();

            // Arithmetic tags.
            case "add":
                return new Add();
            case "subtract":
                return new Subtract();
            case "multiply":
                return new Multiply();
            case "divide":
                return new Divide();
            case "exponent":
                return new Exponent();

            // Rounding and number formatting have their own tags.
            case "round":
                return new Round();

            case "formatNumber":
                return new FormatNumber();

            // iOS-only functions are not available on Android
            case "ios_bluetoothStatus":
            // Both iOS tags share this branch and are logged the same way as unknown tags.
            case "ios_locationPermission":
                Log.e(TAG, "Unsupported functionTag: " + functionTag);
                return null;
            // Any other tag is logged and yields null rather than throwing, so a caller that
            // ignores null fails later rather than here.
            default:
                Log.e(TAG, "Unsupported functionTag: " + functionTag);
                return null;
        }
    }
}
