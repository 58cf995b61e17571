/*
 * Script function that takes a Money argument and returns just its amount as a Number; it adds
 * itself to FunctionRegistry on activation and removes itself on deactivation.
 */
package cynelia.com.occasio.scream.functions.general

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope

/**
 * Converts a currency to its value only.
 */
class MoneyValue : Function {

    companion object {
        const val TAG = "MoneyValue"
        internal const val TYPE = "moneyValue"
    }


    @Throws(UnexpectedArgumentIndex::class, UnexpectedArgumentNull::class)
    override fun execute(arguments: IFunctionArguments?, scope: VariableScope?, updatables: IUpdatables?): Number? {
        // Null arguments or a null first argument return null; a first argument that is not Money
        // makes the cast throw ClassCastException.
        var money: Money? = arguments?.get(0) as Money? ?: return null
        // money cannot be null here, because the elvis above has already returned on null.
        return Number(money!!.amount)
    }

    override fun activateFunction() {
        FunctionRegistry.register(this)
    }

    override fun deactivateFunction() {
        FunctionRegistry.unregister(this)
    }
}
