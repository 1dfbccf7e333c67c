/*
 * Reads the screen's single argument out of a navigation Bundle and wraps it in an immutable value
 * object. fromBundle is the only way to build one, since the constructor is private. Equality,
 * hash and string form all delegate to viewData, so two args that carry equal data compare equal.
 */
package exchange;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import net.ixmedor.bitcoin.cantor.model.result.ResultViewDisplayData;

/**
 * The arguments of the cantor exchange result screen (cantor_nav_graph): the required viewData,
 * as CantorExchangeDirections.toResult puts it in the bundle.
 */
public class CantorResultArgs implements NavArgs {
    @NonNull
    private final ResultViewDisplayData viewData;

    private CantorResultArgs(@NonNull ResultViewDisplayData viewData) {
        this.viewData = viewData;
    }

    @NonNull
    public static CantorResultArgs fromBundle(@NonNull Bundle bundle) {
        // Setting the class loader lets the bundle resolve the app's own ResultViewDisplayData
        // class when it reads the serialized value.
        bundle.setClassLoader(CantorResultArgs.class.getClassLoader());
        if (!bundle.containsKey("viewData")) {
            throw new IllegalArgumentException("Required argument \"viewData\" is missing and does not have an android:defaultValue");
        }
        ResultViewDisplayData viewData = (ResultViewDisplayData) bundle.getSerializable("viewData");
        // A key that is present but holds null is rejected apart from a missing key, so both cases
        // fail at once with IllegalArgumentException.
        if (viewData == null) {
            throw new IllegalArgumentException("Argument \"viewData\" is marked as non-null but was passed a null value.");
        }
        return new CantorResultArgs(viewData);
    }

    @NonNull
    public ResultViewDisplayData getViewData() {
        return viewData;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return viewData.equals(((CantorResultArgs) object).viewData);
    }

    @Override
    public int hashCode() {
        return viewData.hashCode();
    }

    @Override
    public String toString() {
        return "CantorResultArgs{viewData=" + viewData + "}";
    }
}
