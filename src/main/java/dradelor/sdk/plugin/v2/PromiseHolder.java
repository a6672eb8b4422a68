/*
 * Builds a reply map with code, message, data and success entries and resolves an EsPromise with
 * it. The constructor sets code 0 and an empty message, and attaches the data map under "data".
 * put adds entries to that map, while singleData overwrites "data" with a single value.
 * sendSuccess or sendFailed must come last, after the map is filled.
 */
package dradelor.sdk.plugin.v2;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;

public class PromiseHolder {
    private EsPromise promise;
    private final EsMap result = new EsMap();
    private final EsMap data = new EsMap();

    public PromiseHolder() {
        code(0).message("");
        result.pushMap("data", data);
    }

    public PromiseHolder(EsPromise promise) {
        this();
        this.promise = promise;
    }

    public static PromiseHolder create(EsPromise promise) {
        return new PromiseHolder(promise);
    }
    public static PromiseHolder create() {
        return new PromiseHolder();
    }

    public PromiseHolder code(int code) {
        result.pushInt("code", code);
        return this;
    }

    public PromiseHolder message(String message) {
        result.pushString("message", message);
        return this;
    }

    public PromiseHolder singleData(Object v) {
        try {
            result.pushObject("data",v);
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    public PromiseHolder put(EsMap v) {
        data.pushAll(v);
        return this;
    }


    public PromiseHolder put(String k, Object v) {
        try {
            data.pushObject(k, v);
        } catch (Exception e) {
            // If storing the value throws, the exception's message is stored under the same key
            // instead.
            data.pushObject(k, e.getMessage());
        }
        return this;
    }

    public EsMap getData(){
        return data;
    }

    public void sendSuccess() {
        // A holder built without a promise sends nothing.
        if(promise == null) {
            return;
        }
        result.pushBoolean("success", true);
        promise.resolve(result);
    }

    public void sendFailed() {
        if(promise == null) {
            return;
        }
        result.pushBoolean("success", false);
        // Failure also resolves rather than rejects, so callers tell the two apart by the
        // "success" flag.
        promise.resolve(result);
    }
}
