/*
 * Runs a real smbd daemon for share tests and tears it down again. start builds a temp folder with
 * samba's working directories and three share files, picks a port, writes a config bound to that
 * folder, adds the password user, launches the daemon and polls until the port accepts
 * connections. The static dir and url are shared by both methods: a non-null url means the server
 * is running, so later start calls return the same address and stop only acts after a start. stop
 * is also registered as a shutdown hook on the first start.
 */
package com.obroria.playerxtreme;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Debian's samba (smbd, SMB1 on for jcifs) on 127.0.0.1 and a free port, in a temp folder (smbd serves the shares as
 * tester / nobody, who must reach them): share "public" for guests, "private" for tester / secret (a unix user
 * tester must exist). Holds private/films/clip.mp4, private/song.mp3 and public/readme.txt.
 */
final class SmbServer {
    private static File dir;
    private static String url;

    /** Starts smbd once; returns smb://127.0.0.1:PORT. */
    static synchronized String start() throws Exception {
        if (url != null) return url;
        dir = Files.createTempDirectory("smb").toFile();
        int port;
        // Binding port 0 makes the OS choose a free port, which is read and then released for smbd
        // to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // These are the directories the config below points at, plus the two share roots; smbd
        // needs them to exist.
        for (String d : new String[]{"private", "lock", "state", "cache", "pid", "log", "ncalrpc", "shares/public", "shares/private/films"})
            new File(dir, d).mkdirs();
        // The files are zero-filled; only their names and sizes matter.
        write("shares/public/readme.txt", 16);
        write("shares/private/song.mp3", 64);
        write("shares/private/films/clip.mp4", 64);
        // a+rX makes every file readable and every directory traversable, because smbd serves the
        // shares as tester or nobody.
        exec(null, "chmod", "-R", "a+rX", dir.getPath());
        String d = dir.getPath();
        // "D/" marks the temp folder and is replaced below; NT1 as the minimum protocol keeps SMB1
        // on, and unknown users map to the guest account nobody.
        String conf = "[global]\n server role = standalone server\n interfaces = lo 127.0.0.1\n bind interfaces only = yes\n"
                + " smb ports = " + port + "\n disable netbios = yes\n server min protocol = NT1\n"
                + " private dir = D/private\n lock directory = D/lock\n state directory = D/state\n cache directory = D/cache\n"
                + " pid directory = D/pid\n ncalrpc dir = D/ncalrpc\n log file = D/log/smbd.log\n passdb backend = tdbsam:D/private/passdb.tdb\n"
                + " map to guest = Bad User\n guest account = nobody\n load printers = no\n printing = bsd\n printcap name = /dev/null\n"
                + " disable spoolss = yes\n usershare path =\n"
                + "[public]\n path = D/shares/public\n guest ok = yes\n read only = yes\n"
                + "[private]\n path = D/shares/private\n valid users = tester\n guest ok = no\n read only = yes\n";
        File confFile = new File(dir, "smb.conf");
        // Every "D/" becomes the real folder path before the config is written.
        Files.write(confFile.toPath(), conf.replace("D/", d + "/").getBytes(StandardCharsets.UTF_8));
        // With -s, smbpasswd reads the new password and its confirmation from stdin, so "secret"
        // is sent twice.
        exec("secret\nsecret\n", "smbpasswd", "-c", confFile.getPath(), "-s", "-a", "tester");
        // -D daemonizes, so exec returns once smbd has forked, possibly before it listens.
        exec(null, "smbd", "-D", "-s", confFile.getPath());
        Runtime.getRuntime().addShutdownHook(new Thread(SmbServer::stop));
        // Retries every 100 ms with a 200 ms connect timeout; the attempt where i reaches 51 fails
        // and points at the log folder.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                break;
            } catch (Exception e) {
                if (i > 50) throw new IllegalStateException("smbd did not start, see " + d + "/log", e);
                Thread.sleep(100);
            }
        }
        // url is set only once the port accepts, which marks the server as started.
        return url = "smb://127.0.0.1:" + port;
    }

    /** Ends smbd, its children and samba-dcerpcd by their pids, and removes the folder. */
    static synchronized void stop() {
        if (url == null) return;
        // Clearing url first makes a second stop, such as the shutdown hook after an explicit
        // call, return at once.
        url = null;
        Set<Long> pids = new HashSet<>();
        File[] pidFiles = new File(dir, "pid").listFiles();
        for (int i = 0; pidFiles != null && i < pidFiles.length; i++) {
            try {
                // Pid files that cannot be read or parsed are skipped.
                pids.add(Long.parseLong(new String(Files.readAllBytes(pidFiles[i].toPath())).trim()));
            } catch (Exception ignored) {
            }
        }
        // Also collects every process whose command line mentions the temp folder, which covers
        // children that have no pid file.
        ProcessHandle.allProcesses().forEach(p -> {
            if (p.info().commandLine().orElse("").contains(dir.getPath())) pids.add(p.pid());
        });
        for (long pid : pids) {
            ProcessHandle.of(pid).ifPresent(p -> {
                String cmd = p.info().commandLine().orElse("");
                // The command line is checked again before destroying, so a pid now held by an
                // unrelated process is left alone unless it is samba-dcerpcd.
                if (cmd.contains(dir.getPath()) || cmd.contains("samba-dcerpcd")) p.destroy();
            });
        }
        try {
            // Failures are ignored because this can run inside the shutdown hook.
            exec(null, "rm", "-rf", dir.getPath());
        } catch (Exception ignored) {
        }
    }

    private static void write(String path, int size) throws Exception {
        // path is relative to dir; the file gets size zero bytes.
        Files.write(new File(dir, path).toPath(), new byte[size]);
    }

    private static void exec(String input, String... cmd) throws Exception {
        // Output is merged and discarded, so only the exit status is used.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // stdin is closed after the optional write, so a command reading input sees end of stream.
        try (OutputStream in = p.getOutputStream()) {
            if (input != null) in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // A nonzero exit fails with the full command line.
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed");
    }
}
