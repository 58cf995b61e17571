/*
 * Adapts a Java list of JavaScriptValue elements to the JavaScriptValue interface and reports
 * itself as an array. asArray copies the element references into a Java array. asJavaScriptValue
 * unwraps each element and asks the script environment for a native array holding them. Both
 * results are produced through LazyLoader instances, and checks and conversions other than array
 * are handed to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ListJavaScriptValue implements JavaScriptValue
{
    /**
     * Copies only the element references, in list order; the elements are neither converted nor
     * cloned.
     */
    private final LazyLoader<JavaScriptValue[]> arrayLazyLoader = new LazyLoader<JavaScriptValue[]>()
    {
        @Override
        protected JavaScriptValue[] getInstanceOf()
        {
            final JavaScriptValue[] array = new JavaScriptValue[value.size()];
            for ( int i = 0; i < value.size(); i++)
            {
                array[i] = value.get(i);
            }
            return array;
        }
    };

    private final LazyLoader<Object> objectLazyLoader = new LazyLoader<Object>()
    {
        @Override
        protected Object getInstanceOf()
        {
            // A null or empty list yields an empty script array, so this path tolerates a missing
            // list while asArray and toString would dereference it.
            if ( value == null || value.size() <= 0 )
            {
                return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), new Object[0]);
            }

            final int len = value.size();
            final Object array[] = new Object[len];

            for ( int i = 0; i < len; i++ )
            {
                // Each element must be non-null, since its own asJavaScriptValue supplies the
                // native form.
                array[i] = value.get( i ).asJavaScriptValue();
            }

            return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), array);
        }
    };


    /**
     * Held as passed in, not copied.
     */
    private final List<JavaScriptValue> value;

    ListJavaScriptValue( final List<JavaScriptValue> value )
    {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray()
    {
        return arrayLazyLoader.get();
    }

    @Override
    public Object asJavaScriptValue()
    {
        return objectLazyLoader.get();
    }

    /**
     * Builds one line per element. A list of a and b gives a newline, then
     * (((ListJavaScriptValue))) -> Index: 0 Value: a, then the same for index 1 with b; an empty
     * list gives an empty string.
     */
    @Override
    public String toString()
    {
        String ret = "";

        for (int i = 0; i < value.size(); i++)
        {
            ret = ret.concat("\n(((" + ListJavaScriptValue.class.getSimpleName() + ")))")
                    .concat(" -> Index: " + i +
                            " Value: " + value.get(i));
        }

        return ret;
    }


    @Override
    public Boolean asBoolean()
    {
        return JavaScriptValueDefaults.asBoolean(this);
    }

    @Override
    public Date asDate()
    {
        return JavaScriptValueDefaults.asDate(this);
    }

    @Override
    public JavaScriptFunction asFunction()
    {
        return JavaScriptValueDefaults.asFunction(this);
    }

    @Override
    public Map asMap()
    {
        return JavaScriptValueDefaults.asMap(this);
    }

    @Override
    public Number asNumber()
    {
        return JavaScriptValueDefaults.asNumber(this);
    }

    @Override
    public String asString()
    {
        return JavaScriptValueDefaults.asString(this);
    }

    /**
     * Always true, regardless of the list's contents.
     */
    @Override
    public boolean isArray()
    {
        return true;
    }

    @Override
    public boolean isBoolean()
    {
        return JavaScriptValueDefaults.isBoolean( this );
    }

    @Override
    public boolean isDate()
    {
        return JavaScriptValueDefaults.isDate( this );
    }

    @Override
    public boolean isFunction()
    {
        return JavaScriptValueDefaults.isFunction( this );
    }

    @Override
    public boolean isMap()
    {
        return JavaScriptValueDefaults.isMap( this );
    }

    @Override
    public boolean isNumber()
    {
        return JavaScriptValueDefaults.isNumber( this );
    }

    @Override
    public boolean isString()
    {
        return JavaScriptValueDefaults.isString( this );
    }

    @Override
    public boolean isUndefined()
    {
        return JavaScriptValueDefaults.isUndefined( this );
    }
}
