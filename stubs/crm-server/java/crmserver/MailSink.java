// Stand-in for the feedback mail server: a tiny SMTP server on a free port that records each message it receives.
package crmserver;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts SMTP sessions on a loopback port and appends each finished message to a static in-memory
 * list, read back through received(), instead of relaying or delivering it as a real mail server
 * would; a session thread handles each connection, and parse() keeps only the subject and the
 * first text part of the body.
 */
public class MailSink {
    public static class Mail {
        public String from = "", subject = "", body = "";
        public List<String> to = new ArrayList<>();
    }

    private static final List<Mail> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket socket;

    private MailSink() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "mail-sink");
        t.setDaemon(true);
        t.start();
    }

    static MailSink start() throws IOException { return new MailSink(); }

    /** Every message received so far, oldest first. */
    public static List<Mail> received() { return new ArrayList<>(RECEIVED); }
    public int port() { return socket.getLocalPort(); }
    void stop() { try { socket.close(); } catch (IOException ignored) { } }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                new Thread(() -> session(c), "mail-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket c) {
        try (Socket s = c; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1)) {
            reply(out, "220 crm mail sink ready");
            Mail mail = new Mail();
            for (String line; (line = in.readLine()) != null; ) {
                String cmd = line.toUpperCase(Locale.ROOT);
                if (cmd.startsWith("EHLO")) reply(out, "250-crm mail sink\r\n250-AUTH PLAIN LOGIN\r\n250 8BITMIME");
                else if (cmd.startsWith("HELO") || cmd.startsWith("NOOP")) reply(out, "250 OK");
                else if (cmd.startsWith("AUTH LOGIN")) {
                    reply(out, "334 VXNlcm5hbWU6");
                    in.readLine();
                    reply(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    reply(out, "235 Authentication successful");
                } else if (cmd.startsWith("AUTH")) {
                    if (line.trim().split(" ").length < 3) { reply(out, "334 "); in.readLine(); }
                    reply(out, "235 Authentication successful");
                } else if (cmd.startsWith("MAIL FROM:")) { mail = new Mail(); mail.from = addr(line); reply(out, "250 OK"); }
                else if (cmd.startsWith("RCPT TO:")) { mail.to.add(addr(line)); reply(out, "250 OK"); }
                else if (cmd.startsWith("RSET")) { mail = new Mail(); reply(out, "250 OK"); }
                else if (cmd.startsWith("DATA")) {
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    for (String l; (l = in.readLine()) != null && !l.equals("."); ) data.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
                    parse(mail, data.toString().getBytes(StandardCharsets.ISO_8859_1));
                    RECEIVED.add(mail);
                    System.out.println("[crm-server] mail from " + mail.from + " to " + mail.to + ": " + mail.subject);
                    reply(out, "250 OK queued");
                } else if (cmd.startsWith("QUIT")) { reply(out, "221 Bye"); return; }
                else reply(out, "502 Command not implemented");
            }
        } catch (IOException ignored) {
        }
    }

    private static void reply(Writer out, String s) throws IOException {
        out.write(s + "\r\n");
        out.flush();
    }

    private static String addr(String line) {
        Matcher m = Pattern.compile("<([^>]*)>").matcher(line);
        return m.find() ? m.group(1) : line.substring(line.indexOf(':') + 1).trim();
    }

    /** Reads the subject and the first text part's decoded body of a MIME message. */
    static void parse(Mail mail, byte[] raw) {
        Map<String, String> h = new HashMap<>();
        String body = part(raw, h);
        mail.subject = words(new String(Objects.toString(h.get("subject"), "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        mail.body = body;
    }

    /** Parses headers into h and returns the decoded text of this part (or of its first text sub-part). */
    private static String part(byte[] raw, Map<String, String> h) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        int split = all.indexOf("\r\n\r\n");
        String head = split < 0 ? all : all.substring(0, split), body = split < 0 ? "" : all.substring(split + 4);
        for (String l : head.replaceAll("\r\n[ \t]+", " ").split("\r\n")) {
            int i = l.indexOf(':');
            if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
        }
        String type = h.getOrDefault("content-type", "text/plain");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) {
            for (String p : body.split("(?:\r\n)?--" + Pattern.quote(b.group(1)))) {
                if (p.startsWith("--") || p.trim().isEmpty()) continue;
                Map<String, String> ph = new HashMap<>();
                String text = part(p.replaceFirst("^\r\n", "").getBytes(StandardCharsets.ISO_8859_1), ph);
                if (ph.getOrDefault("content-type", "text/plain").toLowerCase(Locale.ROOT).matches("(text/|multipart/).*")) return text;
            }
            return "";
        }
        Matcher cs = Pattern.compile("charset=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
        Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
        String enc = h.getOrDefault("content-transfer-encoding", "").toLowerCase(Locale.ROOT);
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        if (enc.equals("base64")) bytes = Base64.getMimeDecoder().decode(bytes);
        else if (enc.equals("quoted-printable")) bytes = qp(body.replace("=\r\n", ""), false);
        return new String(bytes, charset).replaceAll("(\r\n)+$", "");
    }

    private static byte[] qp(String s, boolean underscoreIsSpace) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else o.write(c == '_' && underscoreIsSpace ? ' ' : c);
        }
        return o.toByteArray();
    }

    /** Decodes RFC 2047 encoded words ("=?UTF-8?B?...?="). */
    private static String words(String s) {
        Matcher m = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=").matcher(s.replaceAll("\\?=\\s+=\\?", "?==?"));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            byte[] b = m.group(2).equalsIgnoreCase("B") ? Base64.getDecoder().decode(m.group(3)) : qp(m.group(3), true);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(b, Charset.forName(m.group(1)))));
        }
        return m.appendTail(sb).toString();
    }
}
