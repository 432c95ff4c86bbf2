package callback;

import java.util.List;

/**
 * Result of a movie or cinema request: the parsed object (and, where the source gives one, the
 * list it came from), or the status code and message of the failure.
 */
public interface MovieCallback<T> {

    void onSuccess(T data, List<T> dataList);

    void onFailure(String code, String msg);
}
