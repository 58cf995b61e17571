/*
 * Toolbar for interface fragments that shows either a text or an image title, an up button and a
 * menu of interface controls. The constructor inflates the toolbar contents and appends the image
 * title view. configureToolbar evaluates the fragment's properties against the given updatables to
 * hide the bar or style and show it. bindInterfaceControls stores a control list, and initMenu
 * rebuilds the menu from it.
 */
package cynelia.com.occasio.ui.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ColorResources;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.CustomImageView;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;

import java.util.List;

/**
 * Toolbar showing a title, as text or as an image, and an up button
 * that passes a back press to the fragment's modal activity.
 */
public class GlobalToolbar extends Toolbar {

	private static final String TAG = "GlobalToolbar";

	/**
	 * Controls from the last bindInterfaceControls call; while null, initMenu leaves the menu
	 * empty.
	 */
	private List<InterfaceControl> mControls;

	private final ImageView mUpButtonImv;
	private final TextView mTitleTv;
	private final CustomImageView mTitleImv;

	public GlobalToolbar(Context context) {
		this(context, null);
	}

	public GlobalToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GlobalToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The up button and the title text view come from this inflated layout, so the inflation
		// must come before the findViewById calls below.
		ViewGroup.inflate(getContext(), LayoutIds.toolbar_contents, this);

		// The image title is built in code rather than inflated and is added after the inflated
		// contents, with a 16dp left margin.
		mTitleImv = new CustomImageView(context);
		final LinearLayout.LayoutParams titleImageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleImageLayoutParams.leftMargin = DensityUtils.dpToPx(16.0F);
		addView(mTitleImv, titleImageLayoutParams);

		mUpButtonImv = (ImageView) findViewById(ViewIds.imv_up);
		mTitleTv = (TextView) findViewById(ViewIds.tv_toolbar);
	}

	public void bindInterfaceControls(List<InterfaceControl> controls) {
		mControls = controls;
		initMenu();
	}

	public void configureToolbar(final InterfaceFragment interfaceFragment, IUpdatables updatables) {
		final InterfaceFragmentProperties interfaceFragmentProperties = interfaceFragment.getProperties();

		boolean shouldShowToolbar = interfaceFragmentProperties.isNavigationBarVisible(updatables);

		if(shouldShowToolbar) {
			setVisibility(View.VISIBLE);
			setBackgroundColor(getResources().getColor(ColorResources.navigation_bar_color));
			// The text title is read even when an image title is used, in which case it is
			// ignored.
			String title = interfaceFragmentProperties.getTitle(updatables);

			// Exactly one of the two title views ends up visible: the image when the properties
			// have an image title, otherwise the styled text.
			if (interfaceFragmentProperties.hasImageTitle(updatables)) {
				mTitleImv.setVisibility(View.VISIBLE);
				mTitleImv.bindImage(interfaceFragmentProperties.getImageTitle().getOptionalValue(updatables), updatables);
				mTitleTv.setVisibility(View.GONE);
			} else {
				mTitleImv.setVisibility(View.GONE);
				mTitleTv.setVisibility(View.VISIBLE);
				mTitleTv.setText(title);
				mTitleTv.setTypeface(BaseOccasioApplication.getGlobalProperties().getNavigationBarTitleFont());
				mTitleTv.setTextColor(getResources().getColor(ColorResources.navigation_bar_title_color));
			}

			// The up button is shown only when the fragment reports hasVariables, and it is tinted
			// with the accessory color whether or not it is visible.
			mUpButtonImv.setVisibility(interfaceFragment.hasVariables() ? View.VISIBLE : View.GONE);
			mUpButtonImv.setColorFilter(getResources().getColor(ColorResources.navigation_bar_accessory_color));

			// Each call installs a new listener bound to the fragment passed in, replacing the one
			// from the previous configuration.
			mUpButtonImv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					interfaceFragment.getModalActivity().onBackPressed();
				}
			});
		} else {
			this.setVisibility(View.GONE);
		}

	}

	public void initMenu() {
		// Clearing first lets initMenu run again without duplicating items; null entries in the
		// control list are skipped.
		getMenu().clear();
		if (mControls != null) {
			for (InterfaceControl control : mControls) {
				if (control != null) {
					control.addMenuItem(getMenu(), this);
				}
			}
		}
	}

}
