package com.valneno.android.app.tweedehands.bol;

import android.os.AsyncTask;

/**
 * Base of the tasks that call the partner shop's product API off the main thread; subclasses use
 * openApiClient in doInBackground.
 */
public abstract class AbstractApiExecutor<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected final OpenApiClient openApiClient = new OpenApiClient();
}
