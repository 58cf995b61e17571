/*
 * Storyboard fragment that shows each relation of its storyboard interface as a tab in a
 * FragmentTabHost, each tab holding a PushFragment, with a BottomNavigationView as the tab
 * switcher. onViewCreated adds one tab per relation, tagged with the target interface's id, in
 * relation order. addMenuItems then adds items whose ids are the relation indexes, so the
 * selection listener can pass an item id straight to setCurrentTab. Back handling is forwarded to
 * the current tab's PushFragment. Appliers are gathered in an ApplierContainer.
 */
package cynelia.com.occasio.ui.tab;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Appliable;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.storyboard.relations.Relation2;
import cynelia.com.occasio.storyboard.relations.TabRelation;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.utils.DensityUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TabInterfaceFragment extends StoryboardFragment implements Appliable {

	private FragmentTabHost tabHost;

	private ApplierContainer appliers = new ApplierContainer();

	public static Bundle createArguments2(String tag, int storyboardId, String sbtag, SegueConnections connections) {
		return createArguments(tag, storyboardId, sbtag, connections);
	}

	private PushFragment findPushFragment(String tag) {
		Fragment fragment = this.getChildFragmentManager().findFragmentByTag(tag);
		// Returns null when no child fragment carries the tag.
		return (PushFragment)fragment;
	}

	private StoryboardInterface getStoryboardInterfaceAt(int index) {
		Relation2[] relations = getStoryboardInterface().getRelations();
		// The relation's target is an interface id that is resolved through the application
		// storyboard.
		Integer destination = relations[index].getTarget();
		return BaseOccasioApplication.getStoryboard().getInterface(destination);
	}

	private String getTabTagAt(int index) {
		return getStoryboardTag(this.getStoryboardInterfaceAt(index));
	}

	/**
	 * Tab tags are interface ids as text: interface 12 gives tag "12", used both as the tab host
	 * tag and as the PushFragment's tag argument.
	 */
	private String getStoryboardTag(StoryboardInterface storyboardInterface) {
		return String.valueOf(storyboardInterface.getId());
	}

	private void addMenuItems(Relation2[] relations, Menu menu, Resources resources) {
		for(int i = 0; i < relations.length; ++i) {
			Relation2 relation = relations[i];
			if (relation instanceof TabRelation) {
				TabRelation tabRelation = (TabRelation) relation;
				if (tabRelation.isVisible()) {
					// Item id and order are the relation index, not a running count. If relations
					// 0 and 2 are visible tabs and 1 is not, the ids are 0 and 2, which still
					// match tab positions, because every relation got a tab in the same order.
					final MenuItem menuItem = menu.add(Menu.NONE, i, i, tabRelation.getTabTitle());
					if (tabRelation.hasTabImage()) {
						// The icon is set whenever the drawable arrives. A failure is only logged,
						// leaving the item without an icon.
						tabRelation.getTabImage().loadDrawable(null, resources, new Request.RequestCallback<Drawable>() {
							@Override
							public void onFailure() {
								Log.d("TabInterfaceFragment", "onFailure");
							}

							@Override
							public void onSuccess(Drawable value) {
								menuItem.setIcon(value);
							}

							@Override
							protected void onCancelled() {

							}
						});
					}
				}
			}
		}
	}

	public static TabInterfaceFragment newInstance(String tag, int storyboardId, String sbtag, SegueConnections connections) {
		TabInterfaceFragment fragment = new TabInterfaceFragment();
		fragment.setArguments(createArguments2(tag, storyboardId, sbtag, connections));
		return fragment;
	}

	@Override
	public void apply(AbstractApplier applier) {
		appliers.apply(applier);
	}

	/**
	 * Descends into nested groups so text views at any depth get the typeface; other leaf views
	 * are left unchanged.
	 */
	private void applyTypefaceRecursively(ViewGroup itemView, Typeface  typeface) {
		int length = itemView.getChildCount();
		for(int i=0; i < length; i++) {
			View view = itemView.getChildAt(i);
			if(view instanceof ViewGroup) {
				applyTypefaceRecursively((ViewGroup)view, typeface);
			} else if (view instanceof TextView) {
				((TextView)view).setTypeface(typeface);
			}
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean shouldDismiss() {
		if(tabHost != null) {
			// Back is handled by the PushFragment of the current tab. Before the view exists
			// tabHost is null and the fragment does not dismiss.
			return findPushFragment(this.tabHost.getCurrentTabTag()).handleBack();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_tab_interface, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.tabHost = (FragmentTabHost)view.findViewById(ViewIds.fragment_tab_host);

		// android.R.id.tabcontent is the container the tab host uses for the tab fragments, which
		// live in the child fragment manager.
		this.tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);

		Relation2[] relations = this.getStoryboardInterface().getRelations();

		for(Relation2 relation : relations) {
			StoryboardInterface storyboardInterface = BaseOccasioApplication.getStoryboard().getInterface(relation.getTarget());
			String tag = getStoryboardTag(storyboardInterface);

			// Every relation gets a tab, visible or not, each with its own empty SegueConnections.
			// The tag also serves as the indicator label.
			this.tabHost.addTab(this.tabHost.newTabSpec(tag).setIndicator(tag), PushFragment.class, PushFragment.createArguments(tag, relation.getTarget(), new SegueConnections()));
		}

		final BottomNavigationView navigationView = (BottomNavigationView)view.findViewById(ViewIds.bottom_navigation);

		navigationView.setBackgroundColor(BaseOccasioApplication.getGlobalProperties().getTabBarColor());
		navigationView.setItemIconTintList(BaseOccasioApplication.getGlobalProperties().getTabBarIconTint());
		navigationView.setItemTextColor(BaseOccasioApplication.getGlobalProperties().getTabBarTextColor());

		navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				// The item id is the relation index, which is also the tab's position, given that
				// tabs were added in relation order.
				tabHost.setCurrentTab(item.getItemId());
				return true;
			}
		});

		navigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
			@Override
			public void onNavigationItemReselected(MenuItem item) {
				// Reselecting an item maps its id back to the tab tag and passes that tag to
				// PushFragment.rollbackAll.
				PushFragment.rollbackAll(TabInterfaceFragment.this.getTabTagAt(item.getItemId()));
			}
		});

		addMenuItems(getStoryboardInterface().getRelations(), navigationView.getMenu(), getResources());

		// Runs after the menu items are added, so their label views exist to receive the tab bar
		// typeface.
		applyTypefaceRecursively(navigationView, BaseOccasioApplication.getGlobalProperties().getTabBarTypeface());

		final View topView = view;

		// Hide the bottom bar while the root view is much taller than this view,
		// as when the soft keyboard is shown

		topView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// For example, a root 1900px tall and this view 1000px tall differ by 900px. At a
				// density of 2, 200dp is 400px, so the keyboard counts as visible and the bar is
				// hidden.
				int heightDiff = v.getRootView().getHeight() - v.getHeight();
				boolean isKeyboardVisible = heightDiff > DensityUtils.dpToPx(200.0F);
				// Visibility changes only when the state flips, and the tab host is then relaid
				// out to fill or give back the bar's space. A relayout on every layout pass is
				// avoided.
				if (isKeyboardVisible != (navigationView.getVisibility() == View.GONE)) {
					if (isKeyboardVisible) {
						navigationView.setVisibility(View.GONE);
					} else {
						navigationView.setVisibility(View.VISIBLE);
					}
					tabHost.requestLayout();
				}
			}
		});

	}

	@Override
	public boolean isReady() {
		// Always ready; nothing is loaded beforehand.
		return true;
	}
}
