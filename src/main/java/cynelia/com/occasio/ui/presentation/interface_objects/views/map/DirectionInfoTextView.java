package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label over the map showing the distance and walking time of the current route.
 */
public class DirectionInfoTextView extends AppCompatTextView {

	public DirectionInfoTextView(Context context) {
		super(context);
	}

	public DirectionInfoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DirectionInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Null hides the label.
	 */
	public void setDirectionLabels(DirectionLabels labels) {
		if (labels != null) {
			setText(labels.getDistance() + " · " + labels.getTime());
			setVisibility(VISIBLE);
		} else {
			setText(null);
			setVisibility(GONE);
		}
	}
}
