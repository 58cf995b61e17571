/*
 * Android view for a button: a clickable frame whose properties object supplies its content, and
 * whose click performs the "select" action with the button itself as the source.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

public class Button extends FrameLayout<ButtonProperties>
{
    private static final String TAG = "Button";

    /**
     * Package-private, so instances come only from ButtonProperties.initBaseContainer.
     */
    Button(Parent parent, ButtonProperties properties)
    {
        super(parent, properties);
        setClickable(true);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getProperties().performAction(Button.this, "select");
            }
        });
    }
}
