/*
 * Describes one remote data fetch: the data class, the event name announced on success, the
 * request method name and the local file the result is saved to. Its ResultCallback checks that
 * the response text is JSON, writes it to the file and has DataCache load it. It then posts a
 * DataResponseEvent on the default EventBus. On any failure it logs, queues the request for retry
 * in DataCache and posts a failure event. The context is set separately from the constructor and
 * is used for writing and logging.
 */
package app.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.DataResponseEvent;

import org.greenrobot.eventbus.EventBus;

import app.media.AppUtil;
import app.media.EventLogger;

public class DataRequest {
    public String eventName;
    public String requestMethod;
    public String fileName;
    public Class<?> dataClass;
    public Context context;
    public RequestClientFactory.StringListener callback;

    public DataRequest() {
    }

    public DataRequest(Class<?> typeClass, String event, String method, String file, String ep) {
        dataClass = typeClass;
        eventName = event;
        requestMethod = method;
        fileName = file;

        callback = new ResultCallback();
    }

    public class ResultCallback implements RequestClientFactory.StringListener {

        @Override
        public void success(String response) {
            String typeName = dataClass.getCanonicalName();

            try {
                // Parsing only validates the text; a malformed body throws here, before anything
                // is written, so the saved file is left as it was.
                JSON.parse(response);
                AppUtil.writeConfig(context, fileName, response);
                // A file that cannot be read or loaded into the data class takes the failure path.
                if (!DataCache.getInstance().parseAndStore(typeName, fileName)) {
                    throw new IllegalStateException("not loaded");
                }
                // The event goes out only after writing and loading finish without exception.
                EventBus.getDefault().post(new DataResponseEvent(eventName, typeName));

            } catch (Exception e) {
                e.printStackTrace();
                JSONObject jo = new JSONObject();
                jo.put("target", dataClass.getCanonicalName());
                jo.put("datName", fileName);
                jo.put("message", e.getMessage());
                EventLogger.logEvent(context, "unexpected", jo.toString());

                // Queued under the canonical class name, which is the key DataCache stores
                // requests under.
                DataCache.getInstance().queueRetry(dataClass.getCanonicalName());
                postFail(e.getMessage());
            }
        }

        @Override
        public void failed(int errno, String reason) {
            AppUtil.logMessage("failed:" + dataClass.getCanonicalName() + " -- > " + reason);
            DataCache.getInstance().queueRetry(dataClass.getCanonicalName());
            postFail(reason);
        }

        /**
         * MainActivity retries the request named by the event's target.
         */
        private void postFail(String reason) {
            // The failure event carries the reason prefixed with the file name, such as
            // all.dat:timeout, along with the false flag and the class name.
            EventBus.getDefault().post(new DataResponseEvent("com.receive.data.fail", "data_request_fail",
                    fileName + ":" + reason, false, dataClass.getCanonicalName()));
        }
    }
}
