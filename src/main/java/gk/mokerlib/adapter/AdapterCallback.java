/*
 * Callback interface for reporting a clicked item along with its position.
 */
package gk.mokerlib.adapter;

public interface AdapterCallback<T> {
    void onItemClick(T item,int position);
}
