// Stand-in for the Wi-Fi camera device that the m_pocket_plugin talks to (no real device here):
// a TCP command port that answers each JSON message, a TCP data port for file upload and
// download, and an RTSP server that streams an H.264 clip as RTP over UDP.
// Commands on the command port: {"msg_id":1286,"param":NAME,"size":N} takes the next N bytes of
// the data port as file NAME; {"msg_id":1285,"param":NAME} sends file NAME on the data port, or
// is refused with a non-zero rval when the device holds no such file;
// any other message is answered {"rval":0,"msg_id":ID}.
package pocketdevice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PocketDevice implements Closeable {
    public static final int PUT_FILE = 1286;
    public static final int GET_FILE = 1285;
    private static final int FPS = 15;
    private static final int MAX_PAYLOAD = 1400;

    private final File storage;
    private final List<List<byte[]>> accessUnits;
    private final ServerSocket cmdServer;
    private final ServerSocket dataServer;
    private final ServerSocket rtspServer;
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private volatile Socket dataLink;
    private volatile OutputStream cmdOut;

    /** Listens on host at the given ports (0 = any free port). */
    public PocketDevice(String host, int cmdPort, int dataPort, int rtspPort, File storage, File clip)
            throws IOException {
        this.storage = storage;
        this.accessUnits = accessUnits(Files.readAllBytes(clip.toPath()));
        InetAddress address = InetAddress.getByName(host);
        cmdServer = listen(address, cmdPort, this::serveCommands);
        dataServer = listen(address, dataPort, s -> dataLink = s);
        rtspServer = listen(address, rtspPort, this::serveRtsp);
    }

    /** The clip the live view streams (made with ffmpeg), from the project root or a module dir. */
    public static File clip() {
        File file = new File("stubs/pocketdevice/live.h264");
        return file.exists() ? file : new File("../stubs/pocketdevice/live.h264");
    }

    public int cmdPort() {
        return cmdServer.getLocalPort();
    }

    public int dataPort() {
        return dataServer.getLocalPort();
    }

    public int rtspPort() {
        return rtspServer.getLocalPort();
    }

    public File file(String name) {
        return new File(storage, name);
    }

    @Override
    public void close() {
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private interface Session {
        void serve(Socket socket) throws IOException;
    }

    private ServerSocket listen(InetAddress address, int port, Session session) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(address, port), 4);
        open.add(server);
        start(() -> {
            while (!server.isClosed()) {
                Socket socket = server.accept();
                open.add(socket);
                start(() -> session.serve(socket));
            }
        });
        return server;
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void start(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException | RuntimeException ignored) {
                // the link or the device was closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    // ---- command port: JSON messages back to back, no delimiter ----

    private void serveCommands(Socket socket) throws IOException {
        cmdOut = socket.getOutputStream();
        JsonReader reader = new JsonReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        reader.setLenient(true);
        while (reader.peek() != JsonToken.END_DOCUMENT) {
            JsonObject message = JsonParser.parseReader(reader).getAsJsonObject();
            int id = message.has("msg_id") ? message.get("msg_id").getAsInt() : 0;
            JsonObject reply = new JsonObject();
            reply.addProperty("rval", 0);
            reply.addProperty("msg_id", id);
            if (id == PUT_FILE) {
                File target = file(message.get("param").getAsString());
                long size = message.get("size").getAsLong();
                start(() -> {
                    receive(target, size);
                    answer(reply);
                });
                continue;
            }
            if (id == GET_FILE) {
                File source = file(message.get("param").getAsString());
                if (!source.isFile()) {
                    reply.addProperty("rval", -1);
                    answer(reply);
                    continue;
                }
                byte[] bytes = Files.readAllBytes(source.toPath());
                reply.addProperty("size", bytes.length);
                answer(reply);
                OutputStream data = dataLink().getOutputStream();
                data.write(bytes);
                data.flush();
                continue;
            }
            answer(reply);
        }
    }

    private synchronized void answer(JsonObject reply) throws IOException {
        cmdOut.write(reply.toString().getBytes(StandardCharsets.UTF_8));
        cmdOut.flush();
    }

    /** The data connection, waited for a moment when the command comes first. */
    private Socket dataLink() throws IOException {
        for (int i = 0; dataLink == null && i < 500; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        if (dataLink == null) throw new IOException("no data link");
        return dataLink;
    }

    private void receive(File target, long size) throws IOException {
        InputStream in = dataLink().getInputStream();
        byte[] buffer = new byte[8192];
        try (OutputStream out = Files.newOutputStream(target.toPath())) {
            for (long left = size; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) throw new IOException("data link closed");
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    // ---- RTSP ----

    private void serveRtsp(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String session = null;
        int clientPort = 0;
        Thread streamer = null;
        try {
            while (true) {
                Map<String, String> request = readRequest(in);
                if (request == null) return;
                String method = request.get("");
                String cseq = request.getOrDefault("cseq", "0");
                String body = "";
                String extra = "";
                int status = 200;
                boolean needsSession = method.equals("PLAY") || method.equals("GET_PARAMETER")
                        || method.equals("TEARDOWN");
                if (needsSession && (session == null || !session.equals(request.get("session")))) {
                    status = 454;
                } else if (method.equals("OPTIONS")) {
                    extra = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, GET_PARAMETER, TEARDOWN\r\n";
                } else if (method.equals("DESCRIBE")) {
                    body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=live\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
                            + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:track1\r\n";
                    extra = "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
                } else if (method.equals("SETUP")) {
                    String transport = request.getOrDefault("transport", "");
                    clientPort = Integer.parseInt(transport.replaceAll(".*client_port=(\\d+).*", "$1"));
                    session = Long.toHexString(System.nanoTime());
                    // The Transport header goes back exactly as the client sent it, with no
                    // server_port added, and the 60-second timeout is announced but never
                    // enforced: the session lasts until TEARDOWN or until the connection closes.
                    extra = "Transport: " + transport + "\r\nSession: " + session + ";timeout=60\r\n";
                } else if (method.equals("PLAY")) {
                    if (streamer == null) {
                        InetAddress peer = socket.getInetAddress();
                        int port = clientPort;
                        streamer = new Thread(() -> stream(peer, port));
                        streamer.setDaemon(true);
                        streamer.start();
                    }
                } else if (method.equals("TEARDOWN")) {
                    if (streamer != null) streamer.interrupt();
                    streamer = null;
                    session = null;
                } else if (!method.equals("GET_PARAMETER")) {
                    status = 405;
                }
                String reason = status == 200 ? "OK" : status == 454 ? "Session Not Found" : "Method Not Allowed";
                String head = "RTSP/1.0 " + status + " " + reason + "\r\nCSeq: " + cseq + "\r\n"
                        + (session != null && status == 200 ? "Session: " + session + "\r\n" : "");
                out.write((head + extra + "\r\n" + body).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } finally {
            if (streamer != null) streamer.interrupt();
        }
    }

    /** The request's headers by lower-case name, and under "" the method; null at end of stream. */
    private static Map<String, String> readRequest(InputStream in) throws IOException {
        // Reading stops at the blank line that ends the headers, and Content-Length is ignored, so
        // a request body would stay in the stream and be read as the start of the next request.
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int c = in.read();
            if (c < 0) return null;
            head.write(c);
            matched = (c == "\r\n\r\n".charAt(matched)) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        String[] lines = head.toString("UTF-8").split("\r\n");
        Map<String, String> request = new TreeMap<>();
        request.put("", lines[0].split(" ")[0]);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                request.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        return request;
    }

    /** Sends the clip over and over as RTP (RFC 6184: single NAL units and FU-A) until interrupted. */
    private void stream(InetAddress peer, int port) {
        // Only RTP is sent: no RTCP sender reports go out, and nothing listens on the client's
        // RTCP port.
        try (DatagramSocket udp = new DatagramSocket()) {
            int seq = 0;
            long frame = 0;
            while (!Thread.currentThread().isInterrupted()) {
                for (List<byte[]> unit : accessUnits) {
                    int timestamp = (int) (frame++ * 90000 / FPS);
                    for (int n = 0; n < unit.size(); n++) {
                        byte[] nal = unit.get(n);
                        boolean lastNal = n == unit.size() - 1;
                        if (nal.length <= MAX_PAYLOAD) {
                            send(udp, peer, port, seq++, timestamp, lastNal, new byte[0], nal, 0);
                            continue;
                        }
                        for (int at = 1; at < nal.length; at += MAX_PAYLOAD) {
                            boolean end = at + MAX_PAYLOAD >= nal.length;
                            byte[] fu = {(byte) ((nal[0] & 0xE0) | 28),
                                    (byte) ((at == 1 ? 0x80 : 0) | (end ? 0x40 : 0) | (nal[0] & 0x1F))};
                            send(udp, peer, port, seq++, timestamp, lastNal && end, fu, nal, at);
                        }
                    }
                    Thread.sleep(1000 / FPS);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // stopped
        }
    }

    private static void send(DatagramSocket udp, InetAddress peer, int port, int seq, int timestamp,
                             boolean marker, byte[] prefix, byte[] nal, int from) throws IOException {
        int length = Math.min(MAX_PAYLOAD, nal.length - from);
        byte[] packet = new byte[12 + prefix.length + length];
        packet[0] = (byte) 0x80;
        packet[1] = (byte) ((marker ? 0x80 : 0) | 96);
        packet[2] = (byte) (seq >> 8);
        packet[3] = (byte) seq;
        for (int i = 0; i < 4; i++) packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
        // The SSRC is always 1, and the sequence number and timestamp restart at 0 with each new
        // streamer, whereas RTP senders normally pick random starting values.
        packet[11] = 1;
        System.arraycopy(prefix, 0, packet, 12, prefix.length);
        System.arraycopy(nal, from, packet, 12 + prefix.length, length);
        udp.send(new DatagramPacket(packet, packet.length, peer, port));
    }

    /** Splits an Annex B stream at its start codes and groups the NAL units into frames. */
    private static List<List<byte[]>> accessUnits(byte[] stream) {
        List<int[]> bounds = new ArrayList<>();
        for (int i = 0; i + 3 <= stream.length; i++) {
            if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1) {
                if (!bounds.isEmpty()) bounds.get(bounds.size() - 1)[1] = i > 0 && stream[i - 1] == 0 ? i - 1 : i;
                bounds.add(new int[]{i + 3, stream.length});
                i += 2;
            }
        }
        List<List<byte[]>> units = new ArrayList<>();
        List<byte[]> unit = new ArrayList<>();
        boolean hasSlice = false;
        for (int[] b : bounds) {
            byte[] nal = java.util.Arrays.copyOfRange(stream, b[0], b[1]);
            int type = nal[0] & 0x1F;
            boolean slice = type == 1 || type == 5;
            if (hasSlice && (!slice || (nal[1] & 0x80) != 0)) {
                units.add(unit);
                unit = new ArrayList<>();
                hasSlice = false;
            }
            unit.add(nal);
            hasSlice |= slice;
        }
        if (!unit.isEmpty()) units.add(unit);
        return units;
    }
}
