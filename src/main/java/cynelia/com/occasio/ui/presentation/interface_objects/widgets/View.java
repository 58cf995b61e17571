/*
 * Adapts a plain Android view to the Occasio interface-object contract. Property appliers go to a
 * private ApplierContainer. Lookups of the hosting activity, fragments, storyboard and properties
 * go to a ParentHelper built from the parent and the properties object. Drawing and measuring pass
 * through the mask helpers: CompatDrawHelper wraps draw and onDraw using the current
 * IOccasioCompat, and MaskMeasurer may replace the measure specs using the current
 * IOccasioArchitect. Both hooks are optional and are set after construction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.app.Activity;
import android.graphics.Canvas;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MaskMeasurer;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDrawHelper;

public class View<P extends IOccasioCompatibleProperties> extends android.view.View implements IOccasioCompatible<P> {

    /**
     * Receives every applier passed to either apply overload; it is created with the view and
     * never replaced.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    /**
     * Holds the parent and properties given at construction, and every context and properties
     * getter in this class reads from it.
     */
    private final ParentHelper<P> parentHelper;

    /**
     * Read on each onMeasure and handed to MaskMeasurer; it stays null until setOccasioArchitect
     * is called.
     */
    @Nullable private IOccasioArchitect iOccasioArchitect;
    /**
     * Read by every draw hook and by drawFromParent; it stays null until setOccasioCompat is
     * called.
     */
    @Nullable private IOccasioCompat iOccasioCompat;

    public View(@NotNull Parent parent, @NotNull P properties) {
        super(parent.getContext());
        parentHelper = new ParentHelper<>(parent, properties);
    }

    @Override
    public <T> void apply(@NotNull SingleApplier<T> applier, @NotNull AnyProperty<T> property) {
        applierContainer.apply(applier, property);
    }

    @Override
    public void draw(Canvas canvas) {
        // The compat hooks bracket the framework draw: beforeDraw runs before super.draw and afterDraw
        // after it. iOccasioCompat may be null and is passed on unchanged.
        CompatDrawHelper.beforeDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
        CompatDrawHelper.afterDraw(iOccasioCompat, this, canvas);
    }

    @Override
    public void drawFromParent(@NotNull Canvas canvas, int left, int top, int right, int bottom) {
        // Unlike draw, this makes no framework drawing call itself, so the whole result comes from
        // CompatDrawHelper with the given bounds.
        CompatDrawHelper.drawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return parentHelper.getActivity();
    }

    @Nullable
    @Override
    public InterfaceFragment getInterfaceFragment() {
        return parentHelper.getInterfaceFragment();
    }

    @Nullable
    @Override
    public ModalActivity getModalActivity() {
        return parentHelper.getModalActivity();
    }

    @Nullable
    @Override
    public PushFragment getPushFragment() {
        return parentHelper.getPushFragment();
    }

    @Nullable
    @Override
    public StoryboardInterface getStoryboardInterface() {
        return parentHelper.getStoryboardInterface();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The hooks bracket onDraw the same way draw is bracketed, so they wrap only the view's
        // own content pass.
        CompatDrawHelper.beforeOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDrawHelper.afterOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MaskMeasurer returns either a Derivation with replacement specs or null, and null falls
        // back to the specs the parent sent.
        IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
        if (derivation != null) {
            // super.onMeasure runs on both branches because Android requires onMeasure to set a
            // measured size, and the framework throws IllegalStateException when it is skipped.
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setOccasioArchitect(@Nullable IOccasioArchitect iOccasioArchitect) {
        // No relayout is requested here, so a new architect changes the size only from the next
        // measure pass.
        this.iOccasioArchitect = iOccasioArchitect;
    }

    @Override
    public void setOccasioCompat(@Nullable IOccasioCompat iOccasioCompat) {
        this.iOccasioCompat = iOccasioCompat;
        // The field is updated before attach runs, and attach receives the same value, null
        // included.
        CompatDrawHelper.attach(iOccasioCompat, this);
    }

    @Override
    public void apply(@NotNull AbstractApplier applier) {
        applierContainer.apply(applier);
    }

    @NotNull
    @Override
    public P getProperties() {
        return parentHelper.getProperties();
    }

    @NotNull
    @Override
    public View getAsAndroidView() {
        return this;
    }
}
