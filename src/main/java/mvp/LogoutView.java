/*
 * Callbacks a view receives when sign-out succeeds, or fails with a message.
 */
package mvp;

public interface LogoutView {
    void onLogoutSuccess();

    void onLogoutFailure(String msg);
}
