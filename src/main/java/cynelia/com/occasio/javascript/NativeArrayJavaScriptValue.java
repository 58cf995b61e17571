/*
 * Wraps a Rhino NativeArray and reports itself as an array. asJavaScriptValue returns the native
 * array untouched. asArray, through a LazyLoader, converts each element with the factory's
 * deprecated create(Object), so any element type that method rejects raises ClassCastException.
 * Other conversions go to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class NativeArrayJavaScriptValue implements JavaScriptValue
{
    private final LazyLoader<JavaScriptValue[]> arrayLazyLoader = new LazyLoader<JavaScriptValue[]>()
    {
        @Override
        protected JavaScriptValue[] getInstanceOf()
        {
            // The long length is narrowed to int to size the Java array, and elements are read by
            // index in order.
            final JavaScriptValue array[] = new JavaScriptValue[(int) nativeArray.getLength()];
            for (int i = 0; i < nativeArray.getLength(); i++)
            {
                array[i] = JavaScriptValueFactory.create(nativeArray.get(i));
            }
            return array;
        }
    };
    /**
     * The wrapped Rhino array, shared with the script side rather than copied.
     */
    private final NativeArray nativeArray;

    NativeArrayJavaScriptValue( NativeArray nativeArray )
    {
        this.nativeArray = nativeArray;
    }


    @Override
    public JavaScriptValue[] asArray()
    {
        return arrayLazyLoader.get();
    }

    /**
     * Unlike asArray, this converts every element again on each call instead of going through the
     * loader. A two-element array gives two lines, Index: 0 and Index: 1, each starting with a
     * newline and (((NativeArrayJavaScriptValue))).
     */
    @Override
    public String toString()
    {
        String ret = "";

        for (int i = 0; i < nativeArray.getLength(); i++)
        {
            ret = ret.concat("\n(((" + NativeArrayJavaScriptValue.class.getSimpleName() + ")))")
                    .concat(" -> Index: " + i +
                            " Value: " + JavaScriptValueFactory.create(nativeArray.get(i)));
        }
        return ret;
    }


    /**
     * The return type is narrowed to NativeArray, so callers holding this class get the native
     * array without a cast.
     */
    @Override
    public NativeArray asJavaScriptValue()
    {
        return nativeArray;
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
     * Always true, whatever the elements are.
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
