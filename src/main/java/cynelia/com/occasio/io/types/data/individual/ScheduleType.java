/*
 * Turns a JSON description into a tree of scheduler objects and wraps the root for the type
 * system. withPrimitive parses the string into a JSONObject and hands it to parseSchedule, which
 * switches on "type". The "period" and "range" types become leaves built from DateTimeType strings
 * and buildPeriod. The "intersection", "union" and "limit" types recurse, through parseChildren or
 * through a nested "schedule". The finished tree is parcelled as one nested parcelable.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.schedules.Schedule;
import io.attractions.scheduler.schedules.ScheduleIntersection;
import io.attractions.scheduler.schedules.ScheduleLimit;
import io.attractions.scheduler.schedules.SchedulePeriod;
import io.attractions.scheduler.schedules.ScheduleRange;
import io.attractions.scheduler.schedules.ScheduleUnion;
import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class ScheduleType implements Type.Data<ScheduleType, PrimitiveWrapper.Void> {

    /**
     * Only keys present in the object reach the builder, so absent units keep the builder's
     * defaults. A null object, which is what a missing key gives, yields an unmodified
     * builder.build(). A present value that optInt cannot read as a number becomes 0.
     */
    private static GenericPeriod<Period.Type> buildPeriod(JSONObject json) {
        PeriodBuilder builder = new PeriodBuilder();
        if(json != null) {
            if(json.has("year"))
                builder.year(json.optInt("year"));
            if(json.has("month"))
                builder.month(json.optInt("month"));
            if(json.has("day"))
                builder.day(json.optInt("day"));
            if(json.has("hour"))
                builder.hour(json.optInt("hour"));
            if(json.has("minute"))
                builder.minute(json.optInt("minute"));
            if(json.has("second"))
                builder.second(json.optInt("second"));
        }
        return builder.build();
    }

    /**
     * A missing nested "schedule", or a child that is not an object, arrives here as null and is
     * reported as CorruptPrimitive.
     */
    private static Schedule<DateTimeType, Period.Type> parseSchedule(JSONObject json) throws CorruptPrimitive {
        if(json == null) throw new CorruptPrimitive("WARNING: Missing schedule object");
        // A missing "type" matches no case and falls through to default.
        final String type = json.optString("type");
        switch(type) {
            default:
                throw new CorruptPrimitive("WARNING: Unknown schedule type: " + type);
            case "period":
                // All three period objects are optional, because buildPeriod turns a missing one
                // into a default period instead of an error.
                return new SchedulePeriod<>(
                    DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(json.optString("offset_date"))),
                    buildPeriod(json.optJSONObject("period_length")),
                    buildPeriod(json.optJSONObject("range_length")),
                    buildPeriod(json.optJSONObject("range_end"))
                );
            case "range":
                final DateTimeType start = DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(
                        json.optString("start")));
                final DateTimeType end = DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(json.optString("end")));
                // A RangeOrderException from Range is rethrown as CorruptPrimitive, so callers see
                // one kind of parse failure.
                try {
                    return new ScheduleRange<>(new Range<>(start, end));
                }
                catch(RangeOrderException e) {
                    throw new CorruptPrimitive(e);
                }
            case "intersection":
            case "union":
                final List<Schedule<DateTimeType, Period.Type>> children = parseChildren(json);
                if(type.equals("intersection"))
                    return new ScheduleIntersection<>(children);
                else
                    return new ScheduleUnion<>(children);
            case "limit":
                final Schedule<DateTimeType, Period.Type> schedule = parseSchedule(json.optJSONObject("schedule"));
                // Any direction other than "end" counts from the start
                final boolean fromStart = !json.optString("direction").equals("end");
                // A missing "offset" or "limit" defaults to 0. For example,
                // {"type":"limit","schedule":{...},"limit":3} gives offset 0 and limit 3.
                final int offset = json.optInt("offset", 0);
                final int limit = json.optInt("limit", 0);
                return new ScheduleLimit<>(schedule, fromStart, offset, limit);
        }
    }

    private static List<Schedule<DateTimeType, Period.Type>> parseChildren(JSONObject json) throws CorruptPrimitive {
        final JSONArray children = json.optJSONArray("children");
        // This returns null, not an empty list, when "children" is absent or empty, and the caller
        // passes that null on unchecked.
        if(children == null || children.length() == 0) return null;
        List<Schedule<DateTimeType, Period.Type>> result = new ArrayList<>();
        for(int i = 0; i < children.length(); ++i)
            result.add(parseSchedule(children.optJSONObject(i)));
        return result;
    }

    private final Schedule<DateTimeType, Period.Type> schedule;
    public Schedule<DateTimeType, Period.Type> getSchedule() {
        return schedule;
    }

    public ScheduleType(Schedule<DateTimeType, Period.Type> schedule) {
        this.schedule = schedule;
    }

    public static cynelia.com.occasio.io.types.Creator.Data<ScheduleType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<ScheduleType>() {
        @Override
        public ScheduleType createFromParcel(Parcel source) {
            // This reads the root through ParcelUtils with the raw Schedule class to mirror
            // writeToParcel, so the two must stay in step.
            return new ScheduleType(ParcelUtils.readParcelable(source, Schedule.class));
        }

        @Override
        public ScheduleType[] newArray(int size) {
            return new ScheduleType[size];
        }

        @Override
        public ScheduleType with(JavaScriptValue javaScriptValue) {
            BaseOccasioApplication.fatalError("ScheduleType", "with(JavaScriptValue javaScriptValue) not implemented");
            return null;
        }

        @Override
        public ScheduleType withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(!(primitiveWrapper instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();
            try {
                // Faults inside the tree surface as CorruptPrimitive from parseSchedule. Text that
                // is not a JSON object at all is reported below as IncorrectPrimitiveType.
                return new ScheduleType(parseSchedule(new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getValue())));
            }
            catch(JSONException e) {
                e.printStackTrace();
                throw new IncorrectPrimitiveType();
            }
        }

        @Override
        public ScheduleType cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, any, scope, updatables);
        }
    };

    @Override
    public final PrimitiveWrapper.Void getPrimitiveWrapper() {
        // A schedule has no primitive form, so a fresh Void wrapper is returned.
        return new PrimitiveWrapper.Void();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return null;
    }

    @Override
    public boolean isEqualTo(ScheduleType other) {
        return false;
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, this.schedule);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ScheduleType && isEqualTo((ScheduleType) obj);
    }
}
