/*
 * Builds a screen frame by inflating a layout that holds a background image, a global toolbar and
 * a content container. It paints the global background color and loads the global background
 * image. It can also host one compatible view inside the container. The image arrives
 * asynchronously through an applier registered with this view's own ApplierContainer. The view
 * consumes touches itself so they stop at this frame.
 */
package cynelia.com.occasio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class InterfaceView extends LinearLayout {

    private final ApplierContainer applierContainer = new ApplierContainer();
    private final GlobalToolbar toolbar;

    public InterfaceView(Context context, IOccasioCompatible occasioCompatible) {
        super(context);

        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(LayoutIds.view_interface, this, true);

        ImageView backgroundImage = findViewById(ViewIds.background_image);

        toolbar = findViewById(ViewIds.toolbar);

        FrameLayout frameLayout = findViewById(ViewIds.container);

        // The applier receives the IUpdatables to pass along with the image request. Success sets
        // the drawable, while cancellation and failure leave the image view as inflated.
        applierContainer.apply(new AbstractApplier() {

            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                BaseOccasioApplication.getGlobalProperties().loadBackgroundImage(getResources(),
                        new Request.RequestCallback<Drawable>() {

                            @Override
                            public void onSuccess(Drawable drawable) {
                                backgroundImage.setImageDrawable(drawable);
                            }

                            @Override
                            protected void onCancelled() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        }, updatables);
            }
        });

        setBackgroundColor(BaseOccasioApplication.getGlobalProperties().getBackgroundColor());

        // With no compatible view, the frame keeps its background and toolbar but its container
        // stays empty.
        if (occasioCompatible == null) return;

        View androidView = occasioCompatible.getAsAndroidView();

        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that already has one. So the view is first removed from any ViewGroup it currently sits
        // in.
        ViewParent parent = androidView.getParent();

        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(androidView);
        }

        frameLayout.addView(androidView);
    }

    public GlobalToolbar getGlobalToolbar() {
        return toolbar;
    }

    /**
     * Returning true consumes every touch that reaches this view, including touches its children
     * did not handle, so those touches go no further.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
