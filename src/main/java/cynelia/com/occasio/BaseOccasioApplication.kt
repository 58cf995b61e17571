/*
 * An abstract Android Application that, at startup, turns an app-definition JSON string and a raw
 * formatting resource into process-wide state: text and configuration lookup containers,
 * appearance settings, permission requests, a schema, interface objects and a storyboard. The
 * companion exposes that state statically through the instance captured at construction. Accessors
 * for lateinit fields work only after loadOccasioJson has finished, which onCreate waits for.
 * attachBaseContext picks the default locale before the base context is attached. Subclasses
 * supply the flavour-specific inputs through the abstract members.
 */
package cynelia.com.occasio

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.view.View

import cynelia.com.occasio.data_management.DataBundle
import cynelia.com.occasio.data_management.ManifestUnloadableException
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.logging.OccasioLoggerCallback
import cynelia.com.occasio.permissions.PermissionRequests
import cynelia.com.occasio.scream.localization.Configurations
import cynelia.com.occasio.scream.localization.Locales
import cynelia.com.occasio.scream.localization.TokenizedContainer
import cynelia.com.occasio.scream.schema.Schema
import cynelia.com.occasio.storyboard.Storyboard
import cynelia.com.occasio.ui.GlobalListener
import cynelia.com.occasio.ui.LifecycleDispatcher
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory
import cynelia.com.occasio.ui.presentation.interface_objects.IObject
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.utils.AppUtils
import cynelia.com.occasio.utils.FileUtils
import cynelia.com.occasio.variables_scope.VariableScope

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.facebook.CallbackManager

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

abstract class BaseOccasioApplication : MultiDexApplication() {
	companion object {
		private lateinit var appContext: BaseOccasioApplication
		@JvmStatic
		fun fatalError(tag: String, msg: String) {
			throw RuntimeException("$tag: $msg")
		}
		fun getAppContext() : BaseOccasioApplication {
			return appContext
		}
		@JvmStatic
		fun getCallbackManager() : CallbackManager {
			return getAppContext().callbackManager
		}
		@JvmStatic
		fun getContext(): BaseOccasioApplication = getAppContext()
		@JvmStatic
		fun getData(type: String): Type.Data<*, *>? {
			for (container in getAppContext().tokenizedContainers) {
				val data = container.getData(type)
				if (data != null) {
					return data
				}
			}
			return null
		}

		@JvmStatic
		fun getData(data_type: String, params: Map<String, Text>): Type.Data<*, *>? {
			for (container in getAppContext().tokenizedContainers) {
				val data = container.getData(data_type, params)
				if (data != null) {
					return data
				}
			}
			return null
		}

		@JvmStatic
		fun getGlobalProperties(): AppearanceSettings {
			return getAppContext().globalProperties
		}

		@JvmStatic
		fun getPermissionsManager(): PermissionRequests {
			return getAppContext().permissionsManager
		}

		@JvmStatic
		fun getSchema(): Schema {
			return getAppContext().schema
		}

		@JvmStatic
		fun getSharedPreferences(): SharedPreferences =
			getAppContext().getSharedPreferences(getAppContext().packageName, Context.MODE_PRIVATE)

		@JvmStatic
		fun getStoryboard(): Storyboard {
			return getAppContext().storyboard
		}
	}
	/**
	 * Filled by loadOccasioJson: the locale container first, then the configuration one.
	 */
	private val tokenizedContainers: MutableList<TokenizedContainer> = mutableListOf<TokenizedContainer>()
	private lateinit var globalProperties: AppearanceSettings
	private lateinit var permissionsManager: PermissionRequests
	private lateinit var schema: Schema
	private lateinit var mObjects: MutableList<IObject<*>>
	private lateinit var storyboard: Storyboard
	private lateinit var callbackManager: CallbackManager

	init {
		// Runs during construction, before attachBaseContext and onCreate, so the static accessors
		// can reach this instance from then on.
		appContext = this
	}
	abstract val flavourName: String
	abstract val apiKey: String
	abstract val appVersionCode: Int
	abstract val appVersionName: String
	@get:Throws(ManifestUnloadableException::class)
	abstract val binaryDirectory: DataBundle.TypedManifestDataBundle
	abstract val zapparInstance: JavaScriptBridge
	abstract val localeList: Array<String>
	abstract val occasioJson: String
	abstract val staticDirectory: DataBundle.TypedDataBundle
	abstract val internalOccasioJs: String
	abstract val occasioLogger: OccasioLoggerCallback

	abstract fun allowMissingStoryboardInterfaces(): Boolean
	abstract fun handleData(uri: Uri?)


	suspend fun loadOccasioJson() {
		withContext(Dispatchers.IO) {
			try {
				// getJSONObject and getJSONArray throw JSONException when their key is missing, so
				// every key read this way is required; only "locales" is optional.
				val occasioJsonObj = JSONObject(this@BaseOccasioApplication.occasioJson)
				var formattingJsonObj :JSONObject? = null
				// The formatting resource is read whether or not the JSON has locales, because
				// both Locales.init variants take it.
				val formattingJsonStr = FileUtils.readRawResource(getContext(), StringIds.formatting)
				formattingJsonObj = JSONObject(formattingJsonStr)
				val configuration = occasioJsonObj.getJSONObject("configuration")
				val locales = occasioJsonObj.optJSONObject("locales")
				val globalProperties = occasioJsonObj.getJSONObject("properties")
				val globalPermissions = occasioJsonObj.getJSONArray("permissions")
				val entitiesJson = occasioJsonObj.getJSONObject("entities")
				val collectionsJson = occasioJsonObj.getJSONArray("collections")
				val objectsJson = occasioJsonObj.getJSONArray("objects")

				if (locales != null) {
					tokenizedContainers.add(Locales.init(locales, formattingJsonObj))
				} else {
					tokenizedContainers.add(Locales.init(formattingJsonObj))
				}

				tokenizedContainers.add(Configurations.init(configuration))

				// The local vals shadow the fields of the same name, so the fields need the
				// qualified this.
				this@BaseOccasioApplication.globalProperties = AppearanceSettings(globalProperties)
				this@BaseOccasioApplication.permissionsManager = PermissionRequests(globalPermissions)

				val schema = Schema(entitiesJson, collectionsJson)
				this@BaseOccasioApplication.schema = schema
				schema.loadUserData()

				mObjects = mutableListOf()

				for (i in 0 until objectsJson.length()) {
					val definition = ObjectDefinitionFactory.createObjectDefinition<IObjectProperties<*>>(objectsJson.optJSONObject(i))
					// Each top-level object gets its own fresh VariableScope and no parent object
					// or properties.
					val object_ = definition.init(VariableScope()).init(null as IObject<*>?, null as IObjectProperties<*>?)
					mObjects.add(object_)
				}

				storyboard = Storyboard(occasioJsonObj)

			} catch (e: JSONException) {
				// Rethrown unchecked, so a malformed definition ends onCreate with a crash.
				throw RuntimeException(e)
			}
		}
	}


	private fun setDefaultLocale(context: Context) {
		val systemLocales = LocaleList.getDefault()
		val appLocales = localeList
		// Walks the system locales in their preference order. Only the primary language subtag is
		// compared: for "pt-BR" the code is "pt", and it matches an entry "pt" in localeList. The
		// first match sets a region-less Locale and returns. When nothing matches, the default
		// locale stays unchanged.
		for (i in 0 .. systemLocales.size()-1) {
			val language = systemLocales[i].toLanguageTag();
			val languageCode = language.split("-")[0]
			appLocales.forEach {
				if (languageCode == it) {
					val locale = Locale(it)
					val configuration = Configuration(context.resources.configuration)

					Locale.setDefault(locale)
					configuration.setLocale(locale)
					context.resources.updateConfiguration(
						configuration, context.resources.displayMetrics
					)
					context.createConfigurationContext(configuration)
					return
				}
			}
		}

	}

	override fun attachBaseContext(context: Context) {
		// Apply the app's locale before the base context is attached
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// LocaleList, which setDefaultLocale reads, exists only from API level 24 (N).
			this.setDefaultLocale(context)
		}
		super.attachBaseContext(context)
		MultiDex.install(this)
	}

	override fun onCreate() {
		super.onCreate()
		AppUtils.initialize()

		callbackManager = CallbackManager.Factory.create()

		// Blocks the calling thread until both children complete. The JSON load runs on the IO
		// dispatcher, and the JavaScript environment is set up on this thread meanwhile. A failure
		// in either child cancels the other and propagates out of onCreate.
		runBlocking {
			launch { loadOccasioJson() }
			launch { JavaScriptEnvironment.getInstance(); }
		}

		// Registered only after loading, so the listener can rely on the loaded state being
		// present.
		LifecycleDispatcher.getInstance().addStrongListener(GlobalListener())
	}
}
