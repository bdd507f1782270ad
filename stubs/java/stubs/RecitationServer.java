// Stand-in for the outside recitation audio server (Constant.AudioUrl.ROOT_URL), for tests and
// local runs only. It makes a short tone for every aya instead of serving real recitations.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET <root><reciter folder>/<SSS><AAA>.mp3 answers a short WAV clip when the folder is listed in
 * reciter.json and aya AAA exists in surah SSS; anything else is 404. Every path asked is recorded.
 */
public class RecitationServer extends StandInServer {
    private static final Pattern AYA_PATH = Pattern.compile("/([^/]+)/(\\d{3})(\\d{3})\\.mp3");

    private final Set<String> folders = new HashSet<>();
    private final int[] verses = new int[115];
    private final byte[] clip = makeClip();

    private RecitationServer(int port) throws IOException {
        super(port);
        String quranDir = System.getProperty("quran.json.dir", "target/npm/node_modules/quran-json");
        String reciterFile = System.getProperty("reciter.json", "src/main/assets/reciter.json");
        for (JsonElement r : readJson(reciterFile).getAsJsonArray()) {
            folders.add(r.getAsJsonObject().get("subUrl").getAsString());
        }
        for (JsonElement c : readJson(quranDir + "/dist/chapters/index.json").getAsJsonArray()) {
            verses[c.getAsJsonObject().get("id").getAsInt()] = c.getAsJsonObject().get("total_verses").getAsInt();
        }
        listen();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static RecitationServer start(int port) throws IOException {
        return new RecitationServer(port);
    }

    @Override
    void handle(HttpExchange ex, String path) throws IOException {
        Matcher m = AYA_PATH.matcher(path);
        boolean found = false;
        if (m.matches() && folders.contains(m.group(1))) {
            int surah = Integer.parseInt(m.group(2));
            int aya = Integer.parseInt(m.group(3));
            found = surah >= 1 && surah <= 114 && aya >= 1 && aya <= verses[surah];
        }
        send(ex, "audio/wav", found ? clip : null);
    }

    /** 300 ms of a 440 Hz tone: 8 kHz, 8-bit mono WAV. */
    private static byte[] makeClip() {
        int rate = 8000, samples = rate * 3 / 10;
        byte[] b = new byte[44 + samples];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int t = 0; t < 4; t++) {
            System.arraycopy(tags[t].getBytes(StandardCharsets.US_ASCII), 0, b, at[t], 4);
        }
        putInt(b, 4, 36 + samples);
        putInt(b, 16, 16);
        putInt(b, 20, 1 | (1 << 16));       // PCM, one channel
        putInt(b, 24, rate);                // sample rate
        putInt(b, 28, rate);                // byte rate
        putInt(b, 32, 1 | (8 << 16));       // block align 1, 8 bits a sample
        putInt(b, 40, samples);
        for (int i = 0; i < samples; i++) {
            b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        return b;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static JsonElement readJson(String file) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /** Starts on the port given (default 0) and prints the root URL. */
    public static void main(String[] args) throws IOException {
        RecitationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
