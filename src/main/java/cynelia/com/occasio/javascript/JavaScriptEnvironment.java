/*
 * Holds the process-wide Rhino runtime. The first getInstance evaluates the internal Occasio
 * script into a global scope and defines _internal_action and setTimeout as globals. It then reads
 * Occasio.Types and the TypeScript flag, and the Entities, Record and function tables. Java
 * callers run named functions or raw script through run and runScript, build typed objects and
 * record proxies, and notify script-side record caches. An event context stack is shared with
 * script-driven native actions and with timer callbacks. Each entry point pushes its context
 * before handing control to JavaScript and pops it in a finally block, so getEventContext sees the
 * innermost caller.
 */
package cynelia.com.occasio.javascript;

import android.os.Handler;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.exceptions.JavaScriptError;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.update_notifications.ObserverBatcher;
import cynelia.com.occasio.update_notifications.ObserverBatcher.BatchAction;

import com.faendir.rhino_android.RhinoAndroidHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JavaScriptEnvironment {
    private final static String TAG = "JavaScriptEnvironment";
    /**
     * Created by the first getInstance call and kept after that.
     */
    private static JavaScriptEnvironment instance;

    /**
     * Entered once in the constructor; Rhino binds an entered Context to the thread that entered
     * it, and it is never exited here.
     */
    private final Context mJSContext;
    /**
     * Occasio.Types from the loaded script; getType looks type constructors up here by name.
     */
    private final Scriptable mOccasioTypes;

    /**
     * True only when the script sets Occasio.TypeScript; it selects where the function table lives
     * and enables the record features.
     */
    private final boolean mTypeScript;
    /**
     * Entities and Record are set only in TypeScript mode and stay null otherwise.
     */
    private final Scriptable mEntities;
    private final Scriptable mRecord;
    /**
     * Occasio.Functions in TypeScript mode, or the global "functions" otherwise; null when the
     * chosen property is missing.
     */
    private final Scriptable mFunctions;

    private final Scriptable mScope;

    /**
     * Used as a stack: the last element is the current context.
     */
    private final List<EventContext> mEventContextStack = new ArrayList<>();

    private JavaScriptEnvironment(){
        final String js = BaseOccasioApplication.getContext().getInternalOccasioJs();
        // With no script text, every field stays null and mTypeScript is false.
        if(js == null){
            Log.e("JavaScriptEnvironment", "Occasio.js not loaded");
            mJSContext = null;
            mOccasioTypes = null;
            mEntities = null;
            mRecord = null;
            mFunctions = null;
            mScope = null;
            mTypeScript = false;
        } else {
            Context context = new RhinoAndroidHelper().enterContext();
            mJSContext = context;
            context.setLanguageVersion(Context.VERSION_ES6);
            // Level -1 runs Rhino in interpreted mode, since Android cannot load the JVM bytecode
            // Rhino would otherwise generate.
            context.setOptimizationLevel(-1);
            // Bridge becomes the global object, so its static functions defined below are globals
            // for every script.
            ScriptableObject scope = new Bridge();
            Scriptable ourScope = context.initStandardObjects(scope);
            mScope = ourScope;
            // Lets scripts reach the global object through the name "global".
            ourScope.put("global", ourScope, ourScope);
            // Defines non-enumerable globals backed by the static Bridge methods of the same
            // names; Rhino requires them to take (Context, Scriptable, Object[], Function).
            scope.defineFunctionProperties(new String[]{
               "_internal_action",
               "setTimeout"
            }, Bridge.class, ScriptableObject.DONTENUM);

            // Errors and warnings are only logged. runtimeError returns the exception, and Rhino
            // then throws it.
            context.setErrorReporter(new ErrorReporter() {
                @Override
                public void error(final String message, final String sourceName, int line, String lineSource, int lineOffset) {
                    Log.e("Error from JavaScript", message + " IN " + sourceName + " AT LINE " + line);
                }

                @Override
                public EvaluatorException runtimeError(final String message, final String sourceName, int line, String lineSource, int lineOffset) {
                    final EvaluatorException e = new EvaluatorException(message, sourceName, line);
                    e.printStackTrace();
                    return e;
                }

                @Override
                public void warning(final String message, final String sourceName, int line, String lineSource, int lineOffset) {
                    Log.w("Warning from JavaScript", message + " IN " + sourceName + " AT LINE " + line);
                }
            });

            // Must run before the reads below, which expect the script to define a global Occasio
            // object with a Types property.
            context.evaluateString(ourScope, js, "Ocassio.js", 1, null);

            final Scriptable Occasio = (Scriptable)ourScope.get("Occasio", ourScope);
            mOccasioTypes = (Scriptable) ScriptableObject.getProperty(Occasio, "Types");

            // The property must exist and hold a JavaScript boolean; the cast fails for other
            // value types.
            mTypeScript = ScriptableObject.hasProperty(Occasio, "TypeScript") && (boolean)ScriptableObject.getProperty(Occasio, "TypeScript");
            if(mTypeScript){
                mEntities = (Scriptable) ScriptableObject.getProperty(Occasio, "Entities");
                mRecord = (Scriptable)ScriptableObject.getProperty(Occasio, "Record");
                if(ScriptableObject.hasProperty(Occasio, "Functions")) {
                    mFunctions = (Scriptable) ScriptableObject.getProperty(Occasio, "Functions");
                } else {
                    mFunctions = null;
                }
            } else {
                mEntities = null;
                mRecord = null;
                if(ScriptableObject.hasProperty(ourScope, "functions")) {
                    mFunctions = (Scriptable) ScriptableObject.getProperty(ourScope, "functions");
                } else {
                    mFunctions = null;
                }
            }
        }
    }

    private Scriptable getFunctions(){
        return mFunctions;
    }

    public static JavaScriptEnvironment getInstance(){
        // Not synchronized; the first call evaluates the whole internal script.
        if(instance == null){
            instance = new JavaScriptEnvironment();
        }
        return instance;
    }

    public void addEventContext(EventContext eventContext){
        this.mEventContextStack.add(eventContext);
    }

    /**
     * In TypeScript mode this returns whatever Occasio.Record.withNativeRecord gives for the
     * entity's constructor, the id and the source. Otherwise it returns a plain object, e.g. id 7,
     * source "local" and entity "Event" give {id: 7, source: "local", entity: "Event"}.
     */
    public JavaScriptValue createJavaScriptForRecord(String entityName, RecordIdentifier identifier){
        JavaScriptValue value;

        if(mTypeScript){
            value = JavaScriptValueFactory.create(ScriptableObject.getProperty(mRecord,"withNativeRecord"));
            // The call below needs a callable, so a missing or non-function withNativeRecord fails
            // here with a clear message.
            if(!value.isFunction()){
                throw new IllegalArgumentException("Function with native record not found");
            }
            value = value.asFunction().call(ScriptableObject.getProperty(mEntities, entityName), identifier.getId(), identifier.getSourceAsString());
        } else {
            // Identifier to object conversion.
            Map<String, JavaScriptValue> properties = new HashMap<>();
            properties.put("id", JavaScriptValueFactory.create(Integer.valueOf(identifier.getId())));
            properties.put("source", JavaScriptValueFactory.create(identifier.getSourceAsString()));
            properties.put("entity", JavaScriptValueFactory.create(entityName));

            value = JavaScriptValueFactory.create(properties);
        }

        return value;
    }

    public JavaScriptValue createValue(final String type, final Map<String, JavaScriptValue> values){
        try {
            JavaScriptValue typedValue;
            NativeObjectJavaScriptValue value;

            // Copies the caller's map so it is left unchanged. Because "type" is put after putAll,
            // it replaces any "type" key the caller passed.
            Map<String, JavaScriptValue> withType = new HashMap<String, JavaScriptValue>();
            withType.putAll(values);

            // Looked up before anything is built, so an unknown type throws JavaScriptError, which
            // is caught below and turns into a null result.
            Scriptable typeObject = getType(type);
            withType.put("type", JavaScriptValueFactory.create(type));

            // The map goes to a script object and is wrapped again. The cast expects the factory
            // to return NativeObjectJavaScriptValue for a plain script object.
            typedValue = JavaScriptValueFactory.create(withType);
            value = (NativeObjectJavaScriptValue)JavaScriptValueFactory.create(typedValue.asJavaScriptValue());

            Scriptable prot = (Scriptable) ScriptableObject.getProperty(typeObject, "prototype");

            // Giving the object its type's prototype lets scripts use that type's methods on it;
            // e.g. createValue("Foo", {a}) yields {a, type: "Foo"} whose prototype is
            // Types.Foo.prototype.
            value.asJavaScriptValue().setPrototype(prot);

            return value;
        } catch (JavaScriptError e) {
            e.printStackTrace();
            return null;
        }
    }

    public EventContext getEventContext(){
        EventContext toReturn = null;
        // Returns null when no caller has pushed a context.
        if(this.mEventContextStack.size() > 0){
            toReturn = this.mEventContextStack.get(this.mEventContextStack.size() - 1);
        }
        return toReturn;
    }

    public Context getJSContext(){
        return mJSContext;
    }

    public Scriptable getScope(){
        return mScope;
    }

    public Scriptable getType(final String type) throws JavaScriptError {
        // hasProperty also finds names inherited through the prototype chain of Types.
        if (!ScriptableObject.hasProperty(mOccasioTypes, type)) {
            throw new JavaScriptError("incorrectType: " + type);
        } else {
            return (Scriptable) ScriptableObject.getProperty(mOccasioTypes, type);
        }
    }

    public boolean isTypeScript(){
        return mTypeScript;
    }

    public void notifyRecordChange(String entity, RecordIdentifier identifier){
        // Calls Occasio.Record.clearCache(entity, id, source) with Record as this; in plain mode
        // there is no record cache and nothing happens.
        if(mTypeScript){
            Function mClearCache = (Function) ScriptableObject.getProperty(mRecord, "clearCache");

            mClearCache.call(mJSContext, mScope, mRecord, new Object[]{entity, identifier.getId(), identifier.getSourceAsString()});
        }
    }

    public void notifyRecordDelete(String entity, RecordIdentifier identifier){
        // Calls Occasio.Record.delete(entity, id, source) with Record as this, only in TypeScript
        // mode.
        if(mTypeScript){
            Function mDeletedRecord = (Function) ScriptableObject.getProperty(mRecord, "delete");

            mDeletedRecord.call(mJSContext, mScope, mRecord, new Object[]{entity, identifier.getId(), identifier.getSourceAsString()});
        }
    }

    public void removeEventContext(EventContext eventContext){
        // List.remove(Object) drops the first equal entry, so the same context pushed twice is
        // popped one entry at a time.
        this.mEventContextStack.remove(eventContext);
    }

    /**
     * Returns null when there is no function table or it has no property with that name. Otherwise
     * it returns the script function's raw Rhino result, with the function itself as this. The
     * context is popped even when the script throws.
     */
    public Object run(final String name, final EventContext eventContext, final Object... args){
        addEventContext(eventContext);
        try {
            Log.v(TAG, "run " + name);
            Scriptable functions = getFunctions();
            if(functions == null || !ScriptableObject.hasProperty(functions, name)){
                return null;
            }
            Function function = (Function) ScriptableObject.getProperty(functions, name);

            if(function != null){
                return function.call(mJSContext, mScope, function, args);
            } else {
                return null;
            }
        }finally {
            removeEventContext(eventContext);
        }
    }

    /**
     * Evaluates script text, such as a storyboard "script" action, in the global scope with the
     * event context pushed for the length of the evaluation.
     */
    public Object runScript(final String script, final EventContext eventContext){
        addEventContext(eventContext);
        try {
            Log.v(TAG, "runScript");
            return mJSContext.evaluateString(mScope, script, "script", 1, null);
        } finally {
            removeEventContext(eventContext);
        }
    }

    /**
     * The global object. Its static methods become the _internal_action and setTimeout globals
     * defined in the constructor.
     */
    public static class Bridge extends ScriptableObject{
        @Override
        public String getClassName() {
            return "global";
        }

        /**
         * args[0] is the action name and args[1] is the optional argument. The handler runs inside
         * ObserverBatcher.runBatched, and its result is converted back to a script value once the
         * batch returns.
         */
        public static Object _internal_action(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) throws JavaScriptBridge.JavaScriptBridgeException {
            // BatchAction.run declares no checked exception, so a bridge failure is wrapped and
            // rethrown by handleReturn after runBatched returns.
            final BatchAction<EncapsulationReturnWrapper> action = new BatchAction<EncapsulationReturnWrapper>(){
                @Override
                public EncapsulationReturnWrapper run() {
                    JavaScriptBridge action = JavaScriptBridge.getAction((String)args[0]);
                    if (action != null) {
                        try{
                            JavaScriptValue result;
                            // With only a name, the handler receives an empty factory value
                            // instead of a missing argument.
                            if(args.length <= 1){
                                result = action.performAction(JavaScriptValueFactory.create());
                            } else {
                                result = action.performAction(JavaScriptValueFactory.create(args[1]));
                            }

                            return new EncapsulationReturnWrapper.JavaScriptValueWrapper(result);
                        } catch (JavaScriptBridge.JavaScriptBridgeException e){
                            return new EncapsulationReturnWrapper.ExceptionWrapper(e);
                        }
                    } else {
                        Log.e("JavaScriptEnvironment", "WARNING: Attempt to call unknown JavaScript action: " + args[0]);
                        // A null result reaches the script as null through JavaScriptValueWrapper.
                        return new EncapsulationReturnWrapper.JavaScriptValueWrapper(null);
                    }
                }
            };

            return ObserverBatcher.getInstance().runBatched(action).handleReturn();
        }

        /**
         * Captures the event context current when the timer is set and re-pushes it around the
         * callback, so native actions started from the callback see the same context. Returns null
         * rather than a timer handle.
         */
        public static Object setTimeout(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj){
            final EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();
            final Function callback = (Function)args[0];
            double delay = 0;
            if(args.length > 1){
                delay = (double)args[1];
            }

            Runnable r = ()->{
                JavaScriptEnvironment.getInstance().addEventContext(eventContext);
                try {
                    callback.call(JavaScriptEnvironment.getInstance().getJSContext(), JavaScriptEnvironment.getInstance().getScope(), callback, new Object[0]);
                } finally {
                    JavaScriptEnvironment.getInstance().removeEventContext(eventContext);
                }
            };

            // new Handler() binds to the calling thread's Looper, so the callback runs on the
            // thread that called setTimeout; delay is in milliseconds and defaults to 0.
            new Handler().postDelayed(r, (long)delay);
            return null;
        }

        /**
         * Carries either a value or an exception out of the batched run, so handleReturn can
         * return the one or rethrow the other outside the batch.
         */
        private interface EncapsulationReturnWrapper{
            Object handleReturn() throws JavaScriptBridge.JavaScriptBridgeException;

            class JavaScriptValueWrapper implements EncapsulationReturnWrapper{
                private final JavaScriptValue result;

                public JavaScriptValueWrapper(final JavaScriptValue result){
                    this.result = result;
                }

                @Override
                public Object handleReturn() {
                    // A null handler result is handed to Rhino as null.
                    return result != null ? result.asJavaScriptValue() : null;
                }
            }

            class ExceptionWrapper implements EncapsulationReturnWrapper{
                private final JavaScriptBridge.JavaScriptBridgeException exception;

                public ExceptionWrapper(final JavaScriptBridge.JavaScriptBridgeException exception){
                    this.exception = exception;
                }

                @Override
                public Object handleReturn() throws JavaScriptBridge.JavaScriptBridgeException {
                    throw exception;
                }
            }
        }
    }
}
