package listener;

import updatelistener.UpdateListener;

/**
 * The update offer, as home screens implement it.
 */
public interface InAppUpdateListener extends UpdateListener {
}
