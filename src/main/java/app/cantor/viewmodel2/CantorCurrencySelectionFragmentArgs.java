/*
 * Holds the navigation argument for the currency selection screen. fromBundle copies the required
 * selectionType from a Bundle into a map, and the getter, equals, hashCode and toString all read
 * that one entry. The constructor is private, so fromBundle is the only way this class builds an
 * instance.
 */
package app.cantor.viewmodel2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;

import net.ixmedor.bitcoin.cantor.model.selection.SelectionType;

public class CantorCurrencySelectionFragmentArgs
        implements androidx.navigation.NavArgs {
    private final HashMap arguments = new HashMap();

    private CantorCurrencySelectionFragmentArgs()
    {
    }

    @NonNull
    public static CantorCurrencySelectionFragmentArgs fromBundle(@NonNull Bundle bundle)
    {
        CantorCurrencySelectionFragmentArgs __result = new CantorCurrencySelectionFragmentArgs();
        // Setting the class loader lets the Bundle unmarshal values of app classes such as
        // SelectionType.
        bundle.setClassLoader(CantorCurrencySelectionFragmentArgs.class.getClassLoader());
        if(bundle.containsKey("selectionType")) {
            // Checks that SelectionType is Parcelable or Serializable; an enum passes the
            // Serializable test because every Java enum implements it.
            if(!Parcelable.class.isAssignableFrom(SelectionType.class) && !Serializable.class
                    .isAssignableFrom(SelectionType.class))
                throw new UnsupportedOperationException((new StringBuilder()).append(SelectionType.class.getName()).append(" must implement Parcelable or Serializable or must be an Enum.").toString());
            SelectionType selectionType = (SelectionType)bundle.get("selectionType");
            // A key that is present but maps to null is rejected with IllegalArgumentException,
            // the same as a missing key.
            if(selectionType == null)
                throw new IllegalArgumentException("Argument \"selectionType\" is marked as non-null but was passed a null value.");
            __result.arguments.put("selectionType", selectionType);
        } else
        {
            throw new IllegalArgumentException("Required argument \"selectionType\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public SelectionType getSelectionType()
    {
        return (SelectionType)arguments.get("selectionType");
    }

    public boolean equals(Object object)
    {
        if(this == object)
            return true;
        if(object == null || getClass() != object.getClass())
            return false;
        CantorCurrencySelectionFragmentArgs cantorcurrencyselectionfragmentargs = (CantorCurrencySelectionFragmentArgs)object;
        // Two instances differ when only one of them holds the key, before their values are even
        // compared.
        if(arguments.containsKey("selectionType") != cantorcurrencyselectionfragmentargs.arguments.containsKey("selectionType"))
            return false;
        return getSelectionType() == null ? cantorcurrencyselectionfragmentargs.getSelectionType() == null : getSelectionType().equals(cantorcurrencyselectionfragmentargs.getSelectionType());
    }

    public int hashCode()
    {
        // With a null value the hash is 31; otherwise it is 31 plus the value's hash, so a value
        // hash of 7 gives 38.
        return (31 * 1) + (getSelectionType() == null ? 0 : getSelectionType().hashCode());
    }

    public String toString()
    {
        return (new StringBuilder()).append("CantorCurrencySelectionFragmentArgs{selectionType=").append(getSelectionType()).append("}").toString();
    }
}
