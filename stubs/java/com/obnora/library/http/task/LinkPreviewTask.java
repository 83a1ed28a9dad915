// Piece of the AndroidLinkPreview library (com.obnora.library) missing from the tree: fetches a page with HttpClient and reads its title, description and image from the meta tags.
package com.obnora.library.http.task;

import android.content.Context;
import android.os.Handler;
import android.text.Html;

import com.obnora.library.callback.Callback;
import com.obnora.library.http.HttpClient;
import com.obnora.library.model.Link;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class LinkPreviewTask {
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Handler mHandler;
    private final String mUrl;
    private final Callback mCallback;

    public LinkPreviewTask(Context context, String url, Callback callback) {
        mHandler = new Handler(context.getMainLooper());
        mUrl = url;
        mCallback = callback;
    }

    public void start() {
        if (mUrl == null || HttpUrl.parse(mUrl) == null) {
            mCallback.onMalformedUrl();
            return;
        }
        HttpClient.getInstance().get(mUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(mCallback::onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    mHandler.post(mCallback::onFailed);
                    return;
                }
                Link link = parse(response.body().string());
                mHandler.post(() -> mCallback.onSuccess(link));
            }
        });
    }

    private Link parse(String html) {
        Map<String, String> meta = new HashMap<>();
        Matcher tag = META.matcher(html);
        while (tag.find()) {
            Map<String, String> attrs = new HashMap<>();
            Matcher attr = ATTR.matcher(tag.group());
            while (attr.find()) {
                String value = attr.group(2);
                attrs.put(attr.group(1).toLowerCase(), value.substring(1, value.length() - 1));
            }
            String key = attrs.containsKey("property") ? attrs.get("property") : attrs.get("name");
            if (key != null && attrs.containsKey("content")) meta.put(key.toLowerCase(), attrs.get("content"));
        }
        Matcher title = TITLE.matcher(html);
        String pageTitle = title.find() ? title.group(1).trim() : null;
        return new Link(mUrl,
                text(first(meta.get("og:title"), pageTitle)),
                text(first(meta.get("og:description"), meta.get("description"))),
                meta.get("og:image"));
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static String text(String html) {
        return html == null ? null : Html.fromHtml(html).toString().trim();
    }
}
