/*
 * Turns a duration in whole seconds into localized text in the largest of days, hours, minutes or
 * seconds in which it amounts to at least one. Formatter holds the order in which units are tried,
 * and Unit does the conversion, rounding and resource lookup. Script calls through execute use the
 * plain order. The static formatTimeInterval first checks short-duration phrases and then falls
 * back to that same order.
 */
package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class FormatTimeInterval implements LocaleFunction {

	/**
	 * Each constant returns the first Unit whose isRelevant passes, trying larger units first.
	 */
	private enum Formatter {
		Generic {
			@Override
			public Type.Data format(int seconds) {
				Unit unitToUse = Unit.Days;
				if ( unitToUse.isRelevant( seconds ) ) {
					return unitToUse.formatTimeInterval( seconds );
				}

				// Example: 5000 seconds is about 0.058 days, so Days is skipped; it is about 1.39
				// hours, rounded to 1 hour.
				unitToUse = Unit.Hours;
				if ( unitToUse.isRelevant( seconds ) ) {
					return unitToUse.formatTimeInterval( seconds );
				}

				unitToUse = Unit.Minutes;
				if ( unitToUse.isRelevant( seconds ) ) {
					return unitToUse.formatTimeInterval( seconds );
				}

				// Reached for durations under a minute, zero and negatives included, which are
				// shown as a count of seconds.
				return Unit.Seconds.formatTimeInterval( seconds );
			}
		},

		Pretty {
			@Override
			public Type.Data format(int seconds) {
				// Example: 20 seconds gives the less-than-a-minute text and 45 seconds the
				// about-one-minute text; 100 seconds falls through to Generic, which rounds 1.67
				// to 2 minutes.
				Unit unitToUse = Unit.LessThanOneMinute;
				if ( unitToUse.isRelevant( seconds ) ) {
					return unitToUse.formatTimeInterval( seconds );
				}

				unitToUse = Unit.AboutOneMinute;
				if ( unitToUse.isRelevant( seconds ) ) {
					return unitToUse.formatTimeInterval( seconds );
				}

				return Generic.format( seconds );
			}
		};

		public abstract Type.Data format(int seconds);
	}

	private enum Unit {
		Seconds(1f) {
			@Override
			public Type.Data formatTimeIntervalUnit(int value) {
				return getText( "native.formatting.timeInterval.seconds", Seconds.name(), value );
			}
		},

		Minutes((float) 1 / 60) {
			@Override
			public Type.Data formatTimeIntervalUnit(int value) {
				return getText( "native.formatting.timeInterval.minutes", Minutes.name(), value );
			}
		},

		Hours((float) 1 / (60 * 60)) {
			@Override
			public Type.Data formatTimeIntervalUnit(int value) {
				return getText( "native.formatting.timeInterval.hours", Hours.name(), value );
			}
		},

		Days((float) 1 / (60 * 60 * 24)) {
			@Override
			public Type.Data formatTimeIntervalUnit(int value) {
				return getText( "native.formatting.timeInterval.days", Days.name(), value );
			}
		},

		/**
		 * Both short-duration constants replace isRelevant with a seconds threshold and pass a
		 * null unit name, so their resources get an empty argument map and the rounded value is
		 * unused.
		 */
		LessThanOneMinute((float) 1 / (60)) {
			@Override
			public Type.Data formatTimeIntervalUnit(int value) {
				//noinspection UnnecessaryLocalVariable
				Type.Data result = getText("native.objects.mapView.routes.duration.lessThanOneMinute", null, value);
				return result;
			}

			@Override
			protected boolean isRelevant(int seconds) {
				return seconds <= 30;
			}
		},

		AboutOneMinute((float) 1 / (60)) {
			@Override
			public Type.Data formatTimeIntervalUnit(int value) {
				return getText("native.objects.mapView.routes.duration.aboutOneMinute", null, value);
			}

			@Override
			protected boolean isRelevant(int seconds) {
				return seconds <= 90;
			}
		};

		/**
		 * Multiplier from seconds to this unit; for the larger units it is one over the seconds in
		 * that unit, computed in float.
		 */
		private final float secondsFactor;

		private Type.Data formatTimeInterval(int seconds)
		{
			int roundedValue = Math.round(secondsFactor * seconds);
			return formatTimeIntervalUnit(roundedValue);
		}

		private static Type.Data getText(String resource, String unitName, int value)
		{
			// With a null unit name the map stays empty; otherwise it holds the value as text with
			// zero fraction digits, keyed by the constant's name such as "Hours".
			Map<String, Text> args = new HashMap<>();

			if( unitName != null )
			{
				//noinspection UnnecessaryBoxing
				Integer boxedValue = Integer.valueOf( value );
				Text arg = new Text(Integer.toString(value), DecimalProperties.valueOf(boxedValue, 0, 0));
				args.put(unitName, arg);
			}

			return BaseOccasioApplication.getData( resource, args );
		}

		/**
		 * The test uses the unrounded value, so 3000 seconds (about 0.83 hours) stays in minutes
		 * even though it would round to 1 hour.
		 */
		protected boolean isRelevant(int seconds) {
			float value = secondsFactor * seconds;
			return value >= 1;
		}

		Unit(float secondsFactor) {
			this.secondsFactor = secondsFactor;
		}

		protected abstract Type.Data formatTimeIntervalUnit(int value);
	}

	/**
	 * Uses the Pretty order and returns the result's text, or an empty string when the lookup
	 * yields null.
	 */
	public static String formatTimeInterval(int seconds) {
		try {
			if (false) {
				throw (IncorrectPrimitiveType) null;
			}
			if (false) {
				throw (CorruptPrimitive) null;
			}
			Text binary = (Text) Formatter.Pretty.format( seconds );
			return binary == null ? "" : binary.getText();
		} catch(IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
		}

		return null;
	}


	public static final String TYPE = "formatTimeInterval";

	/**
	 * Given a TimeInterval Type that represents a time interval in seconds, return Text that
	 * represents the value in the largest of days, hours, minutes or seconds in which it
	 * amounts to at least one.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return Text that represents the TimeInterval value in the chosen unit.
	 *
	 * @throws UnexpectedArgumentIndex has to be caught so the exception can pass up.
	 * @throws UnexpectedArgumentNull has to be caught so the exception can pass up.
	 */
	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope internalScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
		try {
			if (false) {
				throw (IncorrectPrimitiveType) null;
			}
			if (false) {
				throw (CorruptPrimitive) null;
			}
			// Reads the first argument as a TimeInterval in seconds and uses the Generic order, so
			// short durations get numbers rather than phrases.
			return Formatter.Generic.format(((TimeInterval) arguments.get(0)).intValue() );
		} catch(IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Activation adds this instance to FunctionRegistry and deactivation removes it again.
	 */
	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}
}
