/*
 * Shows a notification's message action as a styled HTML page in a web view. onCreate sets up the
 * toolbar and web view and calls loadMessage, which takes the Notification from the intent through
 * getNotification. loadMessage then either uses content already held by the Message action or
 * fetches it through APINotification, which reports back to onSuccess or onFailure on this
 * activity. Success loads the wrapped HTML and sends a receipt. Failure shows a dialog whose
 * listener either reruns loadMessage or closes the activity.
 */
package cynelia.com.occasio.ui.notification;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.notification.Action;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationPresenter;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;

public class NotificationMessageActivity extends DelegateActivity implements APINotification.Handler {
	/**
	 * Intent extra key under which getNotification reads the Notification parcelable; it is
	 * prefixed with NotificationPresenter's class name.
	 */
	public static final String NOTIFICATION_MESSAGE_TYPE_EXTRA =
			NotificationPresenter.class.getName() + ".EXTRA_NOTIFICATION_MESSAGE_TYPE";

	/**
	 * OK retries the load and CANCEL closes the activity; other events are ignored. The
	 * single-button error dialog also uses this listener, with its button as CANCEL.
	 */
	private final DialogListener dialogListener = new DialogListener.CallbackDialogListener() {
		@Override
		public void onEvent(DialogEvent event) {
			switch (event.type) {
				case OK:
					loadMessage();
					break;
				case CANCEL:
					finish();
					break;
				default:
					break;
			}
		}
	};

	private ContentLoadingProgressBar loadingSpinner;
	private WebView webView;

	private Notification notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutIds.activity_notification);

		Toolbar toolbar = (Toolbar)findViewById(ViewIds.toolbar);
		this.setSupportActionBar(toolbar);

		this.loadingSpinner = (ContentLoadingProgressBar) findViewById(ViewIds.loading_spinner);

		this.webView = (WebView) findViewById(ViewIds.webview);
		// Alpha zero makes the page background transparent, so the activity's background shows
		// through behind the text.
		this.webView.setBackgroundColor(0x00000000);
		WebSettings settings = this.webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The intent must carry the notification extra: without it getNotification returns null
		// and this call throws.
		this.getSupportActionBar().setTitle(this.getNotification().getTitle());

		this.loadMessage();
	}

	private void loadMessage() {
		Action action = this.getNotification().getAction();

		// Only message actions can be shown here; any other action type throws, both from onCreate
		// and from a retry chosen in the dialog.
		if(!(action instanceof Action.Message)) {
			throw new RuntimeException("Needs message action");
		}

		String content = ((Action.Message)action).getContent();

		// Content already carried by the action goes straight to onSuccess with no request;
		// otherwise the fetch answers through onSuccess or onFailure on this handler.
		if(content != null) {
			this.onSuccess(this.getNotification().getId(), content);
		} else {
			APINotification.fetchNotificationAction(this.getNotification().getId(), this);
		}

	}

	/**
	 * The extra is read once and cached, so onCreate, loadMessage and later retries all use the
	 * same object.
	 */
	private Notification getNotification() {
		if(this.notification == null) {
			this.notification = getIntent().getParcelableExtra(NOTIFICATION_MESSAGE_TYPE_EXTRA);
		}
		return this.notification;
	}

	@Override
	public void onSuccess(int notificationId, String message) {
		loadingSpinner.hide();

		// A null message is treated as a failed load and gets the same try-again/cancel dialog as
		// a retryable failure.
		if (message == null) {
			DialogPresenter.showDialog(this, dialogListener, null, getString(StringResourceIds.native_notifications_messageErrorDialog_message),
					new DialogAction(getString(StringResourceIds.native_notifications_messageErrorDialog_options_tryAgain)),
					new DialogAction(getString(StringResourceIds.native_general_dialog_options_cancel)));
		} else {
			loadHtml(message);
			// The receipt goes out only after the page has been handed to the web view, including
			// when the content came from the action itself.
			APINotification.sendNotificationActionReceipt(notificationId);
		}
	}

	@Override
	public void onFailure(boolean tryAgain) {
		// A retryable failure offers try-again and cancel. Otherwise the spinner is hidden and
		// only one OK button is offered, in the second slot, so pressing it closes the activity.
		if(tryAgain) {
			DialogPresenter.showDialog(this, dialogListener, null, getString(StringResourceIds.native_notifications_messageErrorDialog_message),
					new DialogAction(getString(StringResourceIds.native_notifications_messageErrorDialog_options_tryAgain)),
					new DialogAction(getString(StringResourceIds.native_general_dialog_options_cancel)));
		} else {
			this.loadingSpinner.hide();
			DialogPresenter.showDialog(this, dialogListener, null, getString(StringResourceIds.native_notifications_messageErrorDialog_message),
					null, new DialogAction(getString(StringResourceIds.native_general_dialog_options_ok)));
		}
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the activity instead of navigating to a parent.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The message goes into the body as is, so it must be an HTML fragment. The style sheet sets
	 * margins and font sizes and limits images to the screen width.
	 */
	private void loadHtml(String message) {
		// Wraps the message in a page with the base styling for the web view
		String html = "" +
				"<!DOCTYPE html><html lang=\"en\"><head>" +
				"<title>Occasio</title>" +
				"<meta charset=\"utf-8\">" +
					"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
					"maximum-scale=1.0, user-scalable=0\">" +
				"<style type=\"text/css\">" +
					"*{-webkit-user-select: none;}" +
					"body, html{" +
						"margin: 10px;" +
						"padding: 0;" +
						"color: black;" +
						"font-family: \"Helvetica Neue\";" +
					"}" +
					"h1{" +
						"margin-top: 0;" +
						"font-size: 20px;" +
						"margin-bottom: 25px;" +
						"font-weight: bold;" +
					"}" +
					"h2{" +
						"font-size: 17px;" +
						"font-weight: bold;" +
					"}" +
					"p{" +
						"font-size: 16px;" +
						"margin-top: 10px;" +
						"margin-bottom: 20px;" +
					"}" +
					"p:first-child{" +
						"margin-top: 0;" +
					"}" +
					"p:last-child{" +
						"margin-bottom: 0;" +
					"}" +
					"aside p{" +
						"font-size: 10px;" +
					"}" +
					"ul{" +
						"padding-left: 20px;" +
					"}" +
					"li{" +
						"margin: 0;" +
						"padding-left: 10px;" +
					"}" +
					"a{" +
						"color: inherit" +
					"}" +
					"img{" +
						"max-width: 100%;" +
						"height: auto;" +
					"}" +
					"</style>" +
				"</head><body>" + message + "</body></html>";

		// The charset in the MIME type makes the web view read the text as UTF-8; a null encoding
		// means the data is not base64.
		this.webView.loadData(html, "text/html; charset=utf-8", null);

	}
}
