/*
 * Runs one search against a configurable source. parse builds the URL or form body from the
 * source's templates and fetches the page with that source's user agent and timeout. It then runs
 * the item expression over the HTML and, inside each match, the field expressions through find.
 * link joins extracted paths to the source's base URLs. A non-success HTTP status throws
 * IOException rather than returning an empty list. data is read from MainActivity.initData when
 * the parser is created.
 */
package app.parser;

import app.network.RetrofitProvider;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.model.AppInitData;
import com.zenvetor.ten.mu.model.ParsingInfo;
import com.zenvetor.ten.mu.model.SearchData;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches one page of a search source and cuts it into results with the source's regular
 * expressions: parsingSearch1 finds each result's HTML, parsingSearch2 to 5 its title, artist,
 * download link and cover link.
 */
public class SearchParser {
    public String keyword;
    public AppInitData data = MainActivity.initData;

    public ArrayList<SearchData> parse(String query, int page, ParsingInfo info, int index, boolean more) throws IOException {
        String encoded = URLEncoder.encode(query, "UTF-8");
        // Both templates take the encoded query and then the page number. For example,
        // "/s?q=%s&p=%d" with query "a b" and page 2 gives "/s?q=a+b&p=2", because URLEncoder
        // turns a space into "+".
        String url = String.format(more ? info.getSearchMoreUrl() : info.getSearchEndPoint(), encoded, page);

        RetrofitProvider provider = new RetrofitProvider();
        provider.createRetrofit(info.getUserAgent(), false);
        // A source timeout of 0 keeps the init data's timeout.
        int timeout = info.getTimeout() > 0 ? info.getTimeout() : data.getTimeout();
        // newBuilder keeps provider.client's other settings and overrides only the connect and
        // read timeouts, both in seconds.
        OkHttpClient client = provider.client.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();

        Request.Builder request = new Request.Builder().url(url);
        // Method 1 posts a form body filled from postParam with the same two arguments. Any other
        // value sends a GET to url.
        if (info.getMethod() == 1) {
            String body = String.format(info.getPostParam(), encoded, page);
            request.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
        }
        String html;
        // try-with-resources closes the response, and with it the body, even when the status check
        // throws.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("search failed: HTTP " + response.code());
            }
            html = response.body().string();
        }

        ArrayList<SearchData> results = new ArrayList<>();
        // Each match of parsingSearch1 yields one result from its group 1. No match gives an empty
        // list.
        Matcher item = Pattern.compile(info.getParsingSearch1()).matcher(html);
        while (item.find()) {
            String block = item.group(1);
            SearchData result = new SearchData();
            result.setTitle(find(info.getParsingSearch2(), block));
            result.setArtist(find(info.getParsingSearch3(), block));
            result.setDownUrl(link(info.getDownEndPoint(), find(info.getParsingSearch4(), block)));
            result.setImgUrl(link(info.getCoverEndPoint(), find(info.getParsingSearch5(), block)));
            result.setSearchText(query);
            // Every result of one call carries the same index and the query as typed, not the
            // encoded one.
            result.setPosition(index);
            results.add(result);
        }
        return results;
    }

    /**
     * Group 1 of the first match, or null when the expression finds nothing.
     */
    public static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * A missing path stays null. With endPoint "/dl/" and path "42.mp3" the result is
     * "/dl/42.mp3". A null endPoint returns the path unchanged.
     */
    public static String link(String endPoint, String path) {
        if (path == null) {
            return null;
        }
        return endPoint == null ? path : endPoint + path;
    }
}
