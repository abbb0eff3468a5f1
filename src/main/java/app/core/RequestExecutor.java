/*
 * Turns an ExecutionRequest into an HttpRequest, runs it on the request's own client and returns
 * the response, wrapping IOException in RequestException. All three entry points share
 * applyHeaders and swap the request's listener for a NoOpListener before executing;
 * executeAndCache also saves the response to a file, and executeWithBody posts an upload body with
 * progress reporting.
 */
package app.core;

import java.io.File;
import java.io.IOException;

public final class RequestExecutor {
    /**
     * Process-wide default User-Agent, used only when a request carries none of its own.
     */
    public static String userAgent;

    public static HttpResponse execute(ExecutionRequest model) throws RequestException {
        try {
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(model.getUrl());
            applyHeaders(requestBuilder, model);
            // Codes 0 to 5 select GET, POST, PUT, PATCH, DELETE and HEAD; any other code adds no
            // method call to the builder.
            switch (model.getMethod()) {
                case 0:
                    requestBuilder = requestBuilder.get();
                    break;
                case 1:
                    requestBuilder = requestBuilder.post(model.getBody());
                    break;
                case 2:
                    requestBuilder = requestBuilder.put(model.getBody());
                    break;
                case 3:
                    requestBuilder = requestBuilder.patch(model.getBody());
                    break;
                case 4:
                    requestBuilder = requestBuilder.delete();
                    break;
                case 5:
                    requestBuilder = requestBuilder.head(model.getBody());
                    break;
            }
            HttpRequest request = requestBuilder.build();
            model.setListener(new NoOpListener());
            return model.getClient().execute(request);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public static HttpResponse executeAndCache(ExecutionRequest model) throws RequestException {
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder().url(model.getUrl());
            applyHeaders(builder, model);
            HttpRequest request = builder.get().build();
            model.setListener(new NoOpListener());
            HttpResponse response = model.getClient().execute(request);
            // Directory and file name both come from the request; the same path is rebuilt from
            // them below on failure.
            ResponseWriter.saveResponse(response, model.getDirectory(), model.getFileName());
            return response;
        } catch (IOException io) {
            // A failed fetch or save may leave a partial file, so it is removed before the error
            // is rethrown.
            try {
                File file = new File(model.getDirectory() + File.separator + model.getFileName());
                if (file.exists())
                    file.delete();
            }catch (Exception e) {
                e.printStackTrace();
            }
            throw new RequestException(io);
        }
    }

    public static HttpResponse executeWithBody(ExecutionRequest model) throws RequestException {
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder().url(model.getUrl());
            applyHeaders(builder, model);
            RequestBody2 requestBody = model.getUploadBody();
            // Always a POST; the body wrapper carries the request's progress listener along with
            // the upload body.
            HttpRequest request = builder.post(new ProgressRequestBody(requestBody, model.getProgressListener())).build();
            model.setListener(new NoOpListener());
            return model.getClient().execute(request);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public static void applyHeaders(HttpRequest.Builder builder, ExecutionRequest model) {
        // The request's own agent wins over the default; the default is also stored into the
        // request so the check below sees it.
        if (model.getUserAgent() != null) {
            String userAgent = model.getUserAgent();
            builder.header("User-Agent", userAgent);
        } else if (RequestExecutor.userAgent != null) {
            model.setUserAgent(RequestExecutor.userAgent);
            String userAgent = RequestExecutor.userAgent;
            builder.header("User-Agent", userAgent);
        }
        Headers headers = model.getHeaders();
        if (headers != null) {
            builder.headers(headers);
            // Set again only when the custom headers have no User-Agent name, so an explicit one
            // among them is not overridden by this call.
            if (model.getUserAgent() != null && !headers.names().contains("User-Agent"))
                builder.header("User-Agent", model.getUserAgent());
        }
    }
}
