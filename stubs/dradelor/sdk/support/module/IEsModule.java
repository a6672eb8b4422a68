// Stand-in for the app host's SDK: a module that the host creates and hands its context.
package dradelor.sdk.support.module;

import android.content.Context;

public interface IEsModule {
    void init(Context context);

    void destroy();
}
