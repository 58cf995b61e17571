/*
 * Wraps android.widget.Switch so that it takes properties through appliers, answers lookups for
 * the screen objects above it through a ParentHelper, and runs mask hooks around drawing and
 * measuring. Measuring works differently from a plain spec swap. MaskMeasurer receives pixel
 * sizes, and a non-null result sets the measured size directly, bypassing the switch's own
 * measuring. The compat and architect objects arrive through their setters after construction and
 * are null until then.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.app.Activity;
import android.graphics.Canvas;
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

public class Switch<P extends IOccasioCompatibleProperties> extends android.widget.Switch implements IOccasioCompatible<P> {
	/**
	 * Each instance builds its own container, so appliers are never shared between views.
	 */
	private final ApplierContainer applierContainer;
	private final ParentHelper<P> parentHelper;

	/**
	 * Null until setOccasioCompat runs, and read on each draw, onDraw and drawFromParent call.
	 */
	private IOccasioCompat iOccasioCompat;
	/**
	 * Null until setOccasioArchitect runs, and read only in onMeasure.
	 */
	private IOccasioArchitect iOccasioArchitect;

	/**
	 * The parent must not be null, because its Context is read in the super call.
	 */
	public Switch(final Parent parent, final P properties) {
		super(parent.getContext());
		this.applierContainer = new ApplierContainer();
		this.parentHelper = new ParentHelper<>(parent, properties);
	}

	@Override
	public <T> void apply(final SingleApplier<T> applier, final AnyProperty<T> property) {
		this.applierContainer.apply(applier, property);
	}

	/**
	 * View.draw calls onDraw, so the hooks run in the order beforeDraw, beforeOnDraw, afterOnDraw
	 * and afterDraw, and the switch has no children to add a per-child step.
	 */
	@Override
	public void draw(Canvas canvas) {
		CompatDrawHelper.beforeDraw(iOccasioCompat, this, canvas);
		super.draw(canvas);
		CompatDrawHelper.afterDraw(iOccasioCompat, this, canvas);
	}

	@Override
	public void drawFromParent(Canvas canvas, int x, int y, int width, int height) {
		CompatDrawHelper.drawFromParent(iOccasioCompat, this, canvas, x, y, width, height);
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

	/**
	 * These hooks bracket the track, thumb and text that Switch paints in its onDraw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		CompatDrawHelper.beforeOnDraw(iOccasioCompat, this, canvas);
		super.onDraw(canvas);
		CompatDrawHelper.afterOnDraw(iOccasioCompat, this, canvas);
	}

	/**
	 * Declared public, which widens the protected View method, so code outside the view can call
	 * it directly.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the sizes reach measure, because the mode bits are stripped. An EXACTLY 300 spec and
		// an AT_MOST 300 spec both arrive as 300.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With a spec of EXACTLY 300 wide and UNSPECIFIED 0 high, measure receives 300 and 0 and
		// cannot tell whether the height was free or fixed.
		IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(iOccasioArchitect, this, width, height);
		if (derivation != null) {
			// The derivation's two values are recorded as the measured width and height, and
			// super.onMeasure is skipped. On this branch the switch never measures its thumb,
			// track or text, but setMeasuredDimension is still called, as onMeasure requires.
			setMeasuredDimension(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
		} else {
			// The fallback uses the original specs, mode bits included, rather than the stripped
			// sizes.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Only stores the architect. No layout is requested, so it applies from the next onMeasure.
	 */
	@Override
	public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
		this.iOccasioArchitect = iOccasioArchitect;
	}

	@Override
	public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
		// The field is set before the helper is notified, so this view already holds the new value
		// while attach runs.
		this.iOccasioCompat = iOccasioCompat;
		CompatDrawHelper.attach(iOccasioCompat, this);
	}

	@Override
	public void apply(final AbstractApplier applier) {
		this.applierContainer.apply(applier);
	}

	@Override
	public P getProperties() {
		return this.parentHelper.getProperties();
	}

	/**
	 * Returns this view widened to View.
	 */
	@Override
	public View getAsAndroidView() {
		return this;
	}
}
