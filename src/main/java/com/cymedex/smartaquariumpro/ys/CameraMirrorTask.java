/*
 * Sends a mirror command for a camera channel to the open platform's HTTP API through OkHttp,
 * using the EZ Open SDK's current access token. It returns the response's code and msg in a
 * DefaultHttpResult.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMirrorTask extends BaseNetworkTask<String,DefaultHttpResult> {
    private OkHttpClient mClient;

    public CameraMirrorTask(Context context) {
        super(context);
        setProgressDialog(true,"操作中...");
        // Connect, read and write each time out after 30 seconds; a timeout surfaces as an
        // IOException.
        mClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    protected DefaultHttpResult runInBackground(List<String> params) {
        DefaultHttpResult result=new DefaultHttpResult();
        try {
            // Expects the params in the order device serial, then channel number.
            result=cameraMirror(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),params.get(0),params.get(1));
        } catch (IOException e) {
            // On failure no code is set and the result carries only the exception message;
            // exceptions of other types are not caught here.
            result.setMsg(e.getMessage());
        } catch (JSONException e) {
            result.setMsg(e.getMessage());
        }
        return result;
    }

    public DefaultHttpResult cameraMirror(String token, String deviceSerial,String channelNo) throws IOException, JSONException {

        FormBody body = new FormBody.Builder()
                .add("accessToken", token)
                .add("deviceSerial", deviceSerial)
                .add("channelNo", channelNo)
                .add("command",String.valueOf(2))
                .build();

        JSONObject jsonObject = postCameraJSON("https://open.ys7.com/api/lapp/device/ptz/mirror", body);
        // Both keys must be present; getString throws JSONException otherwise, and runInBackground
        // turns that into a message-only result.
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");

        return new DefaultHttpResult(code,msg);
    }

    private JSONObject postCameraJSON(String url, FormBody body)
            throws IOException, JSONException {

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // A blocking call, which is acceptable because it runs on the background thread; the HTTP
        // status is not checked, only the body's JSON.
        Response response = mClient.newCall(request).execute();
        String responseBody = response.body().string();

        // A body that is not a JSON object throws JSONException.
        return new JSONObject(responseBody);
    }
}
