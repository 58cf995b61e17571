/*
 * Turns a distance in whole meters into localized text. It picks a unit system from the default
 * locale's country, then the largest unit in which the distance amounts to at least one. Formatter
 * holds the order in which each system tries its units, and Unit does the conversion, rounding and
 * resource lookup. Script calls go through execute, which uses abbreviated resource keys and no
 * near-distance case. The static formatDistance returns a plain string, uses non-abbreviated keys
 * and adds the "here" text for short distances.
 */
package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Text;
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
import java.util.Locale;
import java.util.Map;

public class FormatDistance implements LocaleFunction {

	/**
	 * Each constant returns the first Unit whose isRelevant passes, so the order of the checks
	 * decides the result.
	 */
	private enum Formatter {
		Imperial {
			@Override
			public Type.Data formatDistance(int meters, boolean showingDetail) {
				// Example: 1609 meters is about 0.9998 miles, under one, so Miles is skipped; Feet
				// gives about 5278.8, rounded to 5279 feet.
				Unit unitToUse = Unit.Miles;
				if (unitToUse.isRelevant(meters))
					return unitToUse.formatDistance(meters, showingDetail);

				unitToUse = Unit.Feet;
				if (unitToUse.isRelevant(meters))
					return unitToUse.formatDistance(meters, showingDetail);

				// Because meters is an int, Feet is relevant for any value of one or more, so
				// Inches is reached only for zero or negative input.
				return Unit.Inches.formatDistance(meters, showingDetail);
			}
		},

		ImperialPretty {
			@Override
			public Type.Data formatDistance(int meters, boolean showingDetail) {
				// Distances of 15 meters or less, zero and negatives included, get the fixed
				// "here" text instead of a number.
				Unit unitToUse = Unit.Here;
				if (unitToUse.isRelevant(meters))
					return unitToUse.formatDistance(meters, showingDetail);

				return Formatter.Imperial.formatDistance(meters, showingDetail);
			}
		},

		Metric {
			@Override
			public Type.Data formatDistance(int meters, boolean showingDetail) {
				// Example: 2300 meters is 2.3 kilometers, rounded to 2; 800 meters is 0.8
				// kilometers, so Meters is used and gives 800.
				Unit unitToUse = Unit.Kilometers;
				if (unitToUse.isRelevant(meters))
					return unitToUse.formatDistance(meters, showingDetail);

				unitToUse = Unit.Meters;
				if (unitToUse.isRelevant(meters))
					return unitToUse.formatDistance(meters, showingDetail);

				// Meters has a factor of one, so any positive int is relevant there and
				// Centimeters is reached only for zero or negative input.
				return Unit.Centimeters.formatDistance(meters, showingDetail);
			}
		},

		MetricPretty {
			@Override
			public Type.Data formatDistance(int meters, boolean showingDetail) {
				Unit unitToUse = Unit.Here;
				if (unitToUse.isRelevant(meters))
					return unitToUse.formatDistance(meters, showingDetail);

				return Formatter.Metric.formatDistance(meters, showingDetail);
			}
		};

		public abstract Type.Data formatDistance(int meters, boolean showingDetail);
	}

	/**
	 * Each constant holds the factor that turns meters into its unit and picks the abbreviated
	 * resource key when showingDetail is true.
	 */
	private enum Unit {
		Inches(39.3701f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				if ( showingDetail ) {
					return getText( "native.formatting.length.inches.abbreviation", Inches.name(), value );
				} else {
					return getText( "native.formatting.length.inches", Inches.name(), value );
				}
			}
		},

		Feet(3.28084f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				if ( showingDetail ) {
					return getText( "native.formatting.length.feet.abbreviation", Feet.name(), value );
				} else {
					return getText( "native.formatting.length.feet", Feet.name(), value );
				}
			}
		},

		Miles(0.000621371f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				if ( showingDetail ) {
					return getText( "native.formatting.length.miles.abbreviation", Miles.name(), value );
				} else {
					return getText( "native.formatting.length.miles", Miles.name(), value );
				}
			}
		},

		Centimeters(100f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				if ( showingDetail ) {
					return getText( "native.formatting.length.centimeters.abbreviation", Centimeters.name(), value );
				} else {
					return getText( "native.formatting.length.centimeters", Centimeters.name(), value );
				}
			}
		},

		Meters(1f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				if ( showingDetail ) {
					return getText( "native.formatting.length.meters.abbreviation", Meters.name(), value );
				} else {
					return getText( "native.formatting.length.meters", Meters.name(), value );
				}
			}
		},

		Kilometers(0.001f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				if ( showingDetail ) {
					return getText( "native.formatting.length.kilometers.abbreviation", Kilometers.name(), value );
				} else {
					return getText( "native.formatting.length.kilometers", Kilometers.name(), value );
				}
			}
		},

		/**
		 * Returns the same resource for every distance, ignoring both the rounded value and the
		 * detail flag.
		 */
		Here(1f) {
			@Override
			public Type.Data formatDistanceUnit(int value, boolean showingDetail) {
				//noinspection UnnecessaryLocalVariable
				Type.Data result = BaseOccasioApplication.getData("native.objects.mapView.routes.distance.here");
				return result;
			}

			@Override
			protected boolean isRelevant(int meters) {
				return meters <= 15;
			}
		};

		/**
		 * Multiplier from meters to this unit, shared by isRelevant and formatDistance.
		 */
		private final float metersFactor;

		private Type.Data formatDistance(int meters, boolean showingDetail)
		{
			// Math.round rounds half up, so only whole units reach the resource text.
			int roundedValue = Math.round(metersFactor * meters);
			return formatDistanceUnit(roundedValue, showingDetail);
		}

		/**
		 * Builds one argument keyed by the constant's name, such as "Feet", holding the value as
		 * text with zero fraction digits, and hands it with the resource key to the application's
		 * data lookup.
		 */
		private static Type.Data getText(String resource, String unitName, int value)
		{
			Map<String, Text> args = new HashMap<>();
			args.put(unitName, new Text(Integer.toString(value), DecimalProperties.valueOf(value, 0, 0)));
			return BaseOccasioApplication.getData( resource, args );
		}

		/**
		 * The test uses the unrounded value, so 600 meters (0.6 kilometers) is not relevant for
		 * Kilometers even though it would round to 1.
		 */
		protected boolean isRelevant(int meters) {
			float value = metersFactor * meters;
			return value >= 1;
		}

		Unit(float metersFactor) {
			this.metersFactor = metersFactor;
		}

		protected abstract Type.Data formatDistanceUnit(int value, boolean showingDetail);
	}

	/**
	 * Uses the pretty formatter with non-abbreviated keys and returns the result's text, or an
	 * empty string when the lookup yields null.
	 */
	public static String formatDistance(int meters) {
		try {
			if (false) {
				throw (IncorrectPrimitiveType) null;
			}
			if (false) {
				throw (CorruptPrimitive) null;
			}
			Text binary = (Text) getFormatter(true).formatDistance(meters, false);
			return binary == null ? "" : binary.getText();
		} catch(IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only the US country code selects imperial units; any other country selects metric. The
	 * default locale is read on each call, so a locale change applies to the next call.
	 */
	private static Formatter getFormatter(boolean prettyFormat) {
		Formatter formatter;

		if(Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
			formatter = prettyFormat ? Formatter.ImperialPretty : Formatter.Imperial;
		} else {
			formatter = prettyFormat ? Formatter.MetricPretty : Formatter.Metric;
		}
		return formatter;
	}

	public static final String TYPE = "formatDistance";

	/**
	 * Format a distance to the user's desired distance units, ie Miles, Feet and Inches in the U.S. and
	 * Kilometers, Meters and Centimeters elsewhere.
	 *
	 * Input is interpreted as a distance in meters.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return The distance, abbreviated, in the largest unit of the user's system in which it
	 * amounts to at least one, or in the smallest unit otherwise.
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
			// Reads the first argument as a Distance in meters and formats it without the
			// near-distance case.
			return getFormatter(false).formatDistance(((Distance) arguments.get(0)).intValue(), true);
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
