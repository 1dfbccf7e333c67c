/*
 * Builds the NavDirections for the two actions out of the exchange screen. Each factory wraps its
 * action id, the argument name and the value in a WithArgument, which navigation reads through
 * getActionId and getArguments. WithArgument is a value type: two instances with the same action,
 * name and argument compare equal and hash alike.
 */
package app.cantor;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.cantor.model.result.ResultViewDisplayData;
import net.ixmedor.bitcoin.cantor.model.selection.SelectionType;

/**
 * The directions out of the cantor exchange screen (cantor_nav_graph): to the currency selection
 * with its selectionType argument, and to the result screen with its viewData argument. Both start
 * from the exchange fragment, so they only work while it is the current destination.
 */
public class CantorExchangeDirections {

    private CantorExchangeDirections() {
    }

    @NonNull
    public static NavDirections toSelection(@NonNull SelectionType selectionType) {
        return new WithArgument(R.id.action_cantorExchangeFragment_to_cantorCurrencySelectionFragment,
                "selectionType", selectionType);
    }

    @NonNull
    public static NavDirections toResult(@NonNull ResultViewDisplayData viewData) {
        return new WithArgument(R.id.action_cantorExchangeFragment_to_cantorExchangeResultFragment,
                "viewData", viewData);
    }

    /** An action with one required, non-null Serializable argument. */
    private static final class WithArgument implements NavDirections {
        private final int actionId;
        private final String name;
        private final Serializable value;

        WithArgument(int actionId, @NonNull String name, @NonNull Serializable value) {
            // @NonNull is not enforced at run time, so a null argument is rejected here, at
            // creation, with the argument's name in the message.
            if (value == null) {
                throw new IllegalArgumentException("Argument \"" + name + "\" is marked as non-null but was passed a null value.");
            }
            this.actionId = actionId;
            this.name = name;
            this.value = value;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A new Bundle on each call, so changing one returned bundle does not touch the next.
            Bundle bundle = new Bundle();
            bundle.putSerializable(name, value);
            return bundle;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            WithArgument other = (WithArgument) object;
            // Equality follows the argument type's own equals, since the value is compared with
            // it.
            return actionId == other.actionId && name.equals(other.name) && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            // Mixes the same three fields that equals compares, so equal objects hash alike; for
            // example actionId 1 and a name hash of 2 give (31 + 2) * 31 = 1023 before the value's
            // hash is added.
            return (31 * actionId + name.hashCode()) * 31 + value.hashCode();
        }

        @Override
        public String toString() {
            return "CantorExchangeDirections{actionId=" + actionId + ", " + name + "=" + value + "}";
        }
    }
}
