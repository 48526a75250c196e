package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google, WeChat and LINE sign-in services (sign-in services are not rebuilt).
 * A sign-in is answered on the main thread, as the sign-in screen returning to the app: cancelled
 * (CODE_CANCELLED) unless a test's own call to setAccount gave an account for that service, which
 * then signs in once.
 */
public class SignInService {

    public static final int CODE_CANCELLED = -100007;

    private static final Map<Integer, String> accounts = new ConcurrentHashMap<>();

    public interface Callback {

        void onSignIn(String account);

        void onError(int code, String msg);
    }

    /**
     * For tests only: the account that the next sign-in of that service returns.
     */
    public static void setAccount(int service, String account) {
        accounts.put(service, account);
    }

    public static void signIn(int service, Callback callback) {
        String account = accounts.remove(service);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onError(CODE_CANCELLED, "sign-in cancelled");
            } else {
                callback.onSignIn(account);
            }
        });
    }
}
