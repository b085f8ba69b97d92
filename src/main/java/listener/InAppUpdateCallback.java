package listener;

import updatelistener.UpdateResultListener;

/**
 * The update result, as home screens implement it.
 */
public interface InAppUpdateCallback extends UpdateResultListener {
}
