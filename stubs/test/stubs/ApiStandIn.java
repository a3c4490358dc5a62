/*
 * Reads items.json once when built. On each request it copies the named source's array, sorts it
 * in descending order of the chosen key, and slices out the requested page, with the start clamped
 * to the list size.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okio.Buffer;

/**
 * Stand-in for the app's web API, whose server can't be had. Serves GET /<source>/<sort>?page=P&size=N
 * from stubs/api/items.json ("popular" by votes, "latest" by created, pages one-based, an empty
 * array past the end), 404 with a body for an unknown source or sort, and the placeholder PNGs of
 * stubs/api/images under /images/.
 */
public class ApiStandIn extends Dispatcher {
    private static final Path DIR = Paths.get("stubs", "api");
    private static final Gson GSON = new Gson();
    private static final Map<String, Comparator<JsonObject>> SORTS = Map.of(
            "popular", Comparator.comparingInt((JsonObject item) -> item.get("votes").getAsInt()),
            "latest", Comparator.comparing((JsonObject item) -> item.get("created").getAsString()));

    private final JsonObject mSources;

    private ApiStandIn() throws IOException {
        mSources = GSON.fromJson(Files.readString(DIR.resolve("items.json")), JsonObject.class);
    }

    /** Starts the stand-in on localhost at the given port. */
    public static MockWebServer start(int port) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ApiStandIn());
        server.start(port);
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        HttpUrl url = HttpUrl.parse("http://localhost" + request.getPath());
        List<String> path = url.pathSegments();
        try {
            if (path.size() == 2 && path.get(0).equals("images")) {
                byte[] png = Files.readAllBytes(DIR.resolve("images").resolve(path.get(1)));
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(png));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404).setBody("No image " + path.get(1));
        }
        JsonArray items = path.size() == 2 ? mSources.getAsJsonArray(path.get(0)) : null;
        Comparator<JsonObject> sort = path.size() == 2 ? SORTS.get(path.get(1)) : null;
        if (items == null || sort == null) {
            return new MockResponse().setResponseCode(404)
                    .setBody("{\"error\":\"unknown source or sort: " + request.getPath() + "\"}");
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement item : items) {
            sorted.add(item.getAsJsonObject());
        }
        sorted.sort(sort.reversed());
        int size = Integer.parseInt(url.queryParameter("size"));
        int from = Math.min((Integer.parseInt(url.queryParameter("page")) - 1) * size, sorted.size());
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(GSON.toJson(sorted.subList(from, Math.min(from + size, sorted.size()))));
    }
}
