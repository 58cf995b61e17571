/*
 * Wraps a Kotlin callback as a Rhino Function so script code can call it with a string; as an
 * object it is empty and read-only, with no prototype or parent scope.
 */
package cynelia.com.occasio.javascript

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable

class JavaScriptFunctionListener(private val listener: (String)->Unit) : Function {

    override fun get(name: String?, start: Scriptable?): Any? {
        return null
    }

    override fun get(index: Int, start: Scriptable?): Any? {
        return null
    }

    /**
     * Every name and index is reported as present, even though get returns null for each.
     */
    override fun has(name: String?, start: Scriptable?): Boolean {
        return true
    }

    override fun has(index: Int, start: Scriptable?): Boolean {
        return true
    }

    override fun put(name: String?, start: Scriptable?, value: Any?) {
        // can't write to this
    }

    override fun put(index: Int, start: Scriptable?, value: Any?) {
        // can't write to this
    }

    override fun delete(name: String?) {
        // can't delete this
    }

    override fun delete(index: Int) {
        // can't delete this
    }

    override fun getPrototype(): Scriptable? {
        return null
    }

    override fun setPrototype(prototype: Scriptable?) {
        // can't write to this
    }

    override fun getParentScope(): Scriptable? {
        return null
    }

    override fun setParentScope(parent: Scriptable?) {
        // can't write to this
    }

    override fun getIds(): Array<Any?>? {
        return null
    }

    override fun getDefaultValue(hint: Class<*>?): Any? {
        return null
    }

    override fun hasInstance(value: Scriptable?): Boolean {
        return true
    }

    override fun getClassName(): String? {
        return null
    }

    override fun call(cx: Context?, scope: Scriptable?, thisObj: Scriptable?, args: Array<Any?>?): Any? {
        // Only the first argument is used. Both java.lang.String and Rhino's concatenated strings
        // implement CharSequence. A number, an object or a missing argument reaches the listener
        // as an empty string, and the script always gets null back.
        val arg = (args?.getOrNull(0) as? CharSequence)?.toString()
        listener(arg ?: "")
        
        return null
    }

    /**
     * Calling this function with new yields null instead of an object.
     */
    override fun construct(cx: Context?, scope: Scriptable?, args: Array<Any?>?): Scriptable? {
        return null
    }

}
