package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the WeChat Pay and PayPal billing services (billing is not rebuilt). A payment is
 * answered on the main thread, as the pay app or page returning to the app: unpaid
 * (CODE_CANCELLED) unless a test's own call to setPaid(true) says paid (CODE_PAID).
 */
public class PayService {

    public static final int CODE_PAID = 0;
    public static final int CODE_CANCELLED = 30004;

    private static volatile boolean paid = false;

    public interface Callback {

        void onResult(int code, String msg);
    }

    /**
     * For tests only.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * @param order the WeChat order JSON or the PayPal page url
     */
    public static void pay(String order, Callback callback) {
        boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPaid) {
                callback.onResult(CODE_PAID, "");
            } else {
                callback.onResult(CODE_CANCELLED, "payment cancelled");
            }
        });
    }
}
