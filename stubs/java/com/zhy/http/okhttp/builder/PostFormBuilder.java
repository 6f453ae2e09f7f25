// Stand-in for okhttputils' PostFormBuilder: url, headers and form fields of a POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new RequestCall(request.build());
    }
}
