package com.gartevik.storelove.post;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the parameters as one multipart/form-data POST: String values as text parts, File values
 * as file parts. send() returns the reply body and throws on any failure, including a file that
 * does not exist.
 */
public class MultipartPost {
    private List<PostParameter> params;

    public MultipartPost(List<PostParameter> params) {
        this.params = params;
    }

    public String send(String url) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (PostParameter param : params) {
            if (param.getValue() instanceof File) {
                File file = (File) param.getValue();
                if (!file.exists()) {
                    throw new FileNotFoundException(file.getAbsolutePath());
                }
                builder.addBinaryBody(param.getName(), file, ContentType.DEFAULT_BINARY, file.getName());
            } else {
                builder.addTextBody(param.getName(), String.valueOf(param.getValue()), ContentType.create("text/plain", "UTF-8"));
            }
        }
        httpPost.setEntity(builder.build());

        HttpResponse response = httpclient.execute(httpPost);
        return EntityUtils.toString(response.getEntity());
    }
}
