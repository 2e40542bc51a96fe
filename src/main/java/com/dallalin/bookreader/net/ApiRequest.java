/*
 * Describes one HTTP call on top of OkHttp's Request.Builder. A subclass seeds default parameters,
 * and callers add more parameters or files. One of the build methods then turns them into a GET
 * with a query string, a form or multipart POST, or a JSON POST. After the call runs,
 * parseResponse or parseJsonResponse turns the response into the requested type. For each failure
 * they classify, they call the onError hook and throw ApiException. The params and files maps stay
 * mutable, so later additions appear in the next build.
 */
package com.dallalin.bookreader.net;

import android.net.Uri;
import android.text.TextUtils;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends Request.Builder {

    protected final String url;
    protected Map<String,Object> params = new HashMap<>();
    /**
     * Null until addFile is first called; a non-empty map switches buildFormPost to a multipart
     * body.
     */
    protected HashMap<String,File> files;

    /**
     * Sent only by buildJsonPost, which ignores params; it must be set before that call.
     */
    protected String jsonBody;
    protected Class<T> responseType;
    /**
     * Attached to each file part when the body is built. It may be null, in which case progress
     * messages are still posted but reach no listener.
     */
    protected ProgressListener progressListener;

    public ApiRequest(String url, Class<T> responseType) {
        this.url = url;
        this.responseType = responseType;
        // params is never null, so addParam never adds the defaults; they go in here.
        initDefaultParams(params);
    }

    /**
     * Runs from this class's constructor, before any subclass field initializers, so
     * implementations cannot rely on their own fields.
     */
    protected abstract void initDefaultParams(Map<String,Object> params);

    public final Request buildGet(){
        url(appendParams(url, params)).get();
        return super.build();
    }

    /**
     * Keys are appended as given and values URL-encoded through toString(), in HashMap
     * iteration order. Example: {page=2} on "/list" gives "/list?page=2".
     */
    private String appendParams(final String url, final Map<String,Object> params){
        if(params.isEmpty()) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);

        int index = 0;
        for(Map.Entry<String,Object> entry : params.entrySet()) {
            if(index == 0) {
                sb.append('?');
            } else {
                sb.append('&');
            }
            sb.append(entry.getKey());
            sb.append('=');

            // Each value must be non-null, because toString is called on it.
            sb.append(Uri.encode(entry.getValue().toString()));
            index++;
        }

        return sb.toString();
    }

    /**
     * Params travel in the body, not in the URL; once any file has been added, the body becomes
     * multipart.
     */
    public final Request buildFormPost(){
        url(url).post(buildRequestBody(params,files));
        return super.build();
    }

    public final Request buildJsonPost() {
        RequestBody requestBody = RequestBody.create(MediaTypes.JSON, jsonBody);
        url(url).post(requestBody);
        return super.build();
    }

    private RequestBody buildRequestBody(final Map<String,Object> params,final Map<String,File> files){
        BodyBuilder bodyBuilder;

        // Example: params {id=7} with files {cover=a.png} give a text part id=7 and a file part
        // named cover. That part's filename is the absolute path and its type is image/png.
        if(files != null && !files.isEmpty()){
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            for(Map.Entry<String,Object> entry : params.entrySet()){
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }

            Set<String> keys = files.keySet();
            for (String key : keys) {
                File file = files.get(key);
                MediaType mediaType = MediaTypes.getMediaType(file);
                UploadRequestBody uploadRequestBody = new UploadRequestBody(file, mediaType);
                uploadRequestBody.setProgressListener(progressListener);
                builder.addFormDataPart(key, file.getAbsolutePath(), uploadRequestBody);
            }

            bodyBuilder = new BodyBuilder(this, builder);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for(Map.Entry<String,Object> entry : params.entrySet()){
                builder.add(entry.getKey(), entry.getValue().toString());
            }

            bodyBuilder = new BodyBuilder(this, builder);
        }

        return bodyBuilder.toRequestBody();
    }

    /**
     * A non-empty 2xx body is returned raw when the type is String and otherwise parsed by
     * AppUtils.parseJson. An empty body gives -5, and a non-2xx status gives its own code and
     * reason. An IOException while reading gives -2, and any other exception inside the try,
     * including one from parsing, gives -1000 with its message.
     */
    protected T parseResponse(final Response response) throws ApiException {
        String url = response.request().url().toString();
        LogUtils.debug("url = " + url);
        int statusCode;
        String errMsg;
        try {
            if(response.isSuccessful()) {
                String jsonData = response.body().string();

                if(TextUtils.isEmpty(jsonData)) { // 服务端返回内容为空
                    statusCode = -5;
                    errMsg = "server response is null";
                } else {
                    if (responseType == String.class) {
                        // 结果直接返回 接口使用方自行解析
                        return (T) jsonData;
                    }

                    return AppUtils.parseJson(jsonData,responseType);
                }
            } else { // HTTP 错误状态
                statusCode = response.code();
                errMsg = response.message();
                // The unread body would keep the connection from the pool.
                response.close();
            }
        }catch (IOException e) { // 连接错误 或者 response已经被关闭
            statusCode = -2;
            errMsg = AppUtils.appContext.getString(R.string.network_io_error);
        }catch (Exception e) {
            statusCode = -1000;
            errMsg = e.getMessage();
        }
        // The log shows the full request URL with its query, while the exception keeps the base
        // url field.
        LogUtils.verbose(String.format("[status:%d] [msg:%s] [url:%s]",statusCode,errMsg,url));
        ApiException apiException = new ApiException(this.url,statusCode,errMsg);
        // 错误处理
        onError(apiException);
        // 业务层进行处理
        throw apiException;
    }

    /**
     * Expects an envelope such as {"ok":true,"code":0,"msg":"","data":{...}} and passes on only
     * data. The failure codes are the same as in parseResponse.
     */
    protected T parseJsonResponse(final Response response) throws ApiException {
        String url = response.request().url().toString();
        LogUtils.debug("url = " + url);
        int statusCode;
        String errMsg;
        try {
            if(response.isSuccessful()){

                String jsonData = response.body().string();
                if(TextUtils.isEmpty(jsonData)) { // 服务端无响应
                    statusCode = -5;
                    errMsg = "server response is null";
                } else {

                    JSONObject json = new JSONObject(jsonData);

                    // Missing fields read as defaults: no ok means false, no code means 0 and no
                    // msg means an empty string. An object or array in data comes back as its JSON
                    // text.
                    boolean ok = json.optBoolean("ok");
                    int code = json.optInt("code");
                    String message = json.optString("msg");
                    String data = json.optString("data");

                    if (ok) {
                        if (!AppUtils.isSubclassOf(responseType, List.class) && "[]".equals(data)) { // 如果data=="[]" 且 responseType不是List类型 则data等于{} 以免解析崩溃
                            data = "{}";
                        }
                        if (responseType == String.class) {
                            // 结果直接返回 接口使用方自行解析
                            return (T)data;
                        }

                        return AppUtils.parseJson(data,responseType);
                    } else {
                        statusCode = code;
                        errMsg = message;
                    }
                }
            }else{
                statusCode = response.code();
                errMsg = response.message();
                response.close();
            }
        }catch (IOException e) {
            statusCode = -2;
            errMsg = AppUtils.appContext.getString(R.string.network_io_error);
        }catch (Exception e) {
            statusCode = -1000;
            errMsg = e.getMessage();
        }

        LogUtils.verbose(String.format("[status:%d] [msg:%s] [url:%s]",statusCode,errMsg,url));
        ApiException exception = new ApiException(this.url,statusCode,errMsg);
        // 错误处理
        onError(exception);
        // 业务层进行处理
        throw exception;
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier file.
     */
    public final void addFile(String key, File file) {
        if (files == null) {
            files = new HashMap<>();
        }
        files.put(key, file);
    }

    public final void addParam(String key, Object value){
        if(params == null){
            params = new HashMap<>();
            initDefaultParams(params);
        }
        // A key equal to a default parameter replaces the default value.
        params.put(key, value);
    }

    public final void addParams(Map<String,String> params){
        // Copies the entries in, overwriting defaults or earlier values with the same keys.
        this.params.putAll(params);
    }

    /**
     * Wraps either a FormBody.Builder or a MultipartBody.Builder, held as Object, so fields can be
     * added without knowing which body type was chosen. File parts are possible only in the
     * multipart case.
     */
    public static class BodyBuilder {
        private Object body = null;
        private ApiRequest request = null;

        BodyBuilder(ApiRequest request, Object body) {
            this.body = body;
            this.request = request;
        }

        public void addField(String name, String value) {
            if (body instanceof FormBody.Builder) {
                ((FormBody.Builder) body).add(name, value);
            } else if (body instanceof MultipartBody.Builder) {
                ((MultipartBody.Builder) body).addFormDataPart(name,value);
            }
        }

        /**
         * Does nothing for a form body. File parts get the owning request's progress listener.
         */
        public void addFile(String name, File file) {
            if (body instanceof MultipartBody.Builder) {
                MediaType mediaType = MediaTypes.getMediaType(file);
                UploadRequestBody uploadRequestBody = new UploadRequestBody(file, mediaType);
                uploadRequestBody.setProgressListener(request.progressListener);
                ((MultipartBody.Builder) body).addFormDataPart(name, file.getAbsolutePath(), uploadRequestBody);
            }
        }

        /**
         * Returns null when the wrapped object is neither builder type; buildRequestBody only
         * passes one of the two.
         */
        RequestBody toRequestBody() {
            if (body instanceof FormBody.Builder) {
                return ((FormBody.Builder) body).build();
            } else if (body instanceof MultipartBody.Builder) {
                return ((MultipartBody.Builder) body).build();
            }

            return null;
        }

    }

    /**
     * Hook run just before either parse method throws, with the same exception; by default it does
     * nothing.
     */
    protected void onError(ApiException apiException) {}
}
