/*
 * Builds the Retrofit instance lazily and rebuilds it whenever the configured server changes, so
 * each get*Service call returns a fresh service proxy bound to the server current at that moment.
 * Proxies already handed out keep their old server: if the property goes from A to B, only
 * services fetched afterwards talk to B.
 */
package com.dranonix.lollipop.api;

import com.dranonix.lollipop.api.service.ChatService;
import com.dranonix.lollipop.api.service.CommentService;
import com.dranonix.lollipop.api.service.GiftService;
import com.dranonix.lollipop.api.service.PostService;
import com.dranonix.lollipop.api.service.PurchaseService;
import com.dranonix.lollipop.api.service.ReactionService;
import com.dranonix.lollipop.api.service.RoomService;
import com.dranonix.lollipop.api.service.UserService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST services, all over one OkHttp client with a Gson converter. The server is read from
 * the system property "lollipop.api.url" (host only: the services' paths are absolute).
 */
public class APIUtils {
    /**
     * One OkHttp client is shared by every Retrofit built here, so its connection pool and threads
     * survive a rebuild.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    /**
     * Synchronized so the null check, the build and the two static writes happen as one step;
     * sBaseUrl records which URL sRetrofit was built for.
     */
    private static synchronized Retrofit retrofit() {
        String baseUrl = System.getProperty("lollipop.api.url", "https://api.example/");
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            // Retrofit rejects a base URL whose path does not end in a slash, so the property
            // value must keep its trailing slash.
            sRetrofit = new Retrofit.Builder().baseUrl(baseUrl).client(sClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }

    public static UserService getUserService() {
        return retrofit().create(UserService.class);
    }

    public static PurchaseService getPurchaseService() {
        return retrofit().create(PurchaseService.class);
    }

    public static RoomService getRoomService() {
        return retrofit().create(RoomService.class);
    }

    public static GiftService getGiftService() {
        return retrofit().create(GiftService.class);
    }

    public static PostService getPostService() {
        return retrofit().create(PostService.class);
    }

    public static CommentService getCommentService() {
        return retrofit().create(CommentService.class);
    }

    public static ReactionService getReactionService() {
        return retrofit().create(ReactionService.class);
    }

    public static ChatService getChatService() {
        return retrofit().create(ChatService.class);
    }
}
