/*
 * Frame layout that serves as a presentation object. It hands parent and context lookups to a
 * ParentHelper and property appliers to an ApplierContainer. Measuring can be reshaped by a mask
 * architect, and drawing is wrapped by CompatDrawHelper hooks before and after each stage.
 * setOccasioArchitect and setOccasioCompat supply those collaborators. Until they are called, the
 * measure and draw hooks receive null.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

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
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDrawHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MaskMeasurer;

public class FrameLayout<P extends IOccasioCompatibleProperties> extends android.widget.FrameLayout implements IOccasioCompatible<P> {

    /**
     * Receives every applier passed to either apply overload.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    /**
     * Serves all the getters for properties, fragments, storyboard and activities.
     */
    private final ParentHelper<P> parentHelper;

    public FrameLayout(Parent parent, P properties, View... children) {
        super(parent.getContext());
        parentHelper = new ParentHelper<>(parent, properties);

        // Children are added in argument order, so later ones stack on top. Null entries are
        // skipped rather than added.
        for (View child : children) {
            if (child != null) {
                addView(child);
            }
        }
    }

    /**
     * Inflates a given layout and puts it into its root
     *
     * @param layoutId the layout resource id
     */
    public FrameLayout(Parent parent, P properties, int layoutId) {
        super(parent.getContext());
        parentHelper = new ParentHelper<>(parent, properties);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing true attaches the inflated layout's root as a child of this frame.
        inflater.inflate(layoutId, this, true);

    }

    @Override
    public <T> void apply(SingleApplier<T> applier, AnyProperty<T> property) {
        applierContainer.apply(applier, property);
    }

    @Override
    public void apply(AbstractApplier applier) {
        applierContainer.apply(applier);
    }

    @Override
    public P getProperties() {
        return parentHelper.getProperties();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public PushFragment getPushFragment() {
        return parentHelper.getPushFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return parentHelper.getStoryboardInterface();
    }

    @Override
    public ModalActivity getModalActivity() {
        return parentHelper.getModalActivity();
    }

    @Override
    public Activity getActivity() {
        return parentHelper.getActivity();
    }

    @Override
    public View getAsAndroidView() {
        return this;
    }

    private IOccasioArchitect iOccasioArchitect;
    private IOccasioCompat iOccasioCompat;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measurer may return a derivation with replacement width and height specs, or null.
        // With null the incoming specs are used unchanged.
        IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(
                iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
        if (derivation != null) {
            super.onMeasure(
                    derivation.getViewWidthSpec(),
                    derivation.getViewHeightSpec()
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The cast relies on each child carrying FrameLayout.LayoutParams, which addView supplies
        // for children added here.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The child's mask is drawn with its margins before the child itself, so the child paints
        // over it.
        CompatDrawHelper.drawChildMask(
                child,
                canvas,
                lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin
        );
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void setOccasioCompat(IOccasioCompat c) {
        iOccasioCompat = c;
        // Storing the compat object also attaches it to this view through CompatDrawHelper, so
        // this setter has effects beyond the field.
        CompatDrawHelper.attach(c, this);
    }

    @Override
    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        // Only read in onMeasure, so it takes effect on the next measure pass.
        this.iOccasioArchitect = iOccasioArchitect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A ViewGroup skips onDraw unless it has a background or willNotDraw has been cleared, so
        // these hooks run only in that case.
        CompatDrawHelper.beforeOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDrawHelper.afterOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw runs on every frame, so these hooks surround the whole view, children included.
        CompatDrawHelper.beforeDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
        CompatDrawHelper.afterDraw(iOccasioCompat, this, canvas);
    }

    @Override
    public void drawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
        // Called when a parent draws this view itself with the given bounds.
        CompatDrawHelper.drawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
    }
}
