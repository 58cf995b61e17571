/*
 * Date input built on BaseField. The edit text is made non-focusable, and a tap on it or on the
 * field opens a date picker dialog instead of a keyboard. The dialog starts at the current date
 * value or today, and its OK button sends the picked day through onDateSet into the mDate
 * property. Appliers keep the dialog within the minimum and maximum dates, set the hint, and turn
 * each mDate value into formatted text plus a "change" action. The dialog is created before these
 * appliers because several of them read and update it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseField;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateField
        extends BaseField<DateFieldProperties>
        implements DatePickerDialog.OnDateSetListener, View.OnClickListener
{
    /**
     * Long, locale-dependent date style shared by the initial text and the mDate applier, so both
     * render a date the same way.
     */
    public final static DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG);

    private final DatePickerDialog mDatePickerDialog;

    DateField(final Parent parent, final DateFieldProperties dateFieldProperties)
    {
        super(parent, dateFieldProperties);

        // Dates are only chosen through the dialog, so the inherited clear icon is hidden and
        // takes no space.
        findViewById(ViewIds.clear_button).setVisibility(GONE);

        final EditText editText = (EditText) findViewById(ViewIds.edit_text);

        editText.setOnClickListener(this);
        setOnClickListener(this);

        // Non-focusable, so a tap goes to the click listener instead of opening the keyboard for
        // typing.
        editText.setFocusable(false);

        DateType currentInputtedDate = getProperties().mDate.getOptionalValueIgnoringUpdates();

        if (currentInputtedDate != null)
        {
            editText.setText(DATE_FORMAT.format(currentInputtedDate.toCalendar().getTime()));
        } else
        {
            // With no date yet, the text stays empty and today is used only to set the dialog's
            // starting position.
            currentInputtedDate = new DateType(new GregorianCalendar());
        }

        // The month is passed as DateType gives it. DatePickerDialog counts months from 0, as does
        // the Calendar.MONTH used below, so DateType months share that base.
        mDatePickerDialog = new DatePickerDialog(parent.getContext(), AlertDialog.THEME_HOLO_LIGHT, this,
                currentInputtedDate.getYear(), currentInputtedDate.getMonth(), currentInputtedDate.getDay());

        mDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, this.getResources().getString(StringResourceIds.native_general_dialog_options_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                // Cancel only closes the dialog; mDate is left unchanged.
                dialog.dismiss();
            }
        });

        // Replaces the default OK handling. Focus is cleared from the picker before its year,
        // month and day are read, and they then go through onDateSet like a normal date-set
        // callback.
        mDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, this.getResources().getString(StringResourceIds.native_general_dialog_options_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                mDatePickerDialog.getDatePicker().clearFocus();
                onDateSet(mDatePickerDialog.getDatePicker(), mDatePickerDialog.getDatePicker().getYear(), mDatePickerDialog.getDatePicker().getMonth(),
                        mDatePickerDialog.getDatePicker().getDayOfMonth());
            }
        });

        apply (new SingleApplier<Text>()
        {
            @Override
            public void apply(Text text)
            {
                if (text != null)
                {
                    editText.setHint(text.getText());
                }
            }
        }, getProperties().mPlaceholder);

        apply(new SingleApplier<DateType>()
        {
            @Override
            public void apply(final DateType minimumDate)
            {
                if (minimumDate != null)
                {
                    final DateType currentInputtedDate = new DateType(
                            mDatePickerDialog.getDatePicker().getYear(),
                            mDatePickerDialog.getDatePicker().getMonth(),
                            mDatePickerDialog.getDatePicker().getDayOfMonth()
                    );

                    // If the picker currently shows a day before the new minimum, it is first
                    // moved to the minimum so the shown date stays in range.
                    if (currentInputtedDate.isLessThan(minimumDate))
                    {
                        mDatePickerDialog.updateDate(
                                minimumDate.getYear(),
                                minimumDate.getMonth(),
                                minimumDate.getDay()
                        );
                    }

                    // The minimum is the start of its day, 00:00:00.000 in local time, so that
                    // whole day stays selectable.
                    final Calendar minimumCalendar = Calendar.getInstance();
                    minimumCalendar.set(Calendar.YEAR,  minimumDate.getYear());
                    minimumCalendar.set(Calendar.MONTH, minimumDate.getMonth());
                    minimumCalendar.set(Calendar.DAY_OF_MONTH, minimumDate.getDay());
                    minimumCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    minimumCalendar.set(Calendar.MINUTE, 0);
                    minimumCalendar.set(Calendar.SECOND, 0);
                    minimumCalendar.set(Calendar.MILLISECOND, 0);

                    mDatePickerDialog.getDatePicker().setMinDate(minimumCalendar.getTimeInMillis());
                }
            }
        }, getProperties().mMinimumDate);

        apply(new SingleApplier<DateType>()
        {
            @Override
            public void apply(final DateType maximumDate)
            {
                if (maximumDate != null)
                {
                    final DateType currentInputtedDate = new DateType(
                            mDatePickerDialog.getDatePicker().getYear(),
                            mDatePickerDialog.getDatePicker().getMonth(),
                            mDatePickerDialog.getDatePicker().getDayOfMonth()
                    );

                    // Same clamping as for the minimum, pulling the shown day down to the maximum.
                    if (currentInputtedDate.isGreaterThan(maximumDate))
                    {
                        mDatePickerDialog.updateDate(
                                maximumDate.getYear(),
                                maximumDate.getMonth(),
                                maximumDate.getDay()
                        );
                    }

                    // The maximum is the last millisecond of its day, 23:59:59.999. A maximum of
                    // day D therefore still allows all of D, where midnight would cut the limit
                    // off at D's first instant.
                    final Calendar maximumCalendar = Calendar.getInstance();
                    maximumCalendar.set(Calendar.YEAR,  maximumDate.getYear());
                    maximumCalendar.set(Calendar.MONTH, maximumDate.getMonth());
                    maximumCalendar.set(Calendar.DAY_OF_MONTH, maximumDate.getDay());
                    maximumCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    maximumCalendar.set(Calendar.MINUTE, 59);
                    maximumCalendar.set(Calendar.SECOND, 59);
                    maximumCalendar.set(Calendar.MILLISECOND, 999);

                    mDatePickerDialog.getDatePicker().setMaxDate((maximumCalendar.getTimeInMillis()));
                }
            }
        }, getProperties().mMaximumDate);

        apply(new SingleApplier<DateType>()
        {
            @Override
            public void apply(DateType newDate)
            {
                // A null date clears the text; in both cases the "change" action is performed with
                // this field as the source.
                if (newDate != null)
                {
                    applyText(DATE_FORMAT.format(newDate.toCalendar().getTime()));
                } else
                {
                    applyText("");
                }

                getProperties().performAction(DateField.this, "change");
            }
        }, getProperties().mDate);
    }

    @Override
    public void onClick(View v)
    {
        // The click listeners are attached before the constructor builds the dialog, so this check
        // covers a click that arrives before then.
        if (mDatePickerDialog != null)
        {
            mDatePickerDialog.show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
    {
        // Stores the picked day as a new DateType in mDate, the property whose applier above
        // formats the text and performs "change".
        getProperties().mDate.setValue(new DateType(year, month, dayOfMonth));
    }
}
