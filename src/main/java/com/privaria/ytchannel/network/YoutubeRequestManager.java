/*
 * Sends the app's JSON API requests through the shared Volley queue and turns each answer into an
 * ApiResponse for a ResultCallback. Callers use the static request method, which goes through a
 * lazily created singleton and always asks for a GET. executeRequest checks connectivity, folds
 * parameters into the URL query, wraps success and failure handlers in a YoutubeRequest with a
 * 20-second timeout, and queues it. Successful answers can be saved in ResponseCache under the
 * full request URL, and that key is read back on network failure or when offline. An optional
 * LoadingListener on the singleton gets a processing and a completed notice around each online
 * request whose loading flag is set.
 */
package com.privaria.ytchannel.network;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.cache.ResponseCache;
import com.privaria.ytchannel.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeRequestManager {

    public static final String TAG = YoutubeRequestManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; its loadingListener is therefore shared by every
     * request issued through the static request method.
     */
    private static YoutubeRequestManager instance;

    public static YoutubeRequestManager getInstance() {
        if(instance == null){
            instance = new YoutubeRequestManager();
        }
        return instance;
    }
    /**
     * Appends every entry as a query parameter and then empties the map, the same steps the GET
     * branch of executeRequest takes, so the offline cache key is formed the way the online save
     * key is; e.g. base .../channels with {part=snippet} gives .../channels?part=snippet.
     */
    private String buildUrl(String baseUrl, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        String url = builder.toString();
        params.clear();
        return url;
    }

    /**
     * Parses the text stored under url as the JSON of an ApiResponse and passes it to onSuccess;
     * if that text is not valid JSON the callback gets onError("No data") instead.
     */
    private void deliverCachedResponse(ResultCallback callback, String url) {
        try {
            callback.onSuccess(new ApiResponse(new JSONObject(ResponseCache.load(url))));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("No data");
        }
    }

    /**
     * Always issues a GET with no tag.
     */
    public static void request(String url, HashMap<String, String> params, boolean loading, boolean hasCache, ResultCallback resultCallback) {
        getInstance().executeRequest(Request.Method.GET, url, params, loading, hasCache, resultCallback, null);
    }
    private static void ignoreParams(HashMap<String, String> params) {
    }


    /**
     * Fires only when the request asked for loading feedback and a listener is registered;
     * notifyLoadingCompleted applies the same test, so the two notices come in pairs.
     */
    private void notifyLoadingProcessing(boolean loading) {
        if (loading && loadingListener != null) {
            loadingListener.onLoadingIsProcessing();
        }
    }

    //Support to show loading for request
    private LoadingListener loadingListener;
    /**
     * Get the request and execute
     */
    public void executeRequest(int method,
                               final String url,
                               HashMap<String, String> params,
                               final boolean loading,
                               final boolean hasCache,
                               final ResultCallback callback,
                               String tag) {

        // Connectivity decides the path: online requests go to Volley, and offline ones are
        // answered from the cache only when hasCache is set.
        boolean isConnectedToNetwork = NetworkUtils.isNetworkConnected();
        if (isConnectedToNetwork) {

            notifyLoadingProcessing(loading);
            ignoreParams(params);

            // Log only the parameter names so the API key stays out of the log
            Log.d(TAG, "request params:" + params.keySet().toString());
            final String requestUrl;
            // For GET the parameters become the query string and the map is cleared, so
            // YoutubeRequest later gets an empty map and sends no body; other methods keep the map
            // for getBody to encode.
            if (method == Request.Method.GET) {
                Uri.Builder builder = Uri.parse(url).buildUpon();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                requestUrl = builder.toString();
                params.clear();
            } else {
                requestUrl = url;
            }
            // Logs url, the address without the query string built above.
            Log.d(TAG, "starting request url:" + url);

            Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Completion is signalled before anything else, so it fires even when callback
                    // is null or the answer is an API error.
                    notifyLoadingCompleted(loading);

                    Log.d(TAG, "RESULT: " + response);
                    if (callback != null) {
                        if (callback instanceof ResultCallback) {
                            ApiResponse apiResponse = new ApiResponse(response);
                            // ApiResponse decides whether the JSON is an API-level error; only
                            // non-error answers reach onSuccess and can be cached.
                            if (!apiResponse.isError()) {
                                callback.onSuccess(apiResponse);

                                if (hasCache) {
                                    // Cache the data
                                    String dataString = apiResponse.getData().toString();
                                    // The key is requestUrl, the full URL with its query string,
                                    // which the error listener reads back; the answer's
                                    // time_updated value is stored alongside.
                                    ResponseCache.save(requestUrl, dataString, apiResponse.getString("time_updated"));

                                }

                            } else {
                                // API-level errors reach onError with the answer's message.
                                callback.onError(apiResponse.getData().optJSONObject("error").optString("message"));
                            }
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As in the success listener, completion is signalled first.
                    notifyLoadingCompleted(loading);

                    Log.e(TAG, "volley error: " + error.getClass());
                    if (callback != null) {
                        String msg;
                        // Classes are compared exactly, so subclasses of TimeoutError or
                        // AuthFailureError fall through to the generic branch.
                        if (error.getClass() == TimeoutError.class) {
                            msg = "Request timeout";

                        } else if (error.getClass() == AuthFailureError.class) {
                            msg = (error.getMessage() != null) ? error.getMessage() : "No internet permission ?";
                        } else {
                            // Otherwise the error's message is used, falling back to toString()
                            // when it is null or empty, so msg is never null past this point.
                            msg = error.getMessage();
                            if (msg == null || msg.length() == 0) {
                                msg = error.toString();
                            }
                        }

                        if (callback instanceof ResultCallback) {
                            // Without a cache the failure goes to onError with its message.
                            // With a cache the stored data is delivered, or onError if it fails to
                            // parse.
                            if (!hasCache) {
                                callback.onError(msg);
                            } else {
                                // Return cached data on network error
                                deliverCachedResponse(callback, requestUrl);
                            }
                        }
                    }
                }
            };

            YoutubeRequest volleyRequest = new YoutubeRequest(method, requestUrl, params, responseListener, errorListener);
            // The tag is set only when one is given; the static request method always passes null.
            if (tag != null) {
                volleyRequest.setTag(tag);
            }

            // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            VolleyQueueHolder.getRequestQueue().add(volleyRequest);
        } else {
            //If don't have internet connection, but this request support cached. Try to get result from cached
            if (hasCache) {
                ignoreParams(params);
                // Offline with caching: the answer comes synchronously from ResponseCache, and no
                // loading notices are sent on this path.
                deliverCachedResponse(callback, buildUrl(url, params));
            } else {
                // Offline without caching: only a toast is shown; the callback gets neither
                // onSuccess nor onError, and no loading notice is sent.
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.msg_connection_network_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * HTTP and API errors, and cached data that cannot be parsed, arrive through onError.
     */
    public interface ResultCallback {
        void onSuccess(ApiResponse response);
        void onError(String error);
    }

    /**
     * onLoadingIsProcessing comes when an online request with loading set starts, and
     * onLoadingIsCompleted when its response or error arrives.
     */
    public interface LoadingListener {
        void onLoadingIsProcessing();
        void onLoadingIsCompleted();
    }

    /**
     * Replaces any earlier listener; set it on getInstance(), the instance that the static request
     * method uses.
     */
    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void notifyLoadingCompleted(boolean loading) {
        if (loading && loadingListener != null) {
            loadingListener.onLoadingIsCompleted();
        }
    }

    /**
     * Volley JSON request that can carry a form body on POST and returns the default headers;
     * JsonObjectRequest parses the response into a JSONObject.
     */
    private class YoutubeRequest extends JsonObjectRequest {

        /**
         * Form parameters for a POST body; for GET the map arrives already emptied by
         * executeRequest.
         */
        Map<String, String> params;

        public YoutubeRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, null, listener, errorListener);
            this.params = params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Copies the default headers into a fresh mutable map, which is what gets logged and
            // returned.
            Map<String, String> params = new HashMap<>();
            params.putAll(super.getHeaders());
            // Add custom header params here

            Log.d(TAG, "header params:" + params.toString());
            return params;
        }

        /**
         * URL-encodes each entry as key=value followed by '&', so the body ends with an ampersand;
         * e.g. {q="a b"} encodes to "q=a+b&". An unsupported charset name is rethrown as a
         * RuntimeException.
         */
        private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
                return encodedParams.toString().getBytes(paramsEncoding);
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }

        @Override
        public String getBodyContentType() {
            return null;
        }

        @Override
        public byte[] getBody() {
            // A body is produced only for POST with at least one parameter; every GET sends none.
            if (getMethod() == Method.POST && params != null && params.size() > 0) {
                return encodeParams(params, getParamsEncoding());
            } else {
                return null;
            }
        }
    }
}
