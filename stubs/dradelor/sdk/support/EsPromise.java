// Stand-in for the app host's SDK: the answer to a call from the host's script side.
package dradelor.sdk.support;

public interface EsPromise {
    void resolve(Object value);
}
