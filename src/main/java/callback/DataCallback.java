package callback;

/**
 * Answer of a network request for a list or other data.
 */
public interface DataCallback<T> {
    void onSuccess(T response);

    void onFailure(Exception e);
}
