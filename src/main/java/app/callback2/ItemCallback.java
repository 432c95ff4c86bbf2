/*
 * A generic callback that receives one value of type T.
 */
package app.callback2;

public interface ItemCallback<T> {
    void accept(T t);
}
