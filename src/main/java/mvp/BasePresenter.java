package mvp;

/**
 * Lifecycle calls that the login screens forward to their models and views.
 */
public interface BasePresenter {
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onRelease() {
    }
}
