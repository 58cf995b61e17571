/*
 * Holds named variable values in a chain of scopes, where a lookup falls back to the parent scope.
 * Each read registers UpdateManagers into the caller's IUpdatables: one per variable name, plus
 * one that fires when the parent is replaced. A write notifies the manager for its name, so
 * readers that registered it learn of the change.
 */
package cynelia.com.occasio.variables_scope

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdateManager

open class VariableScope {

    private var parentVariableScope: VariableScope? = null
    var variables: HashMap<String, Type.Any<*>?> = HashMap()
    /**
     * These are created lazily on the first read of a name. A write to a name that was never read
     * therefore has no manager to notify.
     */
    private var variableUpdateManagers: HashMap<String, UpdateManager> = HashMap()
    /**
     * Readers register this manager only when their lookup fell through to the parent.
     */
    private val parentScopeChangedUpdateManager = UpdateManager()

    @JvmOverloads
    constructor(
        parentVariableScope: VariableScope? = null
    ) {
        this.parentVariableScope = parentVariableScope
    }

    constructor(parentVariableScope: VariableScope?,
                definedVariables: Map<String, Type.Any<*>>) :
            this(parentVariableScope = parentVariableScope) {
        this.variables.putAll(definedVariables)
    }

    private fun getUpdateManagerForVariableName(variableName: String): UpdateManager {
        var updateManager = variableUpdateManagers[variableName]
        if (updateManager != null) {
            return updateManager
        }
        updateManager = UpdateManager()
        variableUpdateManagers[variableName] = updateManager
        return updateManager
    }

    /**
     * Notifies readers that fell back to the parent, because their lookup may now resolve to a
     * different value.
     */
    private fun setParentVariableScope(parentVariableScope: VariableScope?) {
        this.parentVariableScope = parentVariableScope
        parentScopeChangedUpdateManager.notifyUpdate()
    }

    fun getAllVariables(updatables: IUpdatables): HashMap<String, Type.Any<*>?> {
        val allVariables: HashMap<String, Type.Any<*>?> = HashMap()
        if (parentVariableScope != null) {
            // Parent entries are copied first so local definitions override them: parent {a:1,
            // b:2} with local {b:3} gives {a:1, b:3}.
            allVariables.putAll(parentVariableScope!!.getAllVariables(updatables))
        }
        allVariables.putAll(variables)
        for (key in allVariables.keys) {
            // These managers belong to this scope, even for names defined only in the parent. The
            // recursive call has already registered the parent's own managers.
            val updateManager: UpdateManager = getUpdateManagerForVariableName(key)
            updatables.add(updateManager)
        }
        return allVariables
    }

    fun getValueForVariableName(variableName: String, updatables: IUpdatables): Type.Any<*>? {
        val updateManager: UpdateManager = getUpdateManagerForVariableName(variableName)
        updatables.add(updateManager)
        var result: Type.Any<*>? = variables[variableName]
        // A name mapped to null locally is treated as absent and falls through to the parent.
        if (result == null && parentVariableScope != null) {
            updatables.add(parentScopeChangedUpdateManager)
            result = parentVariableScope!!.getValueForVariableName(variableName, updatables)
        }
        return result
    }

    fun setVariableValueForName(variableName: String, value: Type.Any<*>?) {
        variables[variableName] = value
        // Only this scope's manager is notified. Readers registered in a parent or child scope
        // under the same name are not notified.
        val updateManager: UpdateManager? = variableUpdateManagers[variableName]
        if (updateManager != null) {
            updateManager.notifyUpdate()
        }
    }
}
