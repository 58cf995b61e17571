/*
 * Wraps AppCompatSeekBar so that it takes properties through appliers, answers lookups for the
 * screen objects above it through a ParentHelper, and runs mask hooks around measuring and
 * drawing. The seek bar has no children, so drawing passes through the four view-level hooks only.
 * The Context comes from the Parent at construction. The compat and architect objects arrive later
 * through their setters and are null until then. Each draw or measure pass reads their current
 * values.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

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

public class SliderView<P extends IOccasioCompatibleProperties> extends AppCompatSeekBar implements IOccasioCompatible<P> {
	/**
	 * A container per view, behind both apply overloads, so appliers are never shared between
	 * instances.
	 */
	private final ApplierContainer applierContainer;
	private final ParentHelper<P> parentHelper;
	/**
	 * Null until setOccasioCompat runs, and passed unchanged to every drawing hook.
	 */
	private IOccasioCompat iOccasioCompat;
	/**
	 * Null until setOccasioArchitect runs, and read only in onMeasure.
	 */
	private IOccasioArchitect iOccasioArchitect;

	/**
	 * The parent must not be null, because its Context is read in the super call.
	 */
	public SliderView(final Parent parent, final P properties) {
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
	 * and afterDraw. afterDraw also follows the foreground and scrollbars that View.draw paints
	 * last.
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
	 * These hooks bracket the progress track and the thumb that the seek bar paints in its onDraw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		CompatDrawHelper.beforeOnDraw(iOccasioCompat, this, canvas);
		super.onDraw(canvas);
		CompatDrawHelper.afterOnDraw(iOccasioCompat, this, canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A non-null Derivation replaces both specs before the seek bar measures itself from its
		// drawables and padding. A null result keeps the parent's specs.
		IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
		if (derivation != null) {
			super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Only stores the architect. No layout is requested, so it takes effect at the next measure
	 * pass.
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
