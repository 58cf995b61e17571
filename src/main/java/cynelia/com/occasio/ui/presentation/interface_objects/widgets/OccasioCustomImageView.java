/*
 * Wraps CustomImageView so that it takes properties through appliers, answers lookups for the
 * screen objects above it, and runs mask hooks around measuring and drawing. Construction reads
 * the Context from the Parent and keeps the parent and properties in a ParentHelper, which answers
 * getProperties and each of the five screen-object getters. The compat and architect objects are
 * set later through their setters. They are read on every draw and measure pass and handed to
 * CompatDrawHelper or MaskMeasurer, and until the setters run they are passed on as null.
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

/**
 * The wrapper class for the custom image view to which we can apply properties.
 */

public class OccasioCustomImageView<P extends IOccasioCompatibleProperties> extends CustomImageView implements IOccasioCompatible<P> {
	/**
	 * Holds the appliers given through either apply overload. Each instance builds its own
	 * container in the constructor, so appliers are never shared between views.
	 */
	private final ApplierContainer applierContainer;
	private final ParentHelper<P> parentHelper;
	/**
	 * Null until setOccasioCompat runs. It is read by draw, onDraw and drawFromParent and passed
	 * to the helper unchanged.
	 */
	private IOccasioCompat iOccasioCompat;
	/**
	 * Null until setOccasioArchitect runs, and read only in onMeasure.
	 */
	private IOccasioArchitect iOccasioArchitect;

	/**
	 * The parent must not be null, because its Context is read in the super call before any field
	 * is set.
	 */
	public OccasioCustomImageView(final Parent parent, final P properties) {
		super(parent.getContext());
		this.applierContainer = new ApplierContainer();
		this.parentHelper = new ParentHelper<>(parent, properties);
	}

	@Override
	public <T> void apply(final SingleApplier<T> applier, final AnyProperty<T> property) {
		this.applierContainer.apply(applier, property);
	}

	@Override
	public void draw(Canvas canvas) {
		// Android's draw calls onDraw and then draws the children. The hooks therefore run in the
		// order beforeDraw, beforeOnDraw, afterOnDraw, then drawChildMask for each child, and
		// afterDraw last.
		CompatDrawHelper.beforeDraw(iOccasioCompat, this, canvas);
		super.draw(canvas);
		CompatDrawHelper.afterDraw(iOccasioCompat, this, canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The cast requires every child to carry FrameLayout.LayoutParams. A child holding any
		// other kind makes this throw ClassCastException.
		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child.getLayoutParams();
		// The mask call comes before super.drawChild, so the helper always sees the child and its
		// four margins before the child paints itself.
		CompatDrawHelper.drawChildMask(child, canvas, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void drawFromParent(Canvas canvas, int x, int y, int width, int height) {
		// The parent's rectangle and the current compat object are passed through unchanged.
		// Nothing in this method clips or translates the canvas.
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
	 * Runs inside super.draw, so both of its hooks fall between beforeDraw and afterDraw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		CompatDrawHelper.beforeOnDraw(iOccasioCompat, this, canvas);
		super.onDraw(canvas);
		CompatDrawHelper.afterOnDraw(iOccasioCompat, this, canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A non-null Derivation replaces both incoming specs, so the superclass measures against
		// the derived constraints. A null result leaves the parent's specs as they were.
		IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
		if (derivation != null) {
			super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Only stores the architect. No layout pass is requested here, so the new value takes effect
	 * at the next onMeasure.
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
	 * The covariant return type lets callers use this class's own methods without a cast.
	 */
	@Override
	public OccasioCustomImageView getAsAndroidView() {
		return this;
	}
}
