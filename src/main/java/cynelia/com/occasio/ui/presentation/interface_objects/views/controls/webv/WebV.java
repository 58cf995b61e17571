/*
 * Hosts a WebView inside a vertical layout, together with an optional navigation bar and an
 * optional progress bar, and loads the page that its properties resolve to, sending extra app
 * headers with each load. Two property appliers keep it in sync: one reloads when the url property
 * changes, the other shows or hides the navigation buttons. The inner WebViewClient sends mailto,
 * intent and PDF links to other apps, sends outside links to the browser when navigation is off,
 * writes each finished URL back into mCurrentPage, and reports load errors to analytics. A load
 * error sets mErrorPending, and the connection alert appears only once the view is resumed, so
 * showErrorIfVisible runs both on the error and in onResume. The view registers as a fragment
 * listener so that lifecycle calls reach it; pause and resume go to the WebView and the rest go to
 * FragmentHooks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.FragmentHooks;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AnalyticsManager;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays a web page.
 */
public class WebV extends LinearLayout<WebVProperties> implements IOccasioCompatible<WebVProperties>, DelegateFragment.FragmentListener {

    public static final String TAG = "WebV";
    private static final boolean DEBUG = false;

    private final WebView mWebView;
    private final View mNavigationBar;
    private final ImageView mNavBtnBack;
    private final ImageView mNavBtnForward;
    private final ImageView mNavBtnReload;
    private final ImageView mNavBtnOpenBrowser;
    private final ProgressBar mLoadProgressView;
    /**
     * Read once in the constructor, so later changes to the progress property have no effect on
     * the bar.
     */
    private final boolean shouldShowProgressBar;
    /**
     * Set by the client on the first error of a load and cleared by showErrorIfVisible once the
     * view is resumed. An error that arrives while paused is therefore shown on the next onResume.
     */
    private boolean mErrorPending;
    /**
     * Starts false, so no alert can appear before the first onResume.
     */
    private boolean mIsResumed = false;
    /**
     * Sent only with the loadUrl calls made in this class. Links that the page loads through the
     * default client path are not sent with these headers.
     */
    private final Map<String, String> mAdditionalHttpHeaders;


    /**
     * Holds the URL last loaded by the constructor or the url applier. The url applier
     * compares against it to skip loading the same page twice.
     */
    private String currentUrl;

    WebV(Parent parent, WebVProperties properties) {
        super(parent, properties);

        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated children part of this view, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(parent.getContext()).inflate(LayoutIds.webview_contents, this, true);

        // A missing value counts as false, so the bar stays hidden unless the property is
        // explicitly true.
        final Bool showsProgress = getProperties().mShowsProgressIndicator.getOptionalValue(DefaultUpdatables.INSTANCE);
        shouldShowProgressBar = showsProgress != null && showsProgress.getValue();

        mLoadProgressView = (ProgressBar) findViewById(ViewIds.progress_bar);
        // WebChromeClient reports progress from 0 to 100, so the bar's maximum matches that scale.
        mLoadProgressView.setMax(100);
        if (shouldShowProgressBar) {
            mLoadProgressView.setVisibility(VISIBLE);
        } else {
            mLoadProgressView.setVisibility(GONE);
        }

        mWebView = (WebView) findViewById(ViewIds.web_view);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setAllowFileAccess(true);

        // The back key is consumed only when there is history to go back to and allows_navigation
        // is true. Returning false in every other case lets the key reach the next handler.
        mWebView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event is handled, so one press of the key causes one goBack
                // instead of one for the down event and one for the up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (
                                mWebView.canGoBack()
                                        && getProperties().mAllowsNavigation.getOptionalValueIgnoringUpdates() != null
                                        && getProperties().mAllowsNavigation.getOptionalValueIgnoringUpdates().getValue()
                                ) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        mNavigationBar = findViewById(ViewIds.web_nav_bar);

        mNavBtnBack = (ImageView) findViewById(ViewIds.btn_nav_back);
        mNavBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        mNavBtnForward = (ImageView) findViewById(ViewIds.btn_nav_forward);
        mNavBtnForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });

        mNavBtnReload = (ImageView) findViewById(ViewIds.btn_nav_reload);
        mNavBtnReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });

        mNavBtnOpenBrowser = (ImageView) findViewById(ViewIds.btn_nav_open_browser);
        mNavBtnOpenBrowser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field of the same name and reads the URL the WebView is
                // showing now, which can differ from the configured page.
                String currentUrl = mWebView.getUrl();
                if (canOpenBrowser(currentUrl)) {
                    launchBrowser(currentUrl);
                }
            }
        });
        mAdditionalHttpHeaders = new HashMap<>();
        mAdditionalHttpHeaders.put("Occasio-App-Name", parent.getContext().getString(StringResourceIds.app_name));
        mAdditionalHttpHeaders.put("Occasio-App-Version", BaseOccasioApplication.getContext().getAppVersionName());
        mAdditionalHttpHeaders.put("Occasio-App-Build", String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode()));
        mAdditionalHttpHeaders.put("Occasio-Platform", "Android");
        mAdditionalHttpHeaders.put("Occasio-Platform-Version", Build.VERSION.RELEASE);

        // Needs to be configured before triggering the load.
        currentUrl = getProperties().mCurrentPage.getOptionalValueIgnoringUpdates().getText();
        if (currentUrl != null) {
            mWebView.loadUrl(currentUrl, mAdditionalHttpHeaders);
        }

        // Loads the page again when the url property changes. Example: initial page A, property
        // changes to B, so B loads. A later change back to A loads A again, because currentUrl
        // then holds B.
        apply(new SingleApplier<Url>() {
            @Override
            public void apply(Url value) {
                if (value != null) {
                    // The value is used only as a trigger. The URL is resolved again through
                    // getUrl, which takes the source type, website and path into account.
                    String url = getProperties().getUrl(DefaultUpdatables.INSTANCE);
                    if (url != null && !url.equals(currentUrl)) {
                        currentUrl = url;
                        mWebView.loadUrl(url, mAdditionalHttpHeaders);
                    }
                }
            }
        }, getProperties().mUrl);

        // Reads through the given updatables, so the visibility reflects the current property
        // values each time this applier runs.
        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {

                final Bool browserControl = getProperties().mShowsBrowserControl.getOptionalValue(updatables);
                final Bool navControl = getProperties().mShowsNavigationControls.getOptionalValue(updatables);
                boolean showsBrowserControl = browserControl != null && browserControl.getValue();
                boolean showsNavControl = navControl != null && navControl.getValue();
                // Both flags off hides the whole bar. Otherwise, any button group that is turned
                // off uses INVISIBLE, which keeps its space so the other buttons stay in place.
                if (!showsBrowserControl && !showsNavControl) {
                    mNavigationBar.setVisibility(GONE);
                } else {
                    mNavigationBar.setVisibility(VISIBLE);

                    if (showsBrowserControl) {
                        mNavBtnOpenBrowser.setVisibility(VISIBLE);
                    } else {
                        mNavBtnOpenBrowser.setVisibility(INVISIBLE);
                    }

                    if (showsNavControl) {
                        mNavBtnBack.setVisibility(VISIBLE);
                        mNavBtnForward.setVisibility(VISIBLE);
                        mNavBtnReload.setVisibility(VISIBLE);

                        // These enabled states show the WebView history as it is when this applier
                        // runs, and they are set only when the navigation controls are shown.
                        mNavBtnBack.setEnabled(mWebView.canGoBack());
                        mNavBtnForward.setEnabled(mWebView.canGoForward());
                        mNavBtnOpenBrowser.setEnabled(canOpenBrowser(getProperties().mCurrentPage.getOptionalValue(updatables).getText()));
                    } else {
                        mNavBtnBack.setVisibility(INVISIBLE);
                        mNavBtnForward.setVisibility(INVISIBLE);
                        mNavBtnReload.setVisibility(INVISIBLE);
                    }
                }
            }
        });
        // Without this registration, onPause and onResume would not reach the view, and a pending
        // error alert would never be shown.
        parent.getInterfaceFragment().addListener(this);
    }


    private static boolean canOpenBrowser(String url) {
        // Local files and assets are not opened in an external browser.
        return !URLUtil.isFileUrl(url) && !URLUtil.isAssetUrl(url);
    }

    /**
     * The new-task flag is needed when getContext() is not an Activity.
     */
    private void launchBrowser(String url) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is fed to the bar even when the bar is hidden. Only its visibility depends
            // on shouldShowProgressBar.
            mLoadProgressView.setProgress(newProgress);
        }
    }


    private class MyWebViewClient extends WebViewClient {

        /**
         * Holds state for one load: it is reset in onPageStarted and checked in onPageFinished.
         * Every error is tracked, but only the first one in a load raises the alert.
         */
        boolean hasReceivedError = false;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only failures of the main document are reported, so a failing image or script does
            // not hide the page.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || request.isForMainFrame()) {
                onReceivedError(request.getUrl().toString(), request.getMethod(), errorResponse.getStatusCode(), null, errorResponse.getReasonPhrase());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The SSL path reports a fixed code of 998 and passes the SSL primary error as the
            // WebView code.
            onReceivedError(error.getUrl(), null, 998, error.getPrimaryError(), "ssl_error");
        }

        @Deprecated
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The legacy error callback reports a fixed code of 999 and passes the WebView's own
            // error code along.
            onReceivedError(failingUrl, null, 999, errorCode, description);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // For example, when the main document returns 404, the page stays INVISIBLE after
            // loading, so the transparent area shows whatever is behind it.
            view.setVisibility(hasReceivedError ? INVISIBLE : VISIBLE);
            // This stores the finished URL, which may follow redirects or clicked links, and the
            // navigation bar applier reads it for its open-browser check.
            getProperties().mCurrentPage.setValue(new Text(url));

            if (shouldShowProgressBar) {
                mLoadProgressView.setVisibility(GONE);
                // The progress is set to 100 after the bar is hidden, so it does not flash full
                // before disappearing.
                mLoadProgressView.setProgress(100);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Clearing the flag here lets each new load report its own first error and show its
            // own alert.
            hasReceivedError = false;

            if (shouldShowProgressBar) {
                mLoadProgressView.setProgress(0);
                mLoadProgressView.setVisibility(VISIBLE);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // The URL stays null when parsing fails. Only the PDF branch below needs it, and that
            // branch checks for null.
            URL url = null;

            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Handle mail to links
            if (urlString.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(urlString));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the link itself, even when no app
                // could handle it.
                return true;
            } else if (urlString.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
                    // Web content may only start browsable activities, not arbitrary components.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getContext().startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url != null && url.getFile().endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(urlString), "application/pdf");
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no app can show PDFs, a dialog tells the user. If resources are
                    // unavailable, the link is dropped without notice.
                    Resources resources = getResources();
                    if (resources != null) {
                        DialogPresenter.showDialog(getContext(), new DialogListener.CallbackDialogListener.NoOpDialogListener(),
                                resources.getString(StringResourceIds.native_objects_webView_nativePdfViewerDialog_title),
                                resources.getString(StringResourceIds.native_objects_webView_nativePdfViewerDialog_message),
                                new DialogAction(resources.getString(android.R.string.ok)));
                    }
                }
                return true;
            } else {
                // This handles all other links.
                Bool allowsNav = getProperties().mAllowsNavigation.getOptionalValueIgnoringUpdates();
                boolean allowsNavView = allowsNav != null && allowsNav.getValue();

                Url currentUrl = getProperties().mUrl.getOptionalValueIgnoringUpdates();
                boolean isCurrentUrl = currentUrl != null && currentUrl.getUrl() != null && currentUrl.getUrl().equalsIgnoreCase(urlString);
                if (!allowsNavView && !isCurrentUrl && canOpenBrowser(urlString)) {
                    launchBrowser(urlString);
                    return true;
                }

                // The default returns false, so the WebView loads the link itself.
                return super.shouldOverrideUrlLoading(view, urlString);
            }

        }

        /**
         * Tracks every error it receives, but only the first error of a load marks the alert as
         * pending.
         */
        private void onReceivedError(String url, String method, int errorCode, Integer androidWebViewErrorCode, String errorCodeDescription) {
            AnalyticsManager.getInstance().trackRequest(url, method, errorCode, androidWebViewErrorCode, errorCodeDescription);
            if (!hasReceivedError) {
                mErrorPending = true;
                showErrorIfVisible();
            }

            hasReceivedError = true;
        }
    }

    /**
     * Both the pending and resumed flags must be set. If the title or the message is missing or
     * empty, no dialog is shown, yet the pending flag is still cleared, so that error is never
     * shown later.
     */
    private void showErrorIfVisible() {
        if (mErrorPending && mIsResumed) {
            String title = getProperties().mConnectionAlertTitle.getOptionalValueIgnoringUpdates() == null ? null : getProperties().mConnectionAlertTitle.getOptionalValueIgnoringUpdates().getText();
            String message = getProperties().mConnectionAlertMessage.getOptionalValueIgnoringUpdates() == null ? null : getProperties().mConnectionAlertMessage.getOptionalValueIgnoringUpdates().getText();
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                DialogPresenter.showDialog(getContext(), new DialogListener.CallbackDialogListener.NoOpDialogListener(), title, message, new DialogAction(getResources().getString(android.R.string.ok)));
            }
            mErrorPending = false;
        }
    }

    @Override
    public void onPause() {
        // mIsResumed is cleared after pausing the WebView, so an error that arrives now waits
        // until the next onResume.
        mWebView.onPause();

        mIsResumed = false;
    }

    @Override
    public void onResume() {
        // Setting the flag first lets the call below show an alert that was held while paused.
        mIsResumed = true;

        mWebView.onResume();

        showErrorIfVisible();
    }

    /**
     * This lifecycle callback and those below only pass this view on to the matching FragmentHooks
     * call.
     */
    @Override
    public void onAttach() {
        FragmentHooks.onFragmentAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentHooks.onFragmentCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        FragmentHooks.onFragmentDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentHooks.onFragmentDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentHooks.onFragmentLowMemory(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentHooks.onFragmentSaveState(this, outState);
    }

    @Override
    public void onStart() {
        FragmentHooks.onFragmentStart(this);
    }

    @Override
    public void onStop() {
        FragmentHooks.onFragmentStop(this);
    }
}
