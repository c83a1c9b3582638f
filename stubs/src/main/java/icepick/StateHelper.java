// Stand-in for the Icepick library, which no registry serves: only the members this app calls.
package icepick;

/**
 * Saves and restores the @Icicle fields of a target into and out of a state object (a Bundle
 * for fragments, a Parcelable for views). The "$$Icicle" helper classes implement it.
 */
public interface StateHelper<T> {

    /**
     * Does nothing: returns the state it is given. Helpers use it as their parent when no
     * superclass has a helper of its own.
     */
    StateHelper<?> NO_OP = new StateHelper<Object>() {
        @Override
        public Object restoreInstanceState(Object target, Object state) {
            return state;
        }

        @Override
        public Object saveInstanceState(Object target, Object state) {
            return state;
        }
    };

    T restoreInstanceState(Object target, T state);

    T saveInstanceState(Object target, T state);
}
