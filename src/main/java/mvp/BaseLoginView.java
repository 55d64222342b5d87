package mvp;

import android.graphics.Bitmap;

/**
 * What every login view shows for its model: the login page's ad image.
 */
public interface BaseLoginView {
    void showCaptcha(Bitmap bitmap);
}
