// Stand-in for the ad config server (an outside service): a small HTTP server on 127.0.0.1 that answers GET /adconfig and /guideconfig with the files ad_config.json and guide_config.json of a directory (stubs/configserver for app runs), or {"code":102} when the request's file_ver is the file's version.
package configserver;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class StubConfigServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;
    private final ServerSocket socket;

    private StubConfigServer(File dir) throws IOException {
        this.dir = dir;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "stub-config-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Serves the files of dir on a free port of 127.0.0.1. */
    public static StubConfigServer start(File dir) throws IOException {
        return new StubConfigServer(dir);
    }

    /** The host to give the app, e.g. "http://127.0.0.1:40123". */
    public String host() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF8));
                String[] request = String.valueOf(in.readLine()).split(" ");
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // headers are not needed
                }
                respond(client.getOutputStream(), request.length > 1 ? request[1] : "/");
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.err.println("stub config server: " + e);
                }
            }
        }
    }

    private void respond(OutputStream out, String target) throws Exception {
        String path = target.split("\\?")[0];
        String fileVersion = null;
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                if (pair.startsWith("file_ver=")) {
                    fileVersion = URLDecoder.decode(pair.substring(9), "UTF-8");
                }
            }
        }
        File file = new File(dir, "/adconfig".equals(path) ? "ad_config.json"
                : "/guideconfig".equals(path) ? "guide_config.json" : "none");
        String status = "200 OK";
        String body;
        if (!file.isFile()) {
            status = "404 Not Found";
            body = "";
        } else {
            body = new String(Files.readAllBytes(file.toPath()), UTF8);
            JSONObject json = new JSONObject(body);
            if (fileVersion != null && fileVersion.equals(json.optString("version", json.optString("file_ver")))) {
                body = "{\"code\":102}";
            }
        }
        byte[] bytes = body.getBytes(UTF8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
        out.write(bytes);
        out.flush();
    }
}
