package gk.mokerlib.paid.listeners;

/**
 * Answers of the paid module's network and database calls.
 */
public class PaidResponse {
    public interface Callback<T> {
        void onSuccess(T response);

        void onError(Exception e);
    }
}
