package cynelia.com.occasio.ui.presentation;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch.Switch;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label.Label;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.utils.DensityUtils;

import static cynelia.com.occasio.ui.presentation.ViewsTestApp.find;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.nextOpenedUrl;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ViewsTestApp.class)
public class ControlsTest {

    @Test
    public void labelShowsItsTextAtItsFixedWidth() {
        Label label = find(open(11), "greeting");
        assertEquals("Hello", label.getText().toString());
        assertEquals(DensityUtils.dpToPx(120), label.getLayoutParams().width);
    }

    @Test
    public void containersTakeFixedAndRatioSizes() {
        ModalActivity activity = open(11);
        View fixed = (View) ((View) find(activity, "greeting").getParent()).getParent();
        View ratio = (View) ((View) find(activity, "go").getParent()).getParent();
        assertTrue(fixed instanceof DirectionalLayoutContainerView);
        assertEquals(DensityUtils.dpToPx(40), fixed.getLayoutParams().height);
        assertEquals(1f, ((LinearLayout.LayoutParams) ratio.getLayoutParams()).weight, 0f);
    }

    @Test
    public void buttonTapRunsSelect() {
        find(open(11), "go").performClick();
        assertEquals("https://example.com/tapped", nextOpenedUrl());
    }

    @Test
    public void textFieldEditRunsChange() {
        View field = find(open(11), "field");
        EditText editText = field.findViewById(ViewIds.edit_text);
        assertEquals("abc", editText.getText().toString());
        editText.setText("abcd");
        assertEquals("https://example.com/changed", nextOpenedUrl());
    }

    @Test
    public void switchSliderAndIndicatorShowTheirState() {
        ModalActivity activity = open(11);
        Switch toggle = find(activity, "toggle");
        assertTrue(toggle.isChecked());
        SeekBar slider = find(activity, "slide");
        assertEquals(10, slider.getMax());
        assertEquals(4, slider.getProgress());
        ProgressBar spinner = ((cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator.ActivityIndicator)
                find(activity, "spinner")).getProgressBar();
        assertEquals(DensityUtils.dpToPx(37), spinner.getLayoutParams().width);
    }

    @Test
    public void segmentedControlShowsItsItemsAndTemplateItsConnection() {
        ModalActivity activity = open(11);
        View segments = find(activity, "segments");
        java.util.ArrayList<View> items = new java.util.ArrayList<>();
        segments.findViewsWithText(items, "One", View.FIND_VIEWS_WITH_TEXT);
        segments.findViewsWithText(items, "Two", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, items.size());
        assertEquals("From template", ((TextView) find(activity, "templated")).getText().toString());
    }

    @Test
    public void imageAndWebShowTheirProperties() {
        ModalActivity activity = open(15);
        ImageView image = ((View) find(activity, "picture")).findViewById(ViewIds.imv_content);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertNotNull(image.getColorFilter());
        WebView web = ((View) find(activity, "page")).findViewById(ViewIds.web_view);
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
        assertEquals("Android", shadowOf(web).getLastAdditionalHttpHeaders().get("Occasio-Platform"));
    }

    @Test
    public void imageAndWebWithoutFlagsReadThemAsFalse() {
        ModalActivity activity = open(16);
        ImageView image = ((View) find(activity, "plain picture")).findViewById(ViewIds.imv_content);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertEquals(View.GONE, ((View) find(activity, "plain page")).findViewById(ViewIds.progress_bar).getVisibility());
    }

    @Test
    public void datePickedInTheDialogRunsChange() {
        ModalActivity activity = open(15);
        nextOpenedUrl(); // the field's change also runs once as it is built
        View field = find(activity, "when");
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://example.com/dated", nextOpenedUrl());
        assertEquals("January 15, 2024", ((EditText) field.findViewById(ViewIds.edit_text)).getText().toString());
    }
}
