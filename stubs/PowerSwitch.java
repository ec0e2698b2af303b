/*
 * Stand-in for the network power switch that PowerControlProtocol talks to: a plain TCP server on
 * this machine's loopback, not the real device. Start it with
 *     java stubs/PowerSwitch.java [port]        (default port 7070)
 * Every command line gets one answer line:
 *     ON x, OFF x          switch item x on or off                        -> OK
 *     CYCLE x, REBOOT x    switch x off, and on again three seconds later -> OK
 *     STATUS x             -> on or off (every item is off at start)
 *     anything else        -> ERROR ...
 * Each command handled is printed with its answer.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PowerSwitch {

    static final Map<String, Boolean> on = new ConcurrentHashMap<>();
    static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("power switch stand-in listening on port " + port);
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket s) {
        try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                String answer = handle(line.trim().split(" +"));
                System.out.println(line + " -> " + answer);
                out.println(answer);
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    static String handle(String[] w) {
        if (w.length != 2) return "ERROR expected a command and an item";
        String item = w[1];
        switch (w[0]) {
            case "ON":
            case "OFF":
                on.put(item, w[0].equals("ON"));
                return "OK";
            case "CYCLE":
            case "REBOOT":
                on.put(item, false);
                later.schedule(() -> on.put(item, true), 3, TimeUnit.SECONDS);
                return "OK";
            case "STATUS":
                return on.getOrDefault(item, false) ? "on" : "off";
            default:
                return "ERROR unknown command " + w[0];
        }
    }
}
