/*
 * Covers push messages, their actions, the message screen and scheduled local notifications, with
 * a local BackendServer answering network calls. The server is started once for the class and its
 * URL is set as the system property named by APIInstallation.BACKEND_SETTING; after all tests the
 * property is cleared and the server stopped. Singletons are reset after each test. Pushes go
 * through a messaging service built by Robolectric, shown notifications are read from the shadow
 * NotificationManager, and taps are replayed from the saved intents of their content
 * PendingIntents. Replies from the server arrive on other threads, so waitFor pumps the main
 * looper until the backend has recorded the expected requests.
 */
package cynelia.com.occasio.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.BackendServer;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.data_management.ServicesTestApp;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.LoadingActivity;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.firebase.messaging.RemoteMessage;

import static cynelia.com.occasio.data_management.ServicesTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, their actions, the message screen and scheduled local notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class NotificationsTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(APIInstallation.BACKEND_SETTING);
        backend.stop();
    }

    @After
    public void forgetSingletons() throws Exception {
        // Resetting after each test stops state from one test, such as stored notifications, from
        // leaking into the next.
        ServicesTestApp.resetSingletons();
    }

    private static Object script(String text) {
        return JavaScriptEnvironment.getInstance().runScript(text, new EventContext(null, new VariableScope()));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void receive(Bundle data) {
        // The service goes through its created state before the message is delivered, as the
        // system would do.
        OccasioFirebaseMessagingService service = Robolectric.buildService(OccasioFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Serves the message and gives the intent that opens its screen for a push with that title.
     */
    private static Intent messageScreen(int id, String html, String title) throws Exception {
        // The backend serves this HTML for the id, which the message screen fetches when it opens.
        backend.putNotificationMessage(id, html);
        // The sender is the app's own default sender id from resources, so the push is not
        // ignored.
        Bundle data = push(RuntimeEnvironment.getApplication().getString(StringResourceIds.gcm_defaultSenderId));
        data.putString("notification", String.valueOf(id));
        data.putString("title", title);
        data.putString("message", "Read more");
        // The Notification model is built from the same bundle and goes to the screen as an extra.
        Notification notification = new Notification(new RemoteMessage(data));

        return new Intent(RuntimeEnvironment.getApplication(), NotificationMessageActivity.class)
                .putExtra(NotificationMessageActivity.NOTIFICATION_MESSAGE_TYPE_EXTRA, notification);
    }

    private static Bundle push(String from) {
        Bundle data = new Bundle();
        data.putString("from", from);
        return data;
    }

    @Test
    public void aPushFromTheSenderIsShownAndOpensItsScriptAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle other = push("999");
        other.putString("notification", "3");
        other.putString("title", "Spam");
        // A push from any other sender, here "999", is dropped and shows nothing.
        receive(other);
        assertTrue(notifications().getAllNotifications().isEmpty());

        Bundle data = push(context.getString(StringResourceIds.gcm_defaultSenderId));
        // The id becomes the Android notification id, which is why getNotification(7) finds it.
        data.putString("id", "7");
        data.putString("alert_title", "Parade");
        data.putString("alert_body", "Starts at noon");
        data.putString("action_type", "script");
        // action_properties is JSON text naming the script function and the parameters it receives
        // as scope variables.
        data.putString("action_properties", "{\"script\":\"onParade\",\"parameters\":{\"place\":\"Main Street\"}}");
        receive(data);

        android.app.Notification shown = notifications().getNotification(7);
        assertEquals("Parade", shown.extras.getString(android.app.Notification.EXTRA_TITLE));

        // Tapping opens the launch screen, which hands the notification to the first modal screen.
        script("Occasio.Functions.onParade = function () { place = '' + _internal_action('scope', {action: 'get', name: 'place'}); };");
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // The launch screen starts a ModalActivity carrying the notification, and setting that
        // modal up runs onParade, which sets the global place.
        Robolectric.buildActivity(LoadingActivity.class, tapped).setup();
        Intent modal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ModalActivity.class, modal).setup();
        assertEquals("Main Street", script("place"));
    }

    @Test
    public void theMessageScreenFetchesTheMessageAndPostsAReceipt() throws Exception {
        Intent intent = messageScreen(42, "<h1>Welcome</h1>", "News");
        Robolectric.buildActivity(NotificationMessageActivity.class, intent).setup();

        // The receipt is posted from another thread, so the test waits until exactly one such POST
        // has arrived.
        waitFor(() -> backend.received("POST", "/v1/notifications/42/receipt").size() == 1);
        // The screen made one GET for the message's action.
        assertEquals(1, backend.received("GET", "/v1/notifications/42/action").size());
    }

    @Test
    public void theMessageScreenShowsTheMessageAgainAfterItIsRecreated() throws Exception {
        Intent intent = messageScreen(43, "<h1>Fireworks</h1>", "Tonight");
        ActivityController<NotificationMessageActivity> controller = Robolectric.buildActivity(NotificationMessageActivity.class, intent).setup();
        // Waiting for the receipt first means the first load is finished before the activity is
        // recreated.
        waitFor(() -> backend.received("POST", "/v1/notifications/43/receipt").size() == 1);

        // A rotation: the screen is built again from its saved state.
        NotificationMessageActivity recreated = controller.recreate().get();
        // The title is restored from the saved state, not fetched again.
        assertEquals("Tonight", recreated.getSupportActionBar().getTitle());
        WebView webView = recreated.findViewById(ViewIds.webview);
        // The web view is filled asynchronously, so the test waits for load data to appear.
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("<h1>Fireworks</h1>"));
    }

    @Test
    public void aScheduledNotificationIsListedFiredByTheAlarmAndShown() throws Exception {
        script("_internal_action('notification', {action: 'show', notification: {name: 'wave', fireDate: new Date(Date.now() + 60000),"
                + " alert: {title: 'Wave pool', body: 'Waves in 5 minutes'},"
                + " action: {type: 'script', script: 'onWave', parameters: {pool: 'Big Splash'}}}})");
        // Script numbers come back as doubles, so the count is compared as 1.0 with zero
        // tolerance.
        assertEquals(1.0, ((Number) script("_internal_action('notification', {action: 'list'}).length")).doubleValue(), 0);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is sent by hand rather than by waiting a minute.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Idling lets the broadcast sent by the alarm be handled and the notification posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.app.Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Wave pool", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        // Fired once: no longer listed.
        assertEquals(0.0, ((Number) script("_internal_action('notification', {action: 'list'}).length")).doubleValue(), 0);
        // The script action kept its parameters.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // The class loader must be set so the app's Notification class can be unparcelled from the
        // extras.
        tapped.setExtrasClassLoader(Notification.class.getClassLoader());
        Notification held = tapped.getParcelableExtra(NotificationPresenter.EXTRA_NOTIFICATION);
        assertTrue(held.getAction() instanceof Action.Script);
        script("Occasio.Functions.onWave = function () { pool = '' + _internal_action('scope', {action: 'get', name: 'pool'}); };");
        // Executing the held action runs onWave with its saved parameters, so the pool variable is
        // 'Big Splash'.
        held.getAction().execute(null, held);
        assertEquals("Big Splash", script("pool"));
    }
}
