/*
 * Reads the properties of a web view definition and resolves the page URL from either a direct url
 * or a website plus path, depending on the type property. WebV reads the navigation, progress,
 * browser control and alert settings from these fields, and writes each finished page back into
 * mCurrentPage.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.ui.SourceType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

class WebVProperties extends BaseViewProperties<WebV> {

    /**
     * Selects which source getUrl uses: the url property or the website plus path.
     */
    private final Property<SourceType> mType;
    private final Property<Website> mWebsite;


    final Property<Bool> mAllowsNavigation;
    final Property<Bool> mShowsNavigationControls;
    final Property<Bool> mShowsProgressIndicator;
    final Property<Bool> mShowsBrowserControl;

    final Property<Text> mConnectionAlertTitle;
    final Property<Text> mConnectionAlertMessage;



    /**
     * A runtime value named "CurrentUrl", not read from the definition. It is seeded here and
     * overwritten by WebV whenever a page finishes loading.
     */
    final DynamicProperty<Text> mCurrentPage;
    /**
     * Only used with the Website source type, where it selects the page within the website.
     */
    private final Property<Text> mPath;
    final Property<Url> mUrl;


    public WebVProperties(ViewObjectDefinition definition, VariableScope variableScope) {
        super(definition, variableScope);
        mType = new Property<>(SourceType.CREATOR, definition.getProperties(), "type", variableScope);
        mUrl = new Property<>(Url.CREATOR, definition.getProperties(), "url", variableScope);
        mWebsite = new Property<>(Website.CREATOR, definition.getProperties(), "website", variableScope);
        mPath = new Property<>(Text.CREATOR, definition.getProperties(), "path", variableScope);



        mAllowsNavigation = new Property<>(Bool.CREATOR, definition.getProperties(), "allows_navigation", variableScope);
        mShowsNavigationControls = new Property<>(Bool.CREATOR, definition.getProperties(), "shows_navigation_controls", variableScope);
        mShowsProgressIndicator = new Property<>(Bool.CREATOR, definition.getProperties(), "shows_progress_indicator", variableScope);
        mShowsBrowserControl = new Property<>(Bool.CREATOR, definition.getProperties(), "shows_browser_control", variableScope);

        mConnectionAlertTitle = new Property<>(Text.CREATOR, definition.getProperties(), "connection_alert_title", variableScope);
        mConnectionAlertMessage = new Property<>(Text.CREATOR, definition.getProperties(), "connection_alert_message", variableScope);

        // getUrl is evaluated once here. If no URL resolves, the seed Text holds null.
        mCurrentPage = new DynamicProperty<>("CurrentUrl", new Text(getUrl(DefaultUpdatables.INSTANCE)));

        // Only the type, url and website properties are passed to register. The path, the flags
        // and the alert texts are not.
        register(
                mType, mUrl, mWebsite
        );
    }

    /**
     * Returns null when the type is missing, when the selected source is missing, or when the type
     * is anything other than Url or Website.
     */
    public String getUrl(IUpdatables updatables) {
        SourceType sourceType = mType.getOptionalValue(updatables);
        if (sourceType == null) {
            return null;
        }
        switch (sourceType) {
            case Url: {
                return mUrl.getOptionalValue(updatables) != null ? mUrl.getOptionalValue(updatables).getUrl() : null;
            }
            case Website: {
                // A missing path is passed on as null to getPageUrl, so the website decides which
                // page that gives.
                return mWebsite.getOptionalValue(updatables) != null ? (mPath.getOptionalValue(updatables) != null ? mWebsite.getOptionalValue(updatables).getPageUrl(mPath.getOptionalValue(updatables).getText(), updatables) : mWebsite.getOptionalValue(updatables).getPageUrl(null, updatables)) : null;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public WebV initBaseView(Parent parent) {
        return new WebV(parent, this);
    }

}
