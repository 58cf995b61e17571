/*
 * Drives an editable text control bound to TextFieldProperties. The constructor wires focus,
 * text-change and editor-action listeners onto the inner EditText and registers appliers that push
 * property values (text, hint, input type, return key, focus) onto the widget. User edits flow
 * back through afterTextChanged into mText in a batched update, and focus changes flow into
 * mIsFocused along with focus and defocus actions. mIsNextFocusEditText is shared state: the
 * return-key handler sets it and the focus listener reads and clears it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseField;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.ObserverBatcher;

public class TextField extends BaseField<TextFieldProperties> implements TextWatcher
{
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus)
            {
                mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                getProperties().mIsFocused.setValue(new Bool(true));
                getProperties().performAction(TextField.this, "focus");

            }
            else if (mIsNextFocusEditText || view == null)
            {
                // When the return key moved focus on to another edit text, or there is no view,
                // the keyboard is left alone and defocus runs at once.
                defocus();
            }
            else
            {
                // Defocus once the keyboard has been hidden, or straight away if it wasn't shown
                if (! mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0,
                        new ResultReceiver(new Handler(Looper.myLooper()))
                {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        defocus();
                    }
                }))
                {
                    // A false return means the keyboard was not hidden, so there is nothing to
                    // wait for and defocus runs here instead of in the receiver.
                    defocus();
                }
            }
        }

        // Clears the focused state, resets the advance flag so the next focus loss takes the
        // keyboard-hiding path again, and fires the defocus action.
        private void defocus()
        {
            getProperties().mIsFocused.setValue(new Bool(false));
            mIsNextFocusEditText = false;
            getProperties().performAction(TextField.this, "defocus");
        }
    };

    /**
     * Handles the IME action key: the return action is always fired first, then the unfocus and
     * advance flags decide the rest; the returned value tells the widget whether the event was
     * consumed.
     */
    private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            boolean performedAction = false;
            performedAction |= getProperties().performAction(TextField.this, "return");

            IUpdatables updatables = DefaultUpdatables.INSTANCE;

            if (doesReturnKeyUnfocus(updatables))
            {
                // Clearing focus runs the focus listener's loss branch, which publishes the
                // defocus.
                textView.clearFocus();
                mInputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(),0);
                performedAction = true;
            }

            // With both flags set, focus is first cleared and then moved to the next view; if no
            // next view is found, only the unfocus takes effect.
            if (doesReturnKeyAdvance(updatables))
            {
                InterfaceView parent = BaseViewV2Properties.getParentInterfaceView(textView.getParent());

                View next = FocusFinder.getInstance().findNextFocus(parent, textView, View.FOCUS_FORWARD);
                if (next != null)
                {
                    if (next instanceof EditText)
                    {
                        // Marks that focus is moving to another edit text, so this field's
                        // focus-loss branch defocuses without hiding the keyboard.
                        mIsNextFocusEditText = true;
                    }

                    next.requestFocus();
                    performedAction = true;
                }
            }

            return performedAction;
        }
    };

    private final InputMethodManager mInputMethodManager;
    /**
     * Set by the return-key handler just before focus moves to another EditText; read and cleared
     * by the focus listener when this field then loses focus.
     */
    private boolean mIsNextFocusEditText = false;

    /**
     * The layout must contain edit_text and clear_button views, because both are looked up by id
     * and used without null checks.
     */
    TextField(Parent parent, TextFieldProperties properties)
    {
        super(parent, properties);
        mInputMethodManager = (InputMethodManager) parent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        final EditText editText = (EditText) findViewById(ViewIds.edit_text);
        editText.setOnFocusChangeListener(onFocusChangeListener);
        editText.addTextChangedListener(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               if (!editText.hasFocus())
               {
                   editText.requestFocus();
               }
            }
        });

        // Shows the clear button only while the text is non-empty; INVISIBLE keeps its layout
        // space. The text is used without a null check, which relies on mText starting as empty
        // text.
        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text text)
            {
                if (text.getText().equalsIgnoreCase("")){
                    findViewById(ViewIds.clear_button).setVisibility(View.INVISIBLE);
                }else {
                    findViewById(ViewIds.clear_button).setVisibility(View.VISIBLE);
                }
            }
        },getProperties().mText);

        apply(new SingleApplier<Text>()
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

        apply(new SingleApplier<Text>()
        {
            @Override
            public void apply(Text text)
            {
                if (text != null)
                {
                    String  content =  text.getText();
                    // Skips writing when the widget already shows the same string, so text that
                    // came from the user's own typing is not written back.
                    if ( !  editText.getText().toString().equals(content)) {
                        applyText(content);
                    }
                }
            }
        }, getProperties().mText);

        // The IME option is derived from the return key type plus the advance and unfocus flags;
        // while return_key is unset nothing changes and no action listener is attached.
        apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables)
            {
                if (getProperties().mReturnKey.getOptionalValue(updatables) != null)
                {
                    editText.setOnEditorActionListener(null);
                    editText.setImeOptions(getProperties().mReturnKey.getOptionalValue(updatables).keyCode(doesReturnKeyAdvance(updatables), doesReturnKeyUnfocus(updatables)));
                    editText.setOnEditorActionListener(mOnEditorActionListener);
                }
            }
        });

        apply(new SingleApplier<ContentType>()
        {
            @Override
            public void apply(ContentType contentType)
            {
                // Null and unlisted content types leave the input type unchanged; the comparisons
                // avoid resetting a type that is already in place.
                if (contentType != null)
                {
                    switch (contentType)
                    {
                        case plainText:
                            if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES))
                            {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                            }
                            break;
                        case emailAddress:
                            if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS))
                            {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            }
                            break;
                    }
                }
            }
        }, getProperties().mContentType);

        apply(new SingleApplier<Bool>()
        {
            @Override
            public void apply(Bool protect)
            {
                // A true protected value switches to password input; false or absent leaves the
                // input type as it is.
                if (protect != null)
                {
                    if (protect.getValue())
                    {
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }
                }
            }
        }, getProperties().mProtected);

        findViewById(ViewIds.clear_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Goes through the text watcher, so mText becomes empty text and a change action
                // fires when setValue returns true.
                editText.setText("");
            }
        });


        apply(new SingleApplier<Bool>() {
            @Override
            public void apply(Bool bool)
            {
                Log.d("IsFocused", String.valueOf(bool));
                // Null counts as not focused. The isFocused checks keep this applier from
                // requesting focus again, or clearing it again, when the widget already matches
                // the property.
                if (bool != null && bool.getValue())
                {
                    if (!editText.isFocused()) {
                        editText.requestFocus();
                    }
                }
                else
                {
                    if (editText.isFocused())
                    {
                        Focus.clearFocus(getParentHelper());
                    }
                }
            }
        }, getProperties().mIsFocused);
    }

    private boolean doesReturnKeyAdvance(IUpdatables updatables)
    {
        return isTrue(getProperties().mReturnKeyAdvances, updatables);
    }

    private boolean doesReturnKeyUnfocus(IUpdatables updatables)
    {
        return isTrue(getProperties().mReturnKeyUnfocuses, updatables);
    }

    /**
     * An unset property counts as false, so both return-key behaviours are off unless set.
     */
    private boolean isTrue(Property<Bool> boolProperty, IUpdatables updatables)
    {
        return boolProperty.getOptionalValue(updatables) != null
                && boolProperty.getOptionalValue(updatables).getValue();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {}

    @Override
    public void afterTextChanged(final Editable s)
    {
        // The change action fires only when setValue returns true; observers of mText are updated
        // inside one batched run.
        ObserverBatcher.getInstance().runBatched(new ObserverBatcher.BatchAction<Void>() {
            @Override
            public Void run()
            {
                if (getProperties().mText.setValue(new Text(s.toString())))
                {
                    getProperties().performAction(TextField.this, "change");
                }
                return null;
            }
        });
    }

    // Keeps programmatic text changes from being reported back as user edits
    @Override
    protected void applyText(String text)
    {
        EditText editText = (EditText) findViewById(ViewIds.edit_text);
        // Without detaching, afterTextChanged would write the pushed value back into mText and
        // could fire a change action.
        editText.removeTextChangedListener(this);
        super.applyText(text);
        editText.addTextChangedListener(this);
    }
}
