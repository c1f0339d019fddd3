/*
 * Answers FTP control-connection commands on a loopback port for the users and directories listed
 * in ftp.txt, running one daemon thread per client, while StubServer checks FTP push credentials
 * against the same tables through check.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a user's own FTP server, for the app's FTP settings test (com/eltaza/otrapp/ftp/FtpClient)
 * and for the results of ftppush.php. Control connection only, on 127.0.0.1:2121: 220 greeting,
 * USER 331, PASS 230/530, CWD 250/550, PWD, NOOP, SYST, TYPE, QUIT 221. Users: stubs/ftp.txt.
 */
final class FtpStub {
    static final int PORT = Integer.getInteger("stubs.ftp.port", 2121);
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Set<String>> dirs = new HashMap<>();
    static boolean started;

    private FtpStub() {
    }

    static synchronized void start(File dir) throws IOException {
        if (started) return;
        for (String[] r : StubServer.rows("ftp.txt")) {
            passwords.put(r[0], r[1]);
            Set<String> d = new HashSet<>();
            for (String x : r[2].split(",")) d.add(path("/", x.trim()));
            dirs.put(r[0], d);
        }
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress("127.0.0.1", PORT));
        } catch (BindException e) {
            ss.close();
            return; // another copy runs
        }
        started = true;
        daemon(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    daemon(() -> session(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-ftp");
        t.setDaemon(true);
        t.start();
    }

    /** Absolute, normalised directory: relative names are taken from cwd, no trailing slash. */
    static String path(String cwd, String arg) {
        String p = arg.startsWith("/") ? arg : (cwd.endsWith("/") ? cwd : cwd + "/") + arg;
        p = p.replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** null when user, password and directory are right, else the error message (used by ftppush.php). */
    static synchronized String check(String user, String password, String dir) {
        if (user == null || !password.equals(passwords.get(user))) return "Login failed";
        if (dir != null && !dir.trim().isEmpty() && !dirs.get(user).contains(path("/", dir.trim())))
            return "Directory not found: " + dir;
        return null;
    }

    static void session(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(300000);
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = sock.getOutputStream();
            reply(out, "220 Stand-in FTP server ready");
            String user = null, cwd = "/";
            boolean loggedIn = false;
            String line;
            while ((line = in.readLine()) != null) {
                String[] c = line.trim().split(" ", 2);
                String cmd = c[0].toUpperCase(), arg = c.length > 1 ? c[1].trim() : "";
                switch (cmd) {
                    case "USER":
                        user = arg;
                        loggedIn = false;
                        reply(out, "331 Password required for " + arg);
                        break;
                    case "PASS":
                        synchronized (FtpStub.class) {
                            loggedIn = user != null && arg.equals(passwords.get(user));
                        }
                        reply(out, loggedIn ? "230 User " + user + " logged in" : "530 Login incorrect");
                        break;
                    case "CWD":
                        if (!loggedIn) {
                            reply(out, "530 Not logged in");
                            break;
                        }
                        String p = arg.isEmpty() ? cwd : path(cwd, arg);
                        boolean exists;
                        synchronized (FtpStub.class) {
                            exists = dirs.get(user).contains(p);
                        }
                        if (exists) cwd = p;
                        reply(out, exists ? "250 Directory changed to " + p : "550 " + arg + ": No such directory");
                        break;
                    case "PWD":
                        reply(out, loggedIn ? "257 \"" + cwd + "\" is the current directory" : "530 Not logged in");
                        break;
                    case "NOOP":
                        reply(out, "200 OK");
                        break;
                    case "SYST":
                        reply(out, "215 UNIX Type: L8");
                        break;
                    case "TYPE":
                        // Any type argument is accepted with 200, whereas an FTP server may answer
                        // 504 for a type it does not support.
                        reply(out, "200 Type set to " + arg);
                        break;
                    case "QUIT":
                        reply(out, "221 Goodbye");
                        return;
                    default:
                        // Every command not handled above gets 502, including the data-connection
                        // ones such as PASV, PORT, LIST, RETR and STOR, unlike a full FTP server,
                        // which lists and moves files.
                        reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException ignored) {
            // client went away
        }
    }

    static void reply(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
