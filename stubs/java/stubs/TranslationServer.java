// Stand-in for the outside translation API (Constant.Translation.ROOT_URL), for tests and local
// runs only. It serves the translations of the quran-json package in the shape the app parses.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET <root><urlCode>, e.g. /bn.bengali, answers
 * {"code":200,"data":{"surahs":[{"number":n,"ayahs":[{"numberInSurah":k,"text":"..."}]}]}} made
 * from dist/quran_<lang>.json, lang being the part before the dot; 404 when there is no such file.
 */
public class TranslationServer extends StandInServer {
    private final File distDir;

    private TranslationServer(int port) throws IOException {
        super(port);
        distDir = new File(System.getProperty("quran.json.dir", "target/npm/node_modules/quran-json"), "dist");
        listen();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static TranslationServer start(int port) throws IOException {
        return new TranslationServer(port);
    }

    @Override
    void handle(HttpExchange ex, String path) throws IOException {
        String lang = path.substring(1).split("\\.", 2)[0];
        File file = new File(distDir, "quran_" + lang + ".json");
        if (!lang.matches("[a-z]+") || !file.isFile()) {
            send(ex, null, null);
            return;
        }
        JsonArray surahs = new JsonArray();
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement c : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonArray ayahs = new JsonArray();
                for (JsonElement v : c.getAsJsonObject().getAsJsonArray("verses")) {
                    JsonObject aya = new JsonObject();
                    aya.addProperty("numberInSurah", v.getAsJsonObject().get("id").getAsInt());
                    aya.addProperty("text", v.getAsJsonObject().get("translation").getAsString());
                    ayahs.add(aya);
                }
                JsonObject surah = new JsonObject();
                surah.addProperty("number", c.getAsJsonObject().get("id").getAsInt());
                surah.add("ayahs", ayahs);
                surahs.add(surah);
            }
        }
        JsonObject data = new JsonObject();
        data.add("surahs", surahs);
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.add("data", data);
        send(ex, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts on the port given (default 0) and prints the root URL. */
    public static void main(String[] args) throws IOException {
        TranslationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
