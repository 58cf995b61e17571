/*
 * Builds an Android share action from optional text, url and image properties in the action's
 * "properties" object. When run, it binds each property to the scope and assembles an ACTION_SEND
 * intent. It then starts a chooser from the application context, titled from a string resource.
 */
package cynelia.com.occasio.actions.share;

import android.content.Intent;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.VoidActionPerformer;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAction extends ConditionalAction {

	final private PropertyDefinition<Text> text;
	final private PropertyDefinition<Url> url;
	final private PropertyDefinition<ImageDataType> image;

	public ShareAction(JSONObject dictionary) throws JSONException {
		super(dictionary);
		this.text = new PropertyDefinition<Text>(Text.CREATOR, dictionary.getJSONObject("properties"), "text");
		this.url = new PropertyDefinition<Url>(Url.CREATOR, dictionary.getJSONObject("properties"), "url");
		this.image = new PropertyDefinition<ImageDataType>(ImageDataType.CREATOR, dictionary.getJSONObject("properties"), "image");
	}

	@Override
	public ActionPerformer createActionPerformer(Property<Bool> condition, final VariableScope scope) {
		return new VoidActionPerformer(condition) {
			@SuppressWarnings("all")
			@Override
			protected void runAction(Property<Bool> condition, Parent parent, boolean sticky, ActionListener listener) {
				Property<Text> text = new Property<Text>(ShareAction.this.text, scope);
				Property<Url> url = new Property<Url>(ShareAction.this.url, scope);
				Property<ImageDataType> image = new Property<ImageDataType>(ShareAction.this.image, scope);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);

				//It has an image
				if (image.getOptionalValueIgnoringUpdates() != null) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, image.getOptionalValueIgnoringUpdates().getImageDescription(DefaultUpdatables.INSTANCE).getImage(null).getUri());
				}

				// Text and url are joined into one EXTRA_TEXT. With both, the result is
				// "text\nurl"; with only one, just that value. With neither, the string stays
				// empty and the extra is left unset.
				String t = "";
				if (text.getOptionalValueIgnoringUpdates() != null) {
					t = t + text.getOptionalValueIgnoringUpdates().getText();
				}
				if (url.getOptionalValueIgnoringUpdates() != null) {
					if(t.isEmpty()) {
						t += url.getOptionalValueIgnoringUpdates().getUrl();
					}else{
						t += "\n" + url.getOptionalValueIgnoringUpdates().getUrl();
					}
				}
				if (!t.isEmpty()) {
					intent.putExtra(Intent.EXTRA_TEXT, t);
				}
				// The wildcard MIME type keeps the chooser open to targets for text, an image or
				// both, since any mix of them may be present.
				intent.setType("*/*");
				// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
				// application context rather than on an activity.
				BaseOccasioApplication.getContext().startActivity(
						Intent.createChooser(intent, BaseOccasioApplication.getContext().getResources().getText(StringResourceIds.native_actions_share_dialog_title))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				);
			}
		};
	}
}
