/*
 * Text view for the Occasio layout tree. It forwards property appliers to an ApplierContainer and
 * hands context lookups (activity, fragments, storyboard, properties) to a ParentHelper built from
 * its parent. Drawing and measuring pass through the compat and architect hooks. draw and onDraw
 * call CompatDrawHelper before and after the normal TextView work, and onMeasure lets MaskMeasurer
 * replace the size specs. The hooks are set after construction, so until their setters run, the
 * helpers receive null for them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MaskMeasurer;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDrawHelper;

public class Label extends AppCompatTextView implements IOccasioCompatible<LabelProperties> {
    /**
     * Holds the appliers passed in through both apply overloads.
     */
    private final ApplierContainer applierContainer;

    private final ParentHelper<LabelProperties> parentHelper;

    private IOccasioCompat iOccasioCompat;
    private IOccasioArchitect iOccasioArchitect;

    public Label(Parent parent, LabelProperties labelProperties) {
        // Takes its Android context from the parent.
        super(parent.getContext());

        this.applierContainer = new ApplierContainer();

        this.parentHelper = new ParentHelper<>(parent, labelProperties);
    }

    @Override
    public <T> void apply(SingleApplier<T> applier, AnyProperty<T> property) {
        this.applierContainer.apply(applier, property);
    }

    @Override
    public void draw(Canvas canvas) {
        // These hooks wrap the whole draw pass, including the background. onDraw has its own pair
        // that wraps only the content.
        CompatDrawHelper.beforeDraw(this.iOccasioCompat, this, canvas);

        super.draw(canvas);

        CompatDrawHelper.afterDraw(this.iOccasioCompat, this, canvas);
    }

    @Override
    public void drawFromParent(Canvas canvas, int clippedWidth, int clippedHeight, int left, int top) {
        // Used when a parent draws this label itself with a given clip size and offset. All the
        // work is done in CompatDrawHelper.
        CompatDrawHelper.drawFromParent(this.iOccasioCompat, this, canvas, clippedWidth, clippedHeight, left, top);
    }

    @Override
    public Activity getActivity() {
        return this.parentHelper.getActivity();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return this.parentHelper.getInterfaceFragment();
    }

    @Override
    public ModalActivity getModalActivity() {
        return this.parentHelper.getModalActivity();
    }

    @Override
    public PushFragment getPushFragment() {
        return this.parentHelper.getPushFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return this.parentHelper.getStoryboardInterface();
    }

    @Override
    public void onDraw(Canvas canvas) {
        CompatDrawHelper.beforeOnDraw(this.iOccasioCompat, this, canvas);

        super.onDraw(canvas);

        CompatDrawHelper.afterOnDraw(this.iOccasioCompat, this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MaskMeasurer may return null, which means no adjustment. A derivation instead supplies
        // replacement width and height specs for the TextView measure.
        final IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(this.iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);

        if (derivation != null) {
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        // The architect is only stored here, so it takes effect on the next measure pass.
        this.iOccasioArchitect = iOccasioArchitect;
    }

    @Override
    public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
        this.iOccasioCompat = iOccasioCompat;

        // Attaches the new compat object right after storing it, so the attachment and the later
        // draw hooks use the same object.
        CompatDrawHelper.attach(iOccasioCompat, this);
    }

    @Override
    public void apply(AbstractApplier applier) {
        this.applierContainer.apply(applier);
    }

    @Override
    public LabelProperties getProperties() {
        return this.parentHelper.getProperties();
    }

    @Override
    public View getAsAndroidView() {
        // The label is itself the Android view, so it returns this.
        return this;
    }
}
