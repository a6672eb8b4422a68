// Stand-in for the app host's SDK: the callback its calls answer through.
package dradelor.sdk.support;

public interface EsCallback<S, F> {
    void onSuccess(S s);

    void onFailed(F f);
}
